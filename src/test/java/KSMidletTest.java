import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * Runs the jobs through KSMidlet as MicroEmulator starts it. The MIDlet starts once per JVM, so
 * the tests share one start and run in name order, each leaving the screen where the next begins.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KSMidletTest
{
	static final int LEFT = -6, RIGHT = -7;
	static GameScreen screen;
	static int up, down;

	@BeforeClass
	public static void start() throws Exception
	{
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "KSMidlet" });
		screen = ((KSMidlet) org.microemu.MIDletBridge.getCurrentMIDlet()).screen;
		up = screen.getKeyCode(Canvas.UP);
		down = screen.getKeyCode(Canvas.DOWN);
	}

	static void press(int... keys)
	{
		for (int key : keys)
			screen.keyPressed(key);
	}

	static void waitForState(int state) throws InterruptedException
	{
		for (int i = 0; i < 300 && GameScreen.screenState != state; i++)
			Thread.sleep(50);
		assertEquals(state, GameScreen.screenState);
	}

	@Test
	public void a_digitKeyOnLanguageListChangesNothing()
	{
		press('5');
		assertEquals(0, GameScreen.screenState);
		assertEquals(1, GameScreen.menuSelection);
	}

	@Test
	public void b_chooseLanguageLoadsArtAndShowsTitle() throws Exception
	{
		press(up);
		assertEquals(4, GameScreen.menuSelection);
		press(down, down);
		assertEquals(2, GameScreen.menuSelection);
		press(RIGHT);
		waitForState(2);
		assertEquals(1, GameScreen.languageIndex);
		assertNotNull(screen.interfaceImage);
		for (int i = 0; i < 14; i++)
			assertNotNull(screen.positionImages[i]);
		press(RIGHT);
		assertEquals(3, GameScreen.screenState);
		assertEquals(1, GameScreen.menuSelection);
	}

	@Test
	public void z_exitAnswersNoThenYes() throws Exception
	{
		press(up);
		assertEquals(4, GameScreen.menuSelection);
		press(RIGHT);
		assertEquals(6, GameScreen.screenState);
		press(RIGHT);
		assertEquals(3, GameScreen.screenState);
		assertEquals(4, GameScreen.menuSelection);
		press(RIGHT, LEFT);
		assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof KSMidlet);
	}
}
