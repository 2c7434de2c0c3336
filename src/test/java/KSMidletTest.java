/*
 * Starts the MIDlet in a headless MicroEmulator and sends key codes straight to its GameScreen,
 * then checks the screen's static state and, through reflection, its private paging fields. The
 * helpers press keys in sequence, poll for states reached by background loading, and compare
 * wrapped pages with the source text in the language resource. Every test relies on the shared
 * screen and the state the previous test left, so renaming a test changes the order and can break
 * the tests that follow it.
 */
import java.io.DataInputStream;
import java.lang.reflect.Field;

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
	/**
	 * These match the soft key codes -6 (left) and -7 (right) of the FullCanvas class below.
	 */
	static final int LEFT = -6, RIGHT = -7;
	static GameScreen screen;
	/**
	 * Device key codes for the UP and DOWN game actions, read from the canvas at start because a
	 * device can map these actions to any key.
	 */
	static int up, down;

	@BeforeClass
	public static void start() throws Exception
	{
		// The system class loader lets this test read the same GameScreen statics that the running
		// MIDlet sets.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "KSMidlet" });
		screen = ((KSMidlet) org.microemu.MIDletBridge.getCurrentMIDlet()).screen;
		up = screen.getKeyCode(Canvas.UP);
		down = screen.getKeyCode(Canvas.DOWN);
	}

	static void press(int... keys)
	{
		// keyPressed runs on the test thread, so any change it makes at once can be asserted on
		// the next line.
		for (int key : keys)
			screen.keyPressed(key);
	}

	static void waitForState(int state) throws InterruptedException
	{
		// Polls at most 300 times every 50 ms, about 15 seconds, then asserts on the last state
		// seen.
		for (int i = 0; i < 300 && GameScreen.screenState != state; i++)
			Thread.sleep(50);
		assertEquals(state, GameScreen.screenState);
	}

	static Object field(String name) throws Exception
	{
		Field f = GameScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(screen);
	}

	static int page() throws Exception
	{
		// pageIndex and pageCount are byte fields, so reflection returns them boxed as Byte.
		return ((Byte) field("pageIndex")).intValue();
	}

	static int pages() throws Exception
	{
		return ((Byte) field("pageCount")).intValue();
	}

	/** Asserts that the wrapped pages hold every word of the text at textOffsets column. */
	static void assertWrapsWholeText(int column) throws Exception
	{
		DataInputStream in = new DataInputStream(KSMidletTest.class.getResourceAsStream("/text/" + GameScreen.languageIndex));
		// readUTF then reads a two-byte length and the text. Each line is trimmed and joined with
		// one space, so the check passes only if the lines break at single spaces.
		in.skipBytes(GameScreen.textOffsets[GameScreen.languageIndex][column]);
		StringBuilder shown = new StringBuilder();
		for (String[] lines : (String[][]) field("textPages"))
			for (String line : lines)
				shown.append(' ').append(line.trim());
		assertEquals(in.readUTF(), shown.toString().trim());
	}

	@Test
	public void a_digitKeyOnLanguageListChangesNothing()
	{
		// The char '5' is key code 53, the digit-5 key.
		press('5');
		assertEquals(0, GameScreen.screenState);
		assertEquals(1, GameScreen.menuSelection);
	}

	@Test
	public void b_chooseLanguageLoadsArtAndTexts() throws Exception
	{
		// Up from selection 1 wraps to 4, and two downs go 4 to 1 to 2.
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
		assertEquals(4, GameScreen.labels[0].length);
		assertEquals(14, GameScreen.labels[2].length);
		assertEquals(GameScreen.softKeyLabels[1], GameScreen.labels[1][5]);
		press(RIGHT);
		assertEquals(3, GameScreen.screenState);
		assertEquals(1, GameScreen.menuSelection);
	}

	@Test
	public void c_introPagesThenList() throws Exception
	{
		press(RIGHT);
		assertEquals(7, GameScreen.screenState);
		assertTrue(pages() > 1);
		press(LEFT);
		assertEquals(8, GameScreen.screenState);
		press(LEFT, RIGHT);
		while (page() < pages() - 1)
			press(RIGHT);
		press(LEFT);
		assertEquals(7, GameScreen.screenState);
		press(RIGHT);
		assertEquals(8, GameScreen.screenState);
		assertEquals(1, GameScreen.menuSelection);
	}

	@Test
	public void d_positionListImageAndText() throws Exception
	{
		// Up from 1 wraps to the last of 14 entries, and two downs go 14 to 1 to 2.
		press(up);
		assertEquals(14, GameScreen.menuSelection);
		press(down, down);
		assertEquals(2, GameScreen.menuSelection);
		press(RIGHT);
		assertEquals(10, GameScreen.screenState);
		press(LEFT, RIGHT, down);
		assertEquals(10, GameScreen.screenState);
		waitForState(11);
		assertEquals(1, screen.pendingIndex);
		assertTrue(pages() > 1);
		assertWrapsWholeText(1);
		// Waits at most 100 times 20 ms for textReady before leaving the page.
		for (int i = 0; i < 100 && !GameScreen.textReady; i++)
			Thread.sleep(20);
		press(RIGHT);
		assertEquals(9, GameScreen.screenState);
		press(down);
		assertEquals(1, page());
		press(up, LEFT);
		assertEquals(11, GameScreen.screenState);
		press(RIGHT);
		// hideNotify on the text screen must leave it in state 11.
		screen.hideNotify();
		assertEquals(11, GameScreen.screenState);
		press(LEFT);
		assertEquals(8, GameScreen.screenState);
		assertEquals(2, GameScreen.menuSelection);
		press(LEFT);
		assertEquals(3, GameScreen.screenState);
	}

	@Test
	public void e_menuTextScreens() throws Exception
	{
		press(down, RIGHT);
		assertEquals(4, GameScreen.screenState);
		assertWrapsWholeText(14);
		press(down);
		assertEquals(1, page());
		press(LEFT);
		assertEquals(3, GameScreen.screenState);
		assertEquals(2, GameScreen.menuSelection);
		press(down, RIGHT);
		assertEquals(5, GameScreen.screenState);
		assertEquals(2, pages());
		assertEquals(1, ((String[][]) field("textPages"))[1].length);
		press(LEFT);
		assertEquals(3, GameScreen.screenState);
		assertEquals(3, GameScreen.menuSelection);
		// A screen 80 pixels high holds two lines a page: the 12 lines fill six pages.
		int height = GameScreen.screenHeight;
		GameScreen.screenHeight = 80;
		press(RIGHT);
		// The pages are built during the press, so the real height is restored before the asserts.
		GameScreen.screenHeight = height;
		assertEquals(6, pages());
		assertEquals(2, ((String[][]) field("textPages"))[5].length);
		press(LEFT);
	}

	@Test
	public void z_exitAnswersNoThenYes() throws Exception
	{
		press(down, down, up);
		assertEquals(4, GameScreen.menuSelection);
		press(RIGHT);
		assertEquals(6, GameScreen.screenState);
		press(RIGHT);
		assertEquals(3, GameScreen.screenState);
		assertEquals(4, GameScreen.menuSelection);
		press(RIGHT, LEFT);
		// After the yes answer the emulator no longer holds a KSMidlet as its current MIDlet.
		assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof KSMidlet);
	}
}
