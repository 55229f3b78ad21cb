/*
 * Runs the whole program on one canvas: GameMidlet's thread calls run, which every 50 ms ticks the
 * current screen and then repaints it. Key events only OR bits into pressedKeys, and tick takes
 * them as keys, dispatches on menu.SCREEN and moves between screens through setScreen. paint draws
 * the same screen through MenuScreen and then lays the popup and soft-key labels over it.
 * keyPressed, tick, paint and hideNotify all synchronize on the engine, so screen state never
 * changes in the middle of a tick or a frame. The static helpers read and write big-endian values
 * for records, each kept as the only record of a store named slot plus a number.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The canvas and thread of the game: reads the keys, moves between MenuScreen's screens, paints
 * them, and stores the records.
 */
public final class GameEngine extends GameMain implements Runnable {

    // record buffers: writeBuffer and writePosition to write, readBuffer and readPosition to read
    public static byte[] writeBuffer, readBuffer;
    /**
     * Each position is the index of the next byte. Callers must size writeBuffer for everything
     * they write, because writeByte never grows it and an overrun throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int writePosition, readPosition;

    /**
     * Set by the constructor so the static screenWidth and screenHeight can reach the canvas.
     */
    private static GameEngine engine;
    private final GameMidlet midlet;
    private TextFont[] font;
    /**
     * pressedKeys gathers bits from keyPressed between ticks, and keys holds the bits that tick
     * took for the current tick. Each bit index is an engine key id: either a game action from
     * getGameAction or the engine's own id for that key.
     */
    private int keys, pressedKeys;
    /**
     * The screen that the language menu, and BACK on most menus, return to. It is changed when the
     * language or help menu is opened from another menu.
     */
    private int returnScreen;
    /**
     * quit clears this, and the run loop stops after its current tick.
     */
    private boolean running = true;

    public GameEngine(GameMidlet midlet) {
        // Stored before anything else, so the static screen helpers work for the rest of
        // construction.
        engine = this;
        this.midlet = midlet;
        setFullScreenMode(true);
        menu = new MenuScreen(this);
        version = midlet.getAppProperty("MIDlet-Version");
        // Game-Languages must be present; each comma-separated code becomes one entry of
        // languages.
        languages = split(midlet.getAppProperty("Game-Languages"));
        languageCount = languages.length;
        region = midlet.getAppProperty("Game-Region");
        // A missing region is stored as the empty string, so region is never null.
        if (region == null)
        {
            region = "";
        }
        // Only the exact, case-sensitive value true turns the demo on; a missing property leaves
        // it off.
        demo = "true".equals(midlet.getAppProperty("Game-Demo"));
        // The three URLs stay null when absent; isRowShown then hides their main-menu rows and
        // tick skips the buy link.
        buyUrl = midlet.getAppProperty("Game-Buy-URL");
        moreGamesUrl = midlet.getAppProperty("Game-More-URL");
        siteUrl = midlet.getAppProperty("Game-Site-URL");
        sound = new Sound();
        // levelRows is already 6 here, because GameMain's field initializers run before this
        // constructor body. Level only keeps the count until createTables.
        level = new Level(levelRows);
        // One row of 9 ints per actor, all zero until a game sets or loads them.
        actorData = new int[actorCount][9];
        // Only row 9 is filled, with one Actor per actor index; the other nine rows stay null.
        actors = new Actor[10][];
        actors[9] = new Actor[actorCount];
        for (int i = 0; i < actorCount; i++)
        {
            actors[9][i] = new Actor();
        }
        defaultFont = Font.getDefaultFont();
        // getImage gives null for a missing PNG, and drawImage then skips it.
        splashImage = ResourceLoader.getImage(61440);
        // The first argument 1 reads and 0 writes, as quit does; the second is the record slot.
        // Language, settings and progress are read from slots 3, 1 and 2 before loadLanguage uses
        // them.
        menu.persistLanguage((byte) 1, 3);
        menu.persistSettings((byte) 1, 1);
        menu.persistProgress((byte) 1, 2);
        menu.loadLanguage();
        // the language menu of a first start leads on to the sound screen
        returnScreen = 1;
        // The language menu opens only on a first start with more than one language; otherwise the
        // start goes straight to screen 1.
        setScreen(!languageChosen && languageCount > 1 ? 27 : 1);
    }

    /**
     * Splits at every comma and trims each part. Empty parts are kept, so an empty list gives one
     * empty entry and a trailing comma gives an empty last entry. Example: for "en, de", end is 2
     * and gives "en"; then start is 3, end is 6 and gives "de"; then start 7 ends the loop.
     */
    private static String[] split(String list) {
        final Vector parts = new Vector();
        for (int start = 0, end; start <= list.length(); start = end + 1)
        {
            end = list.indexOf(',', start);
            if (end == -1)
            {
                end = list.length();
            }
            parts.addElement(list.substring(start, end).trim());
        }
        final String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static int screenWidth() {
        return engine.getWidth();
    }

    public static int screenHeight() {
        return engine.getHeight();
    }

    // record writers
    public static void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    /**
     * Keeps only the low 8 bits and advances writePosition after the store.
     */
    public static void writeByte(int value) {
        writeBuffer[writePosition++] = (byte) value;
    }

    /**
     * Big-endian, high byte first: 0x1234 is written as 0x12 and then 0x34.
     */
    public static void writeShort(int value) {
        writeByte(value >> 8);
        writeByte(value);
    }

    /**
     * Writes two shorts, high half first, so the four bytes run from most to least significant.
     */
    public static void writeInt(int value) {
        writeShort(value >> 16);
        writeShort(value);
    }

    /**
     * Writes the length and then each char as 16-bit values, 2 + 2n bytes in all. The length must
     * be below 32768, because readString reads it back signed.
     */
    public static void writeString(String value) {
        writeShort(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            writeShort(value.charAt(i));
        }
    }

    // record readers, signed as written
    public static boolean readBoolean() {
        return readByte() != 0;
    }

    /**
     * Sign-extends, so a stored 0xFF reads back as -1.
     */
    public static int readByte() {
        return readBuffer[readPosition++];
    }

    public static int readShort() {
        // Java evaluates the left readByte first, so the high byte is read first; the low byte is
        // masked to drop its sign. Example: 0xFF, 0xFE gives 0xFFFFFFFE, which the cast to short
        // keeps as -2.
        return (short) (readByte() << 8 | readByte() & 0xff);
    }

    public static int readInt() {
        // The low half is masked so that its sign bits cannot overwrite the high half. Example:
        // -300 is written as 0xFFFF, 0xFED4, and -1 << 16 | 0xFED4 gives -300 again.
        return readShort() << 16 | readShort() & 0xffff;
    }

    public static String readString() {
        // Each char comes back from its 16 bits through the char cast, even when readShort made
        // the value negative.
        final char[] chars = new char[readShort()];
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) readShort();
        }
        return new String(chars);
    }

    /**
     * Returns the record stored in slot, or null when there is none.
     */
    public static byte[] loadRecord(int slot) {
        try
        {
            // false means a slot that was never saved has no store; opening it throws, and the
            // method returns null. Record 1 is the only record the code uses.
            final RecordStore store = RecordStore.openRecordStore("slot" + slot, false);
            final byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        }
        catch (Exception e) { }
        return null;
    }

    public static void saveRecord(int slot, byte[] data) {
        try
        {
            // true creates the store when needed. The first addRecord into an empty store gets
            // record id 1, and later saves overwrite it with setRecord. Any failure is dropped, so
            // the save simply does not happen and the caller is not told.
            final RecordStore store = RecordStore.openRecordStore("slot" + slot, true);
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e) { }
    }

    /**
     * Skips null images, such as the one ResourceLoader.getImage returns for a missing file.
     */
    public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        if (image != null)
        {
            g.drawImage(image, x, y, anchor);
        }
    }

    /**
     * Sets the font that getFontHeight, charAdvance and drawText use until the next call; paint
     * leaves font 2 set.
     */
    public void loadFont(TextFont[] font) {
        this.font = font;
    }

    /**
     * Measures with layer 0 only and adds no layer offsets; the fonts from buildFonts use one Font
     * for all their layers.
     */
    public int getFontHeight() {
        return font[0].font.getHeight();
    }

    public int charAdvance(char c) {
        return font[0].font.charWidth(c);
    }

    /**
     * Draws the string once per layer, in array order, each time at the given position plus that
     * layer's offset. With font 2 the black layer at +1,+1 is drawn first and the white layer
     * covers it, which leaves a shadow down and to the right. The Graphics keeps the last layer's
     * font and colour.
     */
    public void drawText(Graphics g, String text, int x, int y, int anchor) {
        for (int i = 0; i < font.length; i++)
        {
            g.setFont(font[i].font);
            g.setColor(font[i].color);
            g.drawString(text, x + font[i].x, y + font[i].y, anchor);
        }
    }

    public String itemLabel(int id) {
        return getText(id);
    }

    /**
     * Whether engine key id was pressed this tick.
     */
    public boolean isKeyPressed(byte key) {
        // keys is filled only by tick, so this answers for the presses taken in the current tick;
        // key must be a bit index below 32.
        return (keys & 1 << key) != 0;
    }

    /**
     * Leaves the game, saving settings and progress.
     */
    public void quit() {
        // Mode 0 writes settings to slot 1 and progress to slot 2 before the MIDlet ends.
        menu.persistSettings((byte) 0, 1);
        menu.persistProgress((byte) 0, 2);
        running = false;
        midlet.notifyDestroyed();
    }

    /**
     * Sets the engine key ids of one press: its game action and its own id.
     */
    protected synchronized void keyPressed(int keyCode) {
        // id stays 0 for a key with no id of its own, and action stays 0 when there is no game
        // action. So every press sets at least one bit, and the next tick sees keys != 0.
        int id = 0;
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
        {
            // Digits 0 to 9 get ids 16 to 25; for example KEY_NUM2 gives 18 and KEY_NUM5 gives 21.
            id = 16 + keyCode - KEY_NUM0;
        }
        else if (keyCode == KEY_STAR)
        {
            id = 26;
        }
        else if (keyCode == KEY_POUND)
        {
            id = 27;
        }
        else if (keyCode == -8)
        {
            // Raw device key codes that Phone calls CLEAR (-8), LEFT_SOFT (-6), SELECT (-5) and
            // RIGHT_SOFT (-7) get ids 4, 13, 14 and 29.
            id = 4;
        }
        else if (keyCode == -6)
        {
            id = 13;
        }
        else if (keyCode == -5)
        {
            id = 14;
        }
        else if (keyCode == -7)
        {
            id = 29;
        }
        int action = 0;
        try
        {
            // getGameAction throws IllegalArgumentException for a code the device does not know;
            // the press then keeps only its own id.
            action = getGameAction(keyCode);
        }
        catch (Exception e) { }
        // The bits are ORed in, so several presses between two ticks all reach the next tick, but
        // the same key pressed twice counts once.
        pressedKeys |= 1 << id | 1 << action;
    }

    /**
     * Runs when the canvas stops being shown. During the intro (screen 2) it only sets
     * pendingReturn. During play (screen 12) it shows screen 29 with message 49, so play waits for
     * a key.
     */
    protected synchronized void hideNotify() {
        if (menu.SCREEN == 2)
        {
            menu.pendingReturn = true;
        }
        else if (menu.SCREEN == 12)
        {
            menu.messageId = 49;
            setScreen(29);
        }
    }

    public void run() {
        while (running)
        {
            final long start = System.currentTimeMillis();
            tick();
            repaint();
            // Blocks until paint has drawn this tick's screen, so ticks and frames alternate.
            serviceRepaints();
            try
            {
                // Sleeps whatever is left of 50 ms after tick and paint, and at least 1 ms: 20 ms
                // of work sleeps 30 ms, and 70 ms of work sleeps 1 ms.
                Thread.sleep(Math.max(1, 50 - (System.currentTimeMillis() - start)));
            }
            catch (Exception e) { }
        }
    }

    /**
     * Every screen change goes through here, so onScreenChanged always runs after SCREEN is set;
     * Phone.show repeats both steps.
     */
    private void setScreen(int screen) {
        menu.SCREEN = screen;
        menu.onScreenChanged();
    }

    /**
     * OK and BACK count only while their soft key has a label (leftSoftKey or rightSoftKey is not
     * -1), so a screen without that label ignores the key.
     */
    private boolean ok() {
        return menu.leftSoftKey != -1 && (menu.isKey13Or14Pressed() || menu.isKey8Or21Pressed());
    }

    private boolean back() {
        return menu.rightSoftKey != -1 && (menu.isKey29Pressed() || menu.isKey4Pressed());
    }

    private boolean up() {
        return menu.isKey1Pressed() || menu.isKey18Pressed();
    }

    private boolean down() {
        return menu.isKey6Pressed() || menu.isKey24Pressed();
    }

    /**
     * Replaces the level tables with new zeroed ones and clears messageId; actorData and the other
     * game fields keep their values.
     */
    private void newGame() {
        level.clear();
        menu.messageId = -1;
    }

    /**
     * Failures of platformRequest are dropped, and its return value is not used.
     */
    private void openLink(String url) {
        try
        {
            midlet.platformRequest(url);
        }
        catch (Exception e) { }
    }

    /**
     * One tick: takes the keys pressed since the last one and handles them on the current screen.
     */
    private synchronized void tick() {
        // Taking and clearing the bits in one synchronized step keeps any press that arrives
        // during the tick for the next one.
        keys = pressedKeys;
        pressedKeys = 0;
        // While a popup message is pending, the first press only dismisses it and is then dropped,
        // so it cannot also act on the screen.
        if (keys != 0 && menu.pendingMessageId != -1)
        {
            menu.pendingMessageId = -1;
            keys = 0;
        }
        switch (menu.SCREEN)
        {
            case 1:
                if (ok() || back())
                {
                    // Screen 1 asks about sound: OK turns it on, BACK turns it off, and either key
                    // goes on to screen 2.
                    soundOn = ok();
                    setScreen(2);
                }
                break;
            case 3:
                if (keys != 0)
                {
                    setScreen(4);
                }
                break;
            // The main, options, pause and help menus share the row handling in menuKeys.
            case 4:
            case 7:
            case 14:
            case 17:
                menuKeys();
                break;
            case 6:
            case 8:
            case 9:
                // The text screens scroll with UP and DOWN, and BACK returns to the help menu.
                scroll();
                if (back())
                {
                    setScreen(17);
                }
                break;
            case 11:
                // Mode 1 reads the saved game from slot 4. This runs on the first tick after
                // screen 11 was entered, so its notice has already been painted once before the
                // read.
                menu.persistGame((byte) 1, 4);
                setScreen(13);
                break;
            case 12:
                if (back())
                {
                    setScreen(14);
                }
                break;
            case 13:
                if (ok())
                {
                    setScreen(12);
                }
                break;
            case 18:
                if (ok())
                {
                    menu.quitGame();
                }
                else if (back())
                {
                    setScreen(4);
                }
                break;
            case 19:
                // Screen 19 confirms leaving play; OK goes to screen 34, whose tick saves the
                // game.
                if (ok())
                {
                    setScreen(34);
                }
                else if (back())
                {
                    setScreen(14);
                }
                break;
            case 23:
                // The buy link opens only on OK and only when Game-Buy-URL was given; both keys
                // return to the main menu.
                if (ok() && buyUrl != null)
                {
                    openLink(buyUrl);
                }
                if (ok() || back())
                {
                    setScreen(4);
                }
                break;
            case 25:
                // Screen 25 is reached only from the extended main menu: OK starts a new game and
                // BACK keeps the menu.
                if (ok())
                {
                    newGame();
                    setScreen(26);
                }
                else if (back())
                {
                    setScreen(4);
                }
                break;
            case 26:
                // OK shows the story, and BACK skips it and goes to the stage title.
                if (ok())
                {
                    setScreen(28);
                }
                else if (back())
                {
                    setScreen(13);
                }
                break;
            case 27:
                if (up())
                {
                    // prevIndex and nextIndex get the last valid index, which is languageCount -
                    // 1.
                    menu.scrollIndex = menu.prevIndex(languageCount - 1);
                }
                if (down())
                {
                    menu.scrollIndex = menu.nextIndex(languageCount - 1);
                }
                if (ok())
                {
                    // scrollIndex selects the code. The choice is written to slot 3 before the
                    // texts are reloaded in it.
                    language = languages[menu.scrollIndex];
                    languageChosen = true;
                    menu.persistLanguage((byte) 0, 3);
                    menu.loadLanguage();
                    // returnScreen is 1 on a first start; otherwise it is the menu that opened the
                    // language menu.
                    setScreen(returnScreen);
                }
                break;
            case 28:
                scroll();
                if (ok())
                {
                    setScreen(13);
                }
                break;
            case 29:
                // BACK goes to the pause menu; any other key clears the message and resumes play.
                if (back())
                {
                    setScreen(14);
                }
                else if (keys != 0)
                {
                    menu.messageId = -1;
                    setScreen(12);
                }
                break;
            case 34:
                // Mode 0 writes the game to slot 4 on the tick after screen 34 was entered. It
                // then returns to the main menu with message 104 pending, which the next key press
                // only dismisses.
                menu.persistGame((byte) 0, 4);
                setScreen(4);
                menu.pendingMessageId = 104;
                break;
            case 35:
                if (back())
                {
                    setScreen(3);
                }
                break;
            default:
                break;
        }
        // Counts finished ticks; Phone.press waits on this count.
        menu.ticks++;
    }

    /**
     * Moves scrollIndex by one per tick for UP or DOWN; no bounds are applied here.
     */
    private void scroll() {
        if (up())
        {
            menu.scrollIndex--;
        }
        if (down())
        {
            menu.scrollIndex++;
        }
    }

    /**
     * Whether drawMenuItems shows item on its screen.
     */
    private boolean isRowShown(int item) {
        // && binds before ||. Hidden are 112 without moreGamesUrl, 113 without siteUrl, 114 unless
        // this is a demo with a buy URL, and the language items 12 and 52 when there is only one
        // language.
        return !(item == 112 && moreGamesUrl == null || item == 113 && siteUrl == null || item == 114 && (!demo || buyUrl == null)
                || (item == 12 || item == 52) && languageCount <= 1);
    }

    /**
     * Menu screens: UP / DOWN move selectedRow to the next row shown, OK acts on the item of the
     * row, BACK leaves the options and help menus.
     */
    private void menuKeys() {
        final int screen = menu.SCREEN;
        // first and last are the item ids of the screen's first and last rows, and selectedRow is
        // an offset from first. An extended main menu starts one row earlier, at 109.
        final int first = screen == 4 ? (menu.isExtended ? 109 : 110) : screen == 7 ? 50 : screen == 14 ? 11 : 8;
        final int last = screen == 4 ? 116 : screen == 7 ? 52 : screen == 14 ? 16 : 10;
        // UP wins over DOWN when both are pressed in the same tick.
        final int step = up() ? -1 : down() ? 1 : 0;
        // Searches from the next row in the step's direction for a shown row, and stops at either
        // end without wrapping; if none is found the selection stays. Example: with first 110, row
        // 1, DOWN and no moreGamesUrl, row 2 (112) is hidden and row 3 (113) is taken when siteUrl
        // is set.
        for (int row = menu.selectedRow + step; step != 0 && row >= 0 && first + row <= last; row += step)
        {
            if (isRowShown(first + row))
            {
                menu.selectedRow = (byte) row;
                break;
            }
        }
        if (back())
        {
            // Leaving the options menu saves the settings, because its toggles do not save them.
            // The other menus go back to returnScreen.
            if (screen == 7)
            {
                menu.persistSettings((byte) 0, 1);
                setScreen(4);
            }
            else
            {
                setScreen(returnScreen);
            }
            return;
        }
        if (!ok())
        {
            return;
        }
        switch (first + menu.selectedRow)
        {
            case 8:
                setScreen(9);
                break;
            case 9:
                setScreen(8);
                break;
            case 10:
                setScreen(6);
                break;
            case 11:
                // Item 11 resumes the screen stored in resumeScreen.
                setScreen(resumeScreen);
                break;
            case 12:
            case 52:
                // The language and help menus remember this menu, so BACK or a chosen language
                // returns to it.
                returnScreen = screen;
                setScreen(27);
                break;
            case 15:
            case 115:
                returnScreen = screen;
                setScreen(17);
                break;
            case 13:
                // The pause menu's toggles are saved at once, with mode 0 to slot 1.
                soundOn = !soundOn;
                menu.persistSettings((byte) 0, 1);
                break;
            case 14:
                menu.optionOn = !menu.optionOn;
                menu.persistSettings((byte) 0, 1);
                break;
            case 50:
                // Turning sound on plays tune 0, and turning it off stops every tune. These option
                // toggles are saved only when the options menu is left.
                soundOn = !soundOn;
                if (soundOn)
                {
                    sound.play(0);
                }
                else
                {
                    sound.stopAll();
                }
                break;
            case 51:
                menu.optionOn = !menu.optionOn;
                break;
            case 16:
                setScreen(19);
                break;
            case 109:
                setScreen(11);
                break;
            case 110:
                // With isExtended the new game first asks on screen 25; otherwise it starts at
                // once with the story prompt.
                if (menu.isExtended)
                {
                    setScreen(25);
                }
                else
                {
                    newGame();
                    setScreen(26);
                }
                break;
            case 111:
                setScreen(7);
                break;
            case 112:
                openLink(moreGamesUrl);
                break;
            case 113:
                openLink(siteUrl);
                break;
            case 114:
                setScreen(23);
                break;
            case 116:
                setScreen(18);
                break;
            default:
                break;
        }
    }

    protected synchronized void paint(Graphics g) {
        // Kept for MenuScreen's draw methods and drawPlayField, which draw to graphics during this
        // call.
        graphics = g;
        switch (menu.SCREEN)
        {
            case 1:
                menu.drawSplashImage();
                break;
            case 2:
                menu.playIntro();
                break;
            case 3:
                menu.drawLogoScreen();
                break;
            case 4:
                menu.drawMainMenu();
                break;
            case 6:
                menu.drawTipsText();
                break;
            case 7:
                menu.drawOptionsMenu();
                break;
            case 8:
                menu.drawAboutText();
                break;
            case 9:
                menu.drawControlsText();
                break;
            case 11:
            case 34:
                menu.drawNoticeScreen();
                break;
            case 12:
                drawPlayField();
                break;
            case 13:
                menu.drawStageTitle();
                break;
            case 14:
                menu.drawPauseMenu();
                break;
            case 17:
                menu.drawHelpMenu();
                break;
            case 18:
                menu.drawQuitPrompt();
                break;
            case 19:
                menu.drawBackPrompt();
                break;
            case 23:
                menu.drawBuyScreen();
                break;
            case 25:
                menu.drawOverwritePrompt();
                break;
            case 26:
                menu.drawStoryPrompt();
                break;
            case 27:
                menu.drawLanguageMenu();
                break;
            case 28:
                menu.drawStory();
                break;
            case 29:
                menu.drawInfoPopup();
                break;
            case 35:
                menu.drawPausedScreen();
                break;
            default:
                break;
        }
        // Drawn after every screen: the popup message, then the soft-key labels in font 2, 8
        // pixels in from the bottom corners.
        menu.drawPopupMessage();
        loadFont(menu.fonts[2]);
        if (menu.leftSoftKey != -1)
        {
            drawText(g, getText(menu.leftSoftKey), 8, screenHeight() - 8, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (menu.rightSoftKey != -1)
        {
            drawText(g, getText(menu.rightSoftKey), screenWidth() - 8, screenHeight() - 8, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }
}
