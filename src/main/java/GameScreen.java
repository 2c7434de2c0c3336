/*
 * Runs a full-screen menu, text and picture viewer on a Nokia FullCanvas. A background thread
 * repaints in a loop, and the static screenState decides both which paint method draws and how
 * keyPressed reacts. The flow goes from a language list to a splash screen whose progress bar
 * drives step-by-step resource loading. From there it passes to a title, a four-item main menu,
 * text screens, an exit prompt and a 14-entry list, where each entry opens a picture with a paged
 * text panel. Text comes from the per-language resource /text/<languageIndex>, holding a label
 * table and text blocks at byte offsets kept in textOffsets. The loaders set textPages, pageCount
 * and lineHeight, which the text paint methods and the key handler then share through pageIndex.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * paint and keyPressed both branch on screenState, so a new state value needs a case in each, and
 * a case in run if it needs its own pacing.
 */
class GameScreen extends FullCanvas implements Runnable
{
    /**
     * Read once in the constructor and used for most layout; the arrow code calls getWidth and
     * getHeight directly instead.
     */
    public static int screenWidth;
    public static int screenHeight;
    int tickCount;
    byte keyHeld;
    /**
     * Loaded at loading step 8; the menu, list and text screens draw it as their background, so
     * they depend on the splash having passed that step.
     */
    Image interfaceImage;
    /**
     * Fourteen pictures: the array is made at step 12 and slot (step - 16) / 4 is filled at steps
     * 16 to 68; paintLevelIntro indexes it with pendingIndex.
     */
    Image[] positionImages;
    Image logoImage;
    Image titleImage;
    /**
     * Current screen, 0 to 11: 0 language list, 1 splash and loading, 2 title, 3 main menu, 4 and
     * 5 text screens, 6 exit prompt, 7 intro pages, 8 list of 14 entries, 9 text panel, 10 loading
     * animation, 11 picture with soft keys. Written by keyPressed, some paint methods and the
     * notify callbacks.
     */
    static byte screenState;
    /**
     * Cleared when a list entry is chosen and set by paintLevelIntro, so keyPressed ignores keys
     * in state 11 until that screen has been painted at least once.
     */
    public static boolean textReady;
    public static boolean confirmFlag;
    /**
     * Raw code of the latest key press, stored before any filtering.
     */
    public static int lastKeyCode;
    /**
     * Splash counter: paintSplash adds 4 per frame and uses it as the bar width in pixels, while
     * loadNextResource treats each multiple of 4 as one loading step; reaching 128 ends the
     * splash.
     */
    public static short loadProgress;
    KSMidlet midlet;
    /**
     * 1-based highlighted row shared by every menu screen; each transition sets it to the row the
     * next screen should open on.
     */
    static byte menuSelection;
    Thread thread;
    /**
     * 0-based list entry chosen in state 8, used to pick the picture in state 11.
     */
    byte pendingIndex;
    /**
     * Extra x offset for the list rows, recomputed from languageIndex on each paint of state 8.
     */
    static byte textIndent;
    /**
     * Languages offered in state 0; row i gives languageIndex i - 1, which picks the /text/
     * resource and the textOffsets row.
     */
    public static String[] languageNames;
    /**
     * Parallel to languageNames: the soft-key label is shown in the highlighted language.
     */
    public static String[] softKeyLabels;

    /**
     * Per language, 17 byte offsets into that language's text resource: slots 0 to 13 for the list
     * entries, 14, 15 and 16 for main menu items 2, 1 and 3.
     */
    public static short[][] textOffsets;

    public static byte languageIndex;
    /**
     * Read at loading step 72 and null before it. Group 0 holds the four main menu items, the
     * second and third of which also head their text screens. Group 1 holds soft-key and prompt
     * texts, and group 2 the 14 list rows.
     */
    public static String[][] labels;
    boolean dirtyFlag;
    /**
     * 0-based page on the text screens; loaders set it to 0 and the key handler only moves it
     * within 0 to pageCount - 1.
     */
    private byte pageIndex;
    private byte pageCount;
    /**
     * Font height plus 3 pixels, set by both loaders and used as the row pitch when pages are
     * drawn.
     */
    int lineHeight;
    /**
     * Pages of lines from the latest loader call; every page but the last is full.
     */
    private String[][] textPages;
    /**
     * Frame counter for the loading animation, reset to 0 on its 30th frame.
     */
    int dotsTick;
    /**
     * Lets run skip its 100 ms pause in state 10: 1 when the key handler enters loading, 0 on
     * every loading frame but the last.
     */
    int animationDone;
    

    /**
     * Stores the midlet and screen size, loads the two splash-time images and starts in the
     * language list with row 1 highlighted. The repaint thread is started last. Any exception,
     * such as a missing image, is swallowed, and if it happens before the thread starts, no thread
     * is started.
     */
    public GameScreen(final KSMidlet midlet) {
        super();
        this.tickCount = 0;
        this.keyHeld = 0;
        this.interfaceImage = null;
        this.positionImages = null;
        this.logoImage = null;
        this.titleImage = null;
        this.dirtyFlag = false;
        this.lineHeight = 0;
        this.textPages = null;
        this.dotsTick = 0;
        this.animationDone = 0;
        try {
            this.midlet = midlet;
            GameScreen.screenWidth = this.getWidth();
            GameScreen.screenHeight = this.getHeight();
            if (this.logoImage == null) {
                this.logoImage = Image.createImage("/logo.png");
            }
            if (this.titleImage == null) {
                this.titleImage = Image.createImage("/title.png");
            }
            GameScreen.screenState = 0;
            GameScreen.menuSelection = 1;
            (this.thread = new Thread(this)).start();
        }
        catch (Exception ex) {}
    }
    /**
     * Values outside 0 to 11 draw nothing, and an exception from a paint method is swallowed, so a
     * failing frame is just left incomplete.
     */
    public void paint(final Graphics graphics) {
        try {
            switch(screenState) {
                case 0:
                    paintLanguageMenu(graphics);
                    break;
                case 1:
                    paintSplash(graphics);
                    break;
                case 2:
                    paintTitle(graphics);
                    break;
                case 3:
                    paintMainMenu(graphics);
                    break;
                case 4:
                    paintWrappedText(graphics);
                    break;
                case 5:
                    paintPagedText(graphics);
                    break;
                case 6:
                    paintExitQuestion(graphics);
                    break;
                case 7:
                    paintIntroPage(graphics);
                    break;
                case 8:
                    paintLevelSelect(graphics);
                    break;
                case 9:
                    paintBottomPanel(graphics);
                    break;
                case 10:
                    paintLoading(graphics);
                    break;
                case 11:
                    // pendingIndex was set when the entry was chosen in state 8.
                    paintLevelIntro(graphics, this.pendingIndex);
                    break;
            }
        }
        catch (Exception ex) {}
    }
    /**
     * If the canvas is hidden while the text panel is up, falls back to the picture screen and
     * paints it at once; state 11 draws the whole screen, while state 9 draws only the band from
     * y=115 down.
     */
    protected void hideNotify() {
        if (screenState == 9) {
            screenState = 11;
            this.repaint();
            this.serviceRepaints();
        }
        Thread.yield();
    }
    /**
     * Same fallback on becoming visible again, so the screen comes back as the full picture with
     * its soft keys.
     */
    protected void showNotify() {
        if (screenState == 9) {
            screenState = 11;
            this.repaint();
            this.serviceRepaints();
        }
        Thread.yield();
    }
    /**
     * Rows are centred, 20 pixels apart, with row i at y = 30 + 20i, starting at 50. The
     * highlighted row is red and the rest white on black. The soft-key label follows the
     * highlighted language, so it changes as the user moves.
     */
    public void paintLanguageMenu(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        for (int i = 1; i <= GameScreen.languageNames.length; ++i) {
            if (i == GameScreen.menuSelection) {
                this.drawText(GameScreen.languageNames[i - 1], GameScreen.screenWidth / 2, 30 + i * 20, graphics, 3, 3);
            }
            else {
                this.drawText(GameScreen.languageNames[i - 1], GameScreen.screenWidth / 2, 30 + i * 20, graphics, 3, 2);
            }
        }
        this.drawText(GameScreen.softKeyLabels[GameScreen.menuSelection - 1], GameScreen.screenWidth - 2, GameScreen.screenHeight - 2, graphics, 2, 2);
    }
    public void paintSplash(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        graphics.drawImage(this.logoImage, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        // run calls loadNextResource before each repaint, so each value 0, 4, 8 and so on is seen
        // by one loading step. Example: after the 18th frame loadProgress is 72, so the next pass
        // of run reads the label table; the 32nd frame reaches 128.
        GameScreen.loadProgress += 4;
        if (GameScreen.loadProgress > 128) {
            GameScreen.loadProgress = 124;
        }
        graphics.setColor(225, 255, 0);
        // Yellow frame 10 pixels high a quarter of the height above the bottom; the red fill sits
        // 1 pixel inside it, 8 pixels high and loadProgress pixels wide.
        graphics.fillRect((GameScreen.screenWidth - 128) / 2, GameScreen.screenHeight - GameScreen.screenHeight / 4 + 3, 126, 10);
        graphics.setColor(255, 0, 0);
        graphics.fillRect((GameScreen.screenWidth - 128) / 2 + 1, GameScreen.screenHeight - GameScreen.screenHeight / 4 + 1 + 3, GameScreen.loadProgress, 8);
        // The pause happens inside paint, so the full bar stays up about half a second before the
        // next frame draws the title screen.
        if (GameScreen.loadProgress >= 128) {
            try {
                Thread.sleep(500L);
            }
            catch (Exception ex) {}
            screenState = 2;
        }
    }
    public void paintTitle(final Graphics graphics) {
        try {
            graphics.setColor(117, 0, 30);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        
            graphics.drawImage(this.titleImage,0,0,Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 0);
            final int n = GameScreen.screenWidth - 10;
            final int n2 = GameScreen.screenHeight - 5;
            // Draws a small red triangle pointing down near the bottom-right corner. At i=5 the
            // row at y = height - 10 spans 11 pixels, narrowing to one pixel at y = height - 5,
            // with its tip 10 pixels from the right edge.
            for (int i = 5; i >= 0; --i) {
                graphics.drawLine(n - i, n2 - i + 0, n + i, n2 - i + 0);
            }
        }
        catch (Exception ex) {}
    }
    /**
     * Shows the chosen entry's picture anchored to the bottom-left corner with the two soft-key
     * labels over it. Right soft key opens the text panel, left returns to the list.
     */
    public void paintLevelIntro(final Graphics graphics, final byte position) {
        try {
            graphics.setColor(157, 74, 72);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.drawImage(this.positionImages[position], 0, GameScreen.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // Each label is drawn in black, then in white one pixel to the left on top of it,
            // giving a shadowed label. Entry 7 gets only the black labels, placed at the very
            // bottom edge.
            if (position != 7) {
                this.drawText(GameScreen.labels[1][0], GameScreen.screenWidth - 2, GameScreen.screenHeight - 2, graphics, 2, 1);
                this.drawText(GameScreen.labels[1][1], 4, GameScreen.screenHeight - 2, graphics, 1, 1);
                this.drawText(GameScreen.labels[1][0], GameScreen.screenWidth - 3, GameScreen.screenHeight - 2, graphics, 2, 2);
                this.drawText(GameScreen.labels[1][1], 3, GameScreen.screenHeight - 2, graphics, 1, 2);
            }
            else {
                this.drawText(GameScreen.labels[1][0], GameScreen.screenWidth - 2, GameScreen.screenHeight, graphics, 2, 1);
                this.drawText(GameScreen.labels[1][1], 3, GameScreen.screenHeight, graphics, 1, 1);
            }
            // Setting this is what unlocks keys in state 11.
            GameScreen.textReady = true;
        }
        catch (Exception ex) {}
    }
    /**
     * Draws the current intro page in black from y=10, one lineHeight per row, over the background
     * image when it is loaded.
     */
    public void paintIntroPage(final Graphics graphics) {
        try {
            graphics.setColor(117, 0, 30);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            if (this.interfaceImage != null) {
                graphics.drawImage(this.interfaceImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            for (int i = 0; i < this.textPages[this.pageIndex].length; ++i) {
                this.drawText(this.textPages[this.pageIndex][i], 10, 10 + i * this.lineHeight, graphics, 4, 1);
            }
            // On every page but the last, labels[1][2] sits over the left soft key and
            // labels[1][3] over the right, matching the two actions keyPressed offers there. The
            // last page shows only labels[1][4] on the right, whose key opens the list.
            if (this.pageIndex != this.pageCount - 1) {
                this.drawText(GameScreen.labels[1][2], 4, GameScreen.screenHeight - 2, graphics, 1, 1);
                this.drawText(GameScreen.labels[1][3], GameScreen.screenWidth - 2, GameScreen.screenHeight - 2, graphics, 2, 1);
            }
            else {
                this.drawText(GameScreen.labels[1][4], GameScreen.screenWidth - 2, GameScreen.screenHeight - 2, graphics, 2, 1);
            }
            // Second pass draws the same labels in white one pixel to the left, over the black
            // ones, as a shadow.
            if (this.pageIndex != this.pageCount - 1) {
                this.drawText(GameScreen.labels[1][2], 3, GameScreen.screenHeight - 2, graphics, 1, 2);
                this.drawText(GameScreen.labels[1][3], GameScreen.screenWidth - 3, GameScreen.screenHeight - 2, graphics, 2, 2);
            }
            else {
                this.drawText(GameScreen.labels[1][4], GameScreen.screenWidth - 3, GameScreen.screenHeight - 2, graphics, 2, 2);
            }
        }
        catch (Exception ex) {}
    }
    /**
     * Lists the 14 entries of labels[2], 13 pixels apart from y=6, centred on a column 34 pixels
     * left of the screen centre plus textIndent.
     */
    public void paintLevelSelect(final Graphics graphics) {
        try {
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.setColor(117, 0, 30);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.drawImage(this.interfaceImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // Languages 2 and 3 shift the row column right by 10 and 3 pixels; the others do not
            // shift it.
            if (GameScreen.languageIndex == 2) {
                GameScreen.textIndent = 10;
            }
            else if (GameScreen.languageIndex == 3) {
                GameScreen.textIndent = 3;
            }
            else {
                GameScreen.textIndent = 0;
            }
            for (int i = 0; i < 14; ++i) {
                // The highlighted row is drawn twice: in black one pixel to the right, then in
                // colour 5 on top.
                if (GameScreen.menuSelection - 1 == i) {
                    this.drawText(GameScreen.labels[2][i], GameScreen.screenWidth / 2 - 34 + GameScreen.textIndent + 1, 6 + 13 * i, graphics, 3, 1);
                    this.drawText(GameScreen.labels[2][i], GameScreen.screenWidth / 2 - 34 + GameScreen.textIndent, 6 + 13 * i, graphics, 3, 5);
                }
                else {
                    this.drawText(GameScreen.labels[2][i], GameScreen.screenWidth / 2 - 34 + GameScreen.textIndent, 6 + 13 * i, graphics, 3, 1);
                }
            }
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // Left soft key returns to the main menu; right soft key opens the highlighted entry.
            this.drawText(GameScreen.labels[1][1], 4, GameScreen.screenHeight - 2, graphics, 1, 1);
            this.drawText(GameScreen.labels[1][5], GameScreen.screenWidth - 2, GameScreen.screenHeight - 2, graphics, 2, 1);
            this.drawText(GameScreen.labels[1][1], 3, GameScreen.screenHeight - 2, graphics, 1, 2);
            this.drawText(GameScreen.labels[1][5], GameScreen.screenWidth - 3, GameScreen.screenHeight - 2, graphics, 2, 2);
        }
        catch (Exception ex) {}
    }
    /**
     * Four items from labels[0] at y = 30, 60, 90 and 120, centred 34 pixels left of the screen
     * centre. The highlighted item is bold in colour 5, the rest plain black. Only the right
     * soft-key label is drawn, for the select action.
     */
    public void paintMainMenu(final Graphics graphics) {
        try {
            graphics.setColor(117, 0, 30);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.drawImage(this.interfaceImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            if (GameScreen.menuSelection == 1) {
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                this.drawText(GameScreen.labels[0][0], GameScreen.screenWidth / 2 - 34, 30, graphics, 3, 5);
            }
            else {
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                this.drawText(GameScreen.labels[0][0], GameScreen.screenWidth / 2 - 34, 30, graphics, 3, 1);
            }
            if (GameScreen.menuSelection == 2) {
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                this.drawText(GameScreen.labels[0][1], GameScreen.screenWidth / 2 - 34, 60, graphics, 3, 5);
            }
            else {
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                this.drawText(GameScreen.labels[0][1], GameScreen.screenWidth / 2 - 34, 60, graphics, 3, 1);
            }
            if (GameScreen.menuSelection == 3) {
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                this.drawText(GameScreen.labels[0][2], GameScreen.screenWidth / 2 - 34, 90, graphics, 3, 5);
            }
            else {
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                this.drawText(GameScreen.labels[0][2], GameScreen.screenWidth / 2 - 34, 90, graphics, 3, 1);
            }
            if (GameScreen.menuSelection == 4) {
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                this.drawText(GameScreen.labels[0][3], GameScreen.screenWidth / 2 - 34, 120, graphics, 3, 5);
            }
            else {
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                this.drawText(GameScreen.labels[0][3], GameScreen.screenWidth / 2 - 34, 120, graphics, 3, 1);
            }
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            this.drawText(GameScreen.labels[1][5], GameScreen.screenWidth - 2, GameScreen.screenHeight - 2, graphics, 2, 1);
            this.drawText(GameScreen.labels[1][5], GameScreen.screenWidth - 3, GameScreen.screenHeight - 2, graphics, 2, 2);
        }
        catch (Exception ex) {}
    }
    /**
     * Draws state 4: the heading labels[0][1], the current page from y=35, the left soft key that
     * returns to the menu, then arrows at the bottom centre showing whether earlier or later pages
     * exist.
     */
    public void paintWrappedText(final Graphics graphics) {
        try {
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.drawImage(this.interfaceImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            this.drawText(GameScreen.labels[0][1], 65, 7, graphics, 3, 5);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(0);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            for (int i = 0; i < this.textPages[this.pageIndex].length; ++i) {
                this.drawText(this.textPages[this.pageIndex][i], 10, 35 + i * this.lineHeight, graphics, 4, 1);
            }
            this.drawText(GameScreen.labels[1][1], 4, GameScreen.screenHeight - 2, graphics, 1, 1);
            this.drawText(GameScreen.labels[1][1], 3, GameScreen.screenHeight - 2, graphics, 1, 2);
            boolean b2 = true;
            boolean b3 = true;
            final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            // The first of several pages shows only the down arrow. A page after the second that
            // is not the last shows both, and the last page never shows the down arrow and shows
            // the up arrow only if it is not also the first. Page 1 of three or more matches no
            // branch and keeps both defaults.
            if (this.pageIndex == 0 && this.pageIndex != this.pageCount - 1) {
                b2 = false;
                b3 = true;
            }
            else if (this.pageIndex > 1 && this.pageIndex != this.pageCount - 1) {
                b2 = true;
                b3 = true;
            }
            else if (this.pageIndex == this.pageCount - 1) {
                b2 = this.pageIndex > 0;
                b3 = false;
            }
            // Arrow half-width is the font height capped at 5. With 5 and a screen 208 high, n is
            // 203. The up arrow then runs from its tip at row 197 to an 11-pixel row at 202,
            // centred 5 pixels left of width. The down arrow runs from an 11-pixel row at 198 to
            // its tip at 203, centred 5 pixels right of width.
            int height = font.getHeight();
            if (height > 5) {
                height = 5;
            }
            int width = this.getWidth() / 2;
            // When a down arrow is shown, the pair moves 9 pixels left.
            if (b3) {
                width -= 9;
            }
            int n = this.getHeight() - height;
            graphics.setColor(0);
            if (b2) {
                for (int i = height; i >= 0; --i) {
                    graphics.drawLine(width - i - height, n + i - 6, width + i - height, n + i - 6);
                }
            }
            if (b3) {
                for (int i = height; i >= 0; --i) {
                    graphics.drawLine(width - i + height, n - i + 0, width + i + height, n - i + 0);
                }
            }
            
        }
        catch (Exception ex) {}
    }
    /**
     * Fills textPages with lines read as stored, with no wrapping, split into pages of
     * (screenHeight - 20 - 2 * lineHeight) / lineHeight lines. Example: a screen 208 high and a
     * font 13 high give lineHeight 16 and 156 / 16 = 9 lines per page, so 20 lines become pages of
     * 9, 9 and 2. Any exception, such as a missing resource, is swallowed and can leave textPages
     * partly filled.
     */
    public void loadPagedText(final int offset, final int mode) {
        try {
            this.pageIndex = 0;
            final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            // Reads from the file that also holds the labels, starting offset bytes in. Layout there:
            // one byte with the line count, then that many UTF lines.
            final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream("/text/" + languageIndex));
            dataInputStream.skipBytes(offset);
            int i = dataInputStream.readByte();
            this.lineHeight = font.getHeight() + 3;
            int n3 = (screenHeight - 20 - this.lineHeight * 2) / this.lineHeight;
            // Ceiling division: one extra page when the lines do not divide evenly.
            this.pageCount = (byte)(i / n3 + ((i % n3 != 0) ? 1 : 0));
            this.textPages = new String[i / n3 + ((i % n3 != 0) ? 1 : 0)][];
            for (int j = 0; i > 0; i -= n3, ++j) {
                // The last page is sized to the lines left over, which also ends the loop.
                if (i < n3) {
                    n3 = i;
                }
                this.textPages[j] = new String[n3];
                for (int k = 0; k < n3; ++k) {
                    this.textPages[j][k] = dataInputStream.readUTF();
                }
            }
            dataInputStream.close();
        }
        catch (Exception ex) {}
    }
    /**
     * Reads one UTF string at offset, word-wraps it greedily to a pixel width and then splits the
     * lines into pages. Modes 4 and 7 wrap to 103 pixels and any other mode to screenWidth - 12.
     * Any exception is swallowed.
     */
    public void loadWrappedText(final int offset, final int mode) {
        try {
            this.pageIndex = 0;
            int n3 = 0;
            final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            DataInputStream dataInputStream = null;
            System.gc();
            int i = 0;
            Vector elements = new Vector();
            Object s = null;
            dataInputStream = new DataInputStream(this.getClass().getResourceAsStream("/text/" + languageIndex));
            if (mode == 4 || mode == 7) {
                i = 103;
                dataInputStream.skipBytes(offset);
                s = dataInputStream.readUTF();
            }
            else {
                i = GameScreen.screenWidth - 12;
                dataInputStream.skipBytes(offset);
                s = dataInputStream.readUTF();
            }
            // The closing space lets the last word be measured and kept like every other word.
            s = ((String)s).trim() + " ";
            // n4 marks the start of the line being built and n3 the end of the words known to fit;
            // each pass measures from n4 to the first space at or after n3.
            int n4 = 0;
            int index;
            while (true) {
                index = ((String)s).indexOf(' ', n3);
                // Once no space is left, what remains from n4 to n3 becomes the last line unless
                // it is blank.
                if (index == -1 && !((String)s).substring(n4, n3).trim().equals("")) {
                    elements.addElement(((String)s).substring(n4, n3));
                }
                if (index == -1) {
                    break;
                }
                // Example with a 103-pixel limit, words 40 wide and spaces 4: in "w1 w2 w3 ", "w1"
                // (40) and "w1 w2" (84) fit, so n3 reaches 6. "w1 w2 w3" measures 128, so "w1 w2"
                // is emitted and n4 becomes 6, after which "w3" fits and ends up as the final
                // line.
                if (font.stringWidth(((String)s).substring(n4, index)) < i) {
                    n3 = index + 1;
                }
                if (font.stringWidth(((String)s).substring(n4, index)) >= i) {
                    if (n3 == n4) {
                        // a single word wider than the line: cut it where it fits
                        for (n3 = index; font.stringWidth(((String)s).substring(n4, n3)) > i; --n3) {}
                    }
                    // After a cut, n3 lies inside the word, so the next pass measures the rest of
                    // it up to the same space.
                    elements.addElement(((String)s).substring(n4, n3).trim());
                    n4 = n3;
                }
            }
            final Enumeration<String> elements2 = (Enumeration<String>)elements.elements();
            int size = elements.size();
            this.lineHeight = font.getHeight() + 3;
            int linesPerPage;
            // Mode 7 uses the screen height less 4 and modes 4 and 5 the height less 20. Any other
            // mode, such as 11 for the text panel, uses a fixed 116. Example with lineHeight 16:
            // mode 11 gives (116 - 32) / 16 = 5 lines per page.
            if (mode == 7) {
                linesPerPage = (screenHeight - 4 - this.lineHeight * 2) / this.lineHeight;
            }
            else if (mode != 4 && mode != 5) {
                linesPerPage = (116 - this.lineHeight * 2) / this.lineHeight;
            }
            else {
                linesPerPage = (screenHeight - 20 - this.lineHeight * 2) / this.lineHeight;
            }
            this.pageCount = (byte)(size / linesPerPage + ((size % linesPerPage != 0) ? 1 : 0));
            final int n5 = size / linesPerPage + ((size % linesPerPage != 0) ? 1 : 0);
            // The old pages are dropped and collected before the new array is made.
            this.textPages = null;
            System.gc();
            this.textPages = new String[n5][];
            n4 = 0;
            for (index = 0; elements2.hasMoreElements(); ++n4) {
                // The last page is sized to the lines left over.
                if (size < linesPerPage) {
                    linesPerPage = size;
                }
                this.textPages[n4] = new String[linesPerPage];
                for (n3 = 0; n3 < linesPerPage; ++n3) {
                    this.textPages[n4][n3] = elements2.nextElement();
                }
                size -= linesPerPage;
            }
            dataInputStream.close();
            System.gc();
        }
        catch (Exception ex) {}
    }
    /**
     * Shows two prompt lines centred 32 pixels left of the screen centre just above the middle.
     * The left soft key, under labels[1][9], exits through the midlet, and the right, under
     * labels[1][10], returns to the menu. This method has no try block of its own, so an exception
     * here reaches paint's catch.
     */
    public void paintExitQuestion(final Graphics graphics) {
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        graphics.drawImage(this.interfaceImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        graphics.setFont(font);
        this.drawText(GameScreen.labels[1][7], GameScreen.screenWidth / 2 - 32, GameScreen.screenHeight / 2 - 2 * font.getHeight() - 4, graphics, 3, 1);
        this.drawText(GameScreen.labels[1][8], GameScreen.screenWidth / 2 - 32, GameScreen.screenHeight / 2 - 1 * font.getHeight(), graphics, 3, 1);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        this.drawText(GameScreen.labels[1][9], 4, GameScreen.screenHeight - 2, graphics, 1, 1);
        this.drawText(GameScreen.labels[1][10], GameScreen.screenWidth - 2, GameScreen.screenHeight - 2, graphics, 2, 1);
        this.drawText(GameScreen.labels[1][9], 3, GameScreen.screenHeight - 2, graphics, 1, 2);
        this.drawText(GameScreen.labels[1][10], GameScreen.screenWidth - 3, GameScreen.screenHeight - 2, graphics, 2, 2);
    }
    /**
     * Same layout as paintWrappedText with heading labels[0][2] at y=10, for text from
     * loadPagedText.
     */
    public void paintPagedText(final Graphics graphics) {
        try {
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.drawImage(this.interfaceImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            this.drawText(GameScreen.labels[0][2], 65, 10, graphics, 3, 5);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            for (int i = 0; i < this.textPages[this.pageIndex].length; ++i) {
                this.drawText(this.textPages[this.pageIndex][i], 10, 35 + i * this.lineHeight, graphics, 4, 1);
            }
            boolean b2 = true;
            boolean b3 = true;
            final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            // Unlike the wrapped screen, a single page shows no arrows, and any page at or past
            // the last shows only the up arrow. Page 1 of three or more again keeps both defaults.
            if (this.pageIndex == 0 && this.pageIndex != this.pageCount - 1) {
                b2 = false;
                b3 = true;
            }
            else if (this.pageIndex == 0 && this.pageIndex == this.pageCount - 1) {
                b2 = false;
                b3 = false;
            }
            else if (this.pageIndex > 1 && this.pageIndex != this.pageCount - 1) {
                b2 = true;
                b3 = true;
            }
            else if (this.pageIndex >= this.pageCount - 1) {
                b2 = true;
                b3 = false;
            }
            int height = font.getHeight();
            if (height > 5) {
                height = 5;
            }
            int width = this.getWidth() / 2;
            // When a down arrow is shown, the pair moves 6 pixels left.
            if (b3) {
                width -= 6;
            }
            int n = this.getHeight() - height;
            graphics.setColor(0);
            if (b2) {
                for (int i = height; i >= 0; --i) {
                    graphics.drawLine(width - i - height, n + i - 6, width + i - height, n + i - 6);
                }
            }
            if (b3) {
                for (int i = height; i >= 0; --i) {
                    graphics.drawLine(width - i + height, n - i + 0, width + i + height, n - i + 0);
                }
            }
            // Left soft key returns to the menu with item 3 highlighted.
            this.drawText(GameScreen.labels[1][1], 4, GameScreen.screenHeight - 2, graphics, 1, 1);
            this.drawText(GameScreen.labels[1][1], 3, GameScreen.screenHeight - 2, graphics, 1, 2);
        }
        catch (Exception ex) {}
    }
    /**
     * Draws state 9: a white band from y=115 down holding the current page from y=120 at x=8, the
     * arrows and the left soft key, which goes back to the picture. Nothing above y=115 is drawn
     * here.
     */
    public void paintBottomPanel(final Graphics graphics) {
        try {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 115, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            for (int i = 0; i < this.textPages[this.pageIndex].length; ++i) {
                this.drawText(this.textPages[this.pageIndex][i], 8, 120 + i * this.lineHeight, graphics, 4, 1);
            }
            boolean b2 = true;
            boolean b3 = true;
            final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            // Page 0 is tested first, so it shows only the down arrow even when it is also the
            // last page; middle pages show both and the last page only the up arrow.
            if (this.pageIndex == 0) {
                b2 = false;
                b3 = true;
            }
            else if (this.pageIndex > 0 && this.pageIndex != this.pageCount - 1) {
                b2 = true;
                b3 = true;
            }
            else if (this.pageIndex == this.pageCount - 1) {
                b2 = true;
                b3 = false;
            }
            int height = font.getHeight();
            if (height > 5) {
                height = 5;
            }
            int width = this.getWidth() / 2;
            // No left shift here: the arrows sit one half-width either side of the screen centre.
            final int n = this.getHeight() - height;
            graphics.setColor(0, 0, 0);
            if (b2) {
                for (int i = height; i >= 0; --i) {
                    graphics.drawLine(width - i - height, n + i - 6, width + i - height, n + i - 6);
                }
            }
            if (b3) {
                for (int i = height; i >= 0; --i) {
                    graphics.drawLine(width - i + height, n - i + 0, width + i + height, n - i + 0);
                }
            }
            this.drawText(GameScreen.labels[1][1], 3, GameScreen.screenHeight - 2, graphics, 1, 1);
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        }
        catch (Exception ex) {}
    }
    /**
     * Draws labels[1][6] with 0 to 3 dots that cycle every four frames. The x position is worked
     * out from the label without dots, so the text stays put as dots are added.
     */
    public void paintLoading(final Graphics graphics) {
        try {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            graphics.setFont(font);
            if (this.dotsTick % 4 == 0) {
                this.drawText(GameScreen.labels[1][6], GameScreen.screenWidth / 2 - font.stringWidth(GameScreen.labels[1][6]) / 2, GameScreen.screenHeight / 2 - font.getHeight(), graphics, 4, 2);
            }
            else if (this.dotsTick % 4 == 1) {
                this.drawText(GameScreen.labels[1][6] + ".", GameScreen.screenWidth / 2 - font.stringWidth(GameScreen.labels[1][6]) / 2, GameScreen.screenHeight / 2 - font.getHeight(), graphics, 4, 2);
            }
            else if (this.dotsTick % 4 == 2) {
                this.drawText(GameScreen.labels[1][6] + "..", GameScreen.screenWidth / 2 - font.stringWidth(GameScreen.labels[1][6]) / 2, GameScreen.screenHeight / 2 - font.getHeight(), graphics, 4, 2);
            }
            else if (this.dotsTick % 4 == 3) {
                this.drawText(GameScreen.labels[1][6] + "...", GameScreen.screenWidth / 2 - font.stringWidth(GameScreen.labels[1][6]) / 2, GameScreen.screenHeight / 2 - font.getHeight(), graphics, 4, 2);
            }
            ++this.dotsTick;
            this.animationDone = 0;
            // The 30th frame resets the counter and moves to the picture screen. With run pausing
            // 100 ms per frame here, that takes about three seconds plus paint time.
            if (this.dotsTick == 30) {
                this.animationDone = 1;
                this.dotsTick = 0;
                screenState = 11;
            }
        }
        catch (Exception ex) {}
    }
    /**
     * Loads one resource for the current splash step, keyed on loadProgress: step 8 loads the
     * background, step 12 makes the 14-slot picture array, steps 16 to 68 load one picture each
     * and step 72 reads the label table. Other values do nothing. A failure is swallowed, leaving
     * that resource null, so later screens run without it.
     */
    public void loadNextResource() {
        try {
            switch(GameScreen.loadProgress) {
                case 8:
                    if (this.interfaceImage == null) {
                        this.interfaceImage = Image.createImage("/interface.png");
                    }
                    return;
                case 12:
                    if (this.positionImages == null) {
                        this.positionImages = new Image[14];
                    }
                    return;
                case 16:
                    if (this.positionImages[0] == null) {
                        this.positionImages[0] = Image.createImage("/positions/0.png");
                    }
                    return;
                case 20:
                    if (this.positionImages[1] == null) {
                        this.positionImages[1] = Image.createImage("/positions/1.png");
                    }
                    return;
                case 24:
                    if (this.positionImages[2] == null) {
                        this.positionImages[2] = Image.createImage("/positions/2.png");
                    }
                    return;
                case 28:
                    if (this.positionImages[3] == null) {
                        this.positionImages[3] = Image.createImage("/positions/3.png");
                    }
                    return;
                case 32:
                    if (this.positionImages[4] == null) {
                        this.positionImages[4] = Image.createImage("/positions/4.png");
                    }
                    // falls through: position 5 is loaded in the same step
                case 36:
                    if (this.positionImages[5] == null) {
                        this.positionImages[5] = Image.createImage("/positions/5.png");
                    }
                    return;
                case 40:
                    if (this.positionImages[6] == null) {
                        this.positionImages[6] = Image.createImage("/positions/6.png");
                    }
                    return;
                case 44:
                    if (this.positionImages[7] == null) {
                        this.positionImages[7] = Image.createImage("/positions/7.png");
                    }
                    return;
                case 48:
                    if (this.positionImages[8] == null) {
                        this.positionImages[8] = Image.createImage("/positions/8.png");
                    }
                    return;
                case 52:
                    if (this.positionImages[9] == null) {
                        this.positionImages[9] = Image.createImage("/positions/9.png");
                    }
                    return;
                case 56:
                    if (this.positionImages[10] == null) {
                        this.positionImages[10] = Image.createImage("/positions/10.png");
                    }
                    return;
                case 60:
                    if (this.positionImages[11] == null) {
                        this.positionImages[11] = Image.createImage("/positions/11.png");
                    }
                    return;
                case 64:
                    if (this.positionImages[12] == null) {
                        this.positionImages[12] = Image.createImage("/positions/12.png");
                    }
                    return;
                case 68:
                    if (this.positionImages[13] == null) {
                        this.positionImages[13] = Image.createImage("/positions/13.png");
                    }
                    return;
                case 72:
                    // Label table format at the start of the resource: a group count byte, then
                    // for each group an entry count byte and that many UTF strings.
                    final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream("/text/" + GameScreen.languageIndex));
                    GameScreen.labels = new String[dataInputStream.readByte()][];
                    for (int i = 0; i < GameScreen.labels.length; ++i) {
                        GameScreen.labels[i] = new String[dataInputStream.readByte()];
                        for (int j = 0; j < GameScreen.labels[i].length; ++j) {
                            GameScreen.labels[i][j] = dataInputStream.readUTF();
                        }
                    }
                    dataInputStream.close();
                    break;
            }
        }
        catch (Exception ex) {}
    }
    /**
     * colour selects the colour (1 to 6); any other value keeps the current colour. anchor selects
     * the anchor (1 to 4); any other value draws nothing.
     */
    public void drawText(final String text, final int x, final int y, final Graphics graphics, final int anchor, final int colour) {
        // The colour stays set on graphics after the call, so later fills and lines use it unless
        // reset.
        switch(colour) {
            case 1:
                graphics.setColor(0);
                break;
            case 2:
                graphics.setColor(255, 255, 255);
                break;
            case 3:
                graphics.setColor(255, 0, 0);
                break;
            case 4:
                graphics.setColor(117, 0, 30);
                break;
            case 5:
                graphics.setColor(166, 70, 0);
                break;
            case 6:
                graphics.setColor(29, 181, 244);
                break;
        }
        // Anchors 1 and 2 place text by its bottom-left and bottom-right corners, as used for soft
        // keys. Anchor 3 centres it horizontally with its top at y, and anchor 4 puts its top-left
        // corner at x, y.
        switch(anchor) {
            case 1:
                graphics.drawString(text, x, y, Graphics.BOTTOM | Graphics.LEFT);
                break;
            case 2:
                graphics.drawString(text, x, y, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case 3:
                graphics.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
                break;
            case 4:
                graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }
    /**
     * Routes a key to the current screen: UP and DOWN are found through getGameAction and soft
     * keys by raw code. Screens change only by writing screenState, sometimes with menuSelection
     * and pageIndex, and the run loop's next repaint shows the change.
     */
    protected void keyPressed(final int keyCode) {
        GameScreen.lastKeyCode = keyCode;
        // Key codes from KEY_NUM1 upward return early, so digits 1 to 9 never reach the menus.
        // '0', '*' and '#' still pass. lastKeyCode is stored before this check.
        if (keyCode >= KEY_NUM1) {
            return;
        }
        int gameAction = 0;
        try {
            // getGameAction throws for codes with no game action; gameAction then stays 0 and only
            // the soft-key checks can match.
            gameAction = this.getGameAction(keyCode);
        }
        catch (Exception ex) {}
        // No input while loading, or on the picture screen until it has been painted once.
        if (screenState == 10 || (screenState == 11 && !GameScreen.textReady)) {
            return;
        }
        try {
            switch(screenState) {
                case 0:
                    // Selections are 1-based and wrap around at both ends.
                    if (gameAction == UP) {
                        if (GameScreen.menuSelection == 1) {
                            GameScreen.menuSelection = (byte)GameScreen.languageNames.length;
                        }
                        else {
                            --GameScreen.menuSelection;
                        }
                    }
                    else if (gameAction == DOWN) {
                        if (GameScreen.menuSelection < GameScreen.languageNames.length) {
                            ++GameScreen.menuSelection;
                        }
                        else {
                            GameScreen.menuSelection = 1;
                        }
                    }
                    else if (keyCode == KEY_SOFTKEY2) {
                        GameScreen.languageIndex = (byte)(GameScreen.menuSelection - 1);
                        screenState = 1;
                    }
                    break;
                case 1: break;
                case 2:
                    // The title waits for the right soft key and opens the main menu on row 1.
                    if (keyCode == KEY_SOFTKEY2) {
                        GameScreen.menuSelection = 1;
                        screenState = 3;
                    }
                    break;
                case 3:
                    if (gameAction == UP) {
                        if (GameScreen.menuSelection > 1) {
                            --GameScreen.menuSelection;
                        }
                        else {
                            GameScreen.menuSelection = 4;
                        }
                    }
                    else if (gameAction == DOWN) {
                        if (GameScreen.menuSelection < 4) {
                            ++GameScreen.menuSelection;
                        }
                        else {
                            GameScreen.menuSelection = 1;
                        }
                    }
                    else if (keyCode == KEY_SOFTKEY2) {
                        // Each item loads its text before switching state, so the new screen
                        // paints with pages ready. Item 1 loads slot 15 in mode 7 for the intro
                        // pages, item 2 slot 14 in mode 4 and item 3 slot 16 with the paged
                        // loader. Item 4 opens the exit prompt.
                        if (GameScreen.menuSelection == 1) {
                            this.loadWrappedText(GameScreen.textOffsets[GameScreen.languageIndex][15], 7);
                            this.pageIndex = 0;
                            GameScreen.menuSelection = 1;
                            screenState = 7;
                        }
                        else if (GameScreen.menuSelection == 2) {
                            this.loadWrappedText(GameScreen.textOffsets[GameScreen.languageIndex][14], 4);
                            this.pageIndex = 0;
                            screenState = 4;
                        }
                        else if (GameScreen.menuSelection == 3) {
                            this.loadPagedText(GameScreen.textOffsets[GameScreen.languageIndex][16], 5);
                            this.pageIndex = 0;
                            screenState = 5;
                        }
                        else if (GameScreen.menuSelection == 4) {
                            screenState = 6;
                        }
                        GameScreen.menuSelection = 1;
                    }
                    break;
                case 4:
                    // Up and down page within 0 to pageCount - 1; the left soft key returns to the
                    // menu with the item that opened this screen highlighted.
                    if (gameAction == DOWN) {
                        if (this.pageIndex < this.pageCount - 1) {
                            ++this.pageIndex;
                        }
                    }
                    else if (gameAction == UP) {
                        if (this.pageIndex > 0) {
                            --this.pageIndex;
                        }
                    }
                    else if (keyCode == KEY_SOFTKEY1) {
                        screenState = 3;
                        this.pageIndex = 0;
                        GameScreen.menuSelection = 2;
                    }
                    break;
                case 5:
                    if (gameAction == DOWN) {
                        if (this.pageIndex < this.pageCount - 1) {
                            ++this.pageIndex;
                        }
                    }
                    else if (gameAction == UP) {
                        if (this.pageIndex > 0) {
                            --this.pageIndex;
                        }
                    }
                    else if (keyCode == KEY_SOFTKEY1) {
                        screenState = 3;
                        this.pageIndex = 0;
                        GameScreen.menuSelection = 3;
                    }
                    break;
                case 6:
                    if (keyCode == KEY_SOFTKEY1) {
                        this.midlet.exit();
                    }
                    else if (keyCode == KEY_SOFTKEY2) {
                        GameScreen.menuSelection = 4;
                        screenState = 3;
                    }
                    break;
                case 7:
                    // Right soft key turns the page, and on the last page opens the list. Left
                    // soft key jumps straight to the list from any page but the last, where it
                    // does nothing.
                    if (keyCode == KEY_SOFTKEY2) {
                        if (this.pageIndex < this.pageCount - 1) {
                            ++this.pageIndex;
                        }
                        else if (this.pageIndex == this.pageCount - 1) {
                            screenState = 8;
                            GameScreen.menuSelection = 1;
                        }
                    }
                    else if (keyCode == KEY_SOFTKEY1 && this.pageIndex != this.pageCount - 1) {
                        screenState = 8;
                        GameScreen.menuSelection = 1;
                    }
                    break;
                case 8:
                    // Rows 1 to 14 wrap around at both ends.
                    if (gameAction == UP) {
                        if (GameScreen.menuSelection > 1) {
                            --GameScreen.menuSelection;
                        }
                        else {
                            GameScreen.menuSelection = 14;
                        }
                    }
                    else if (gameAction == DOWN) {
                        if (GameScreen.menuSelection < 14) {
                            ++GameScreen.menuSelection;
                        }
                        else {
                            GameScreen.menuSelection = 1;
                        }
                    }
                    else if (keyCode == KEY_SOFTKEY2) {
                        // The loading screen is painted synchronously before the text load, so it
                        // is already showing while loadWrappedText runs on this thread.
                        // animationDone = 1 lets run repaint without pausing until the first
                        // loading frame clears it. The entry's own slot 0 to 13 is wrapped in mode
                        // 11 for the panel.
                        this.animationDone = 1;
                        screenState = 10;
                        this.repaint();
                        this.serviceRepaints();
                        this.pendingIndex = (byte)(GameScreen.menuSelection - 1);
                        this.loadWrappedText(GameScreen.textOffsets[GameScreen.languageIndex][GameScreen.menuSelection - 1], 11);
                        this.pageIndex = 0;
                        // Keys in state 11 stay ignored until paintLevelIntro sets this again.
                        GameScreen.textReady = false;
                    }
                    else if (keyCode == KEY_SOFTKEY1) {
                        GameScreen.menuSelection = 1;
                        screenState = 3;
                    }
                    break;
                case 9:
                    // Pages the panel text; the left soft key goes back to the full picture.
                    if (gameAction == DOWN) {
                        if (this.pageIndex < this.pageCount - 1) {
                            ++this.pageIndex;
                        }
                    }
                    else if (gameAction == UP) {
                        if (this.pageIndex > 0) {
                            --this.pageIndex;
                        }
                    }
                    else if (keyCode == KEY_SOFTKEY1) {
                        screenState = 11;
                    }
                    break;
                case 11:
                    // Left soft key returns to the list with menuSelection unchanged, so the
                    // chosen row stays highlighted. Right soft key opens the text panel on its
                    // first page.
                    if (keyCode == KEY_SOFTKEY1) {
                        screenState = 8;
                        GameScreen.confirmFlag = false;
                    }
                    else if (keyCode == KEY_SOFTKEY2) {
                        screenState = 9;
                        this.pageIndex = 0;
                    }
                    break;
                case 10: break;
                default: break;

            }
        }
        catch (Exception e) { }
    }
    protected void keyReleased(final int n) {
        try {
            this.keyHeld = 0;
        }
        catch (Exception ex) {}
    }
    /**
     * Endless loop that repaints and waits for the paint to finish on each pass. It pauses 110 ms
     * on the picture screen and 100 ms per loading frame while animationDone is 0. On the splash
     * it pauses 20 ms and then performs the loading step before the frame that advances
     * loadProgress. Other states repaint with no pause. Exceptions, including interruption, are
     * swallowed and the loop goes on.
     */
    public void run() {
        while (true) {
            try {
                if (screenState == 11) {
                    Thread.sleep(110L);
                }
                else {
                    if (this.animationDone == 0 && screenState == 10) {
                        Thread.sleep(100L);
                    }
                    else if (screenState == 1) {
                        Thread.sleep(20L);
                        this.loadNextResource();
                    }
                }
            }
            catch (Exception ex) {}
            this.repaint();
            this.serviceRepaints();
        }
    }

    static {
        GameScreen.textReady = false;
        GameScreen.confirmFlag = false;
        GameScreen.lastKeyCode = 0;
        GameScreen.loadProgress = 0;
        // The order of these names fixes languageIndex, which picks both the /text/ resource
        // number and the textOffsets row, so the three have to stay aligned.
        GameScreen.languageNames = new String[] { "English", "deutsch", "Italiano", "Fran\u00e7ais" };
        GameScreen.softKeyLabels = new String[] { "Select", "Ausw\u00e4hlen", "Seleziona", "Selectionner" };

        // Offsets count bytes from the start of the resource and are passed straight to skipBytes.
        GameScreen.textOffsets = new short[][] { { 941, 1412, 1816, 2293, 2803, 3312, 3865, 4797, 5426, 5972, 6592, 7143, 7620, 8086, 266, 520, 784 }, { 923, 1509, 2058, 2602, 3158, 3752, 4471, 5705, 6472, 7137, 7910, 8560, 9111, 9683, 298, 513, 764 }, { 952, 1497, 1929, 2362, 2922, 3383, 4015, 5017, 5701, 6336, 6967, 7586, 8194, 8696, 284, 539, 791 }, { 950, 1510, 1927, 2462, 3041, 3605, 4274, 5441, 6186, 6838, 7595, 8252, 8807, 9358, 316, 555, 790 } };
        GameScreen.languageIndex = 0;
    }
}
