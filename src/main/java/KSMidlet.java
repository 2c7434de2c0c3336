/*
 * Lifecycle entry point that builds the display and game screen, shows the screen on the first
 * start only, and on exit runs cleanup before telling the platform the application has ended.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class KSMidlet extends MIDlet
{
	public Display display;
	public GameScreen screen;
	public static byte started = 0;

	public KSMidlet()
	{
		try
		{
			if (started == 0)
			{
				display = Display.getDisplay(this);
				screen = new GameScreen(this);
			}
		} catch (Exception ee) {}
	}

	protected void startApp()
	{
		// The platform can call startApp again after pauseApp, so the static flag keeps the screen
		// from being set a second time.
		if (started == 0)
		{
			display.setCurrent(screen);
			started = 1;
		}
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		System.gc();
	}

	public void exit()
	{
		destroyApp(true);
		notifyDestroyed();
	}
}
