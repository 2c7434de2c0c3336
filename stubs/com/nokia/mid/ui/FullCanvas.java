/*
 * Stand-in for the Nokia UI API's FullCanvas, which the phone supplies and no package registry
 * serves. It is a MIDP 2.0 canvas in full-screen mode, so the whole screen is drawn by the
 * subclass and the soft keys reach keyPressed as KEY_SOFTKEY1 (left) and KEY_SOFTKEY2 (right).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	/**
	 * Only two soft keys here; Nokia's class also declares KEY_SOFTKEY3, send, end and arrow
	 * codes.
	 */
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;

	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
