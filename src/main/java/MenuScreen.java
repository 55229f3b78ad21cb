/*
 * Draws the game's menus, prompts, popups, intro and logo screens, and saves and loads its
 * settings, progress, language and game records. The screen number in SCREEN drives both sides:
 * onScreenChanged turns it into a soft-key set through setSoftKeysForScreen and resets the
 * selected row, and the draw methods read SCREEN, isExtended, selectedRow and scrollIndex to place
 * their rows. Text goes through drawWrappedText or drawFontText, which load one of three fonts and
 * hand each string to GameEngine for drawing. The persist methods share GameEngine's static read
 * and write buffers, so each load or save must finish before the next one starts. persistGame also
 * loads or saves the settings record in slot 1 after its own record.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Reads and changes the fields of game directly, and casts it to GameEngine wherever engine calls
 * such as loadFont, drawText or isKeyPressed are needed, so game must be a GameEngine at runtime
 * or those casts throw.
 */
public final class MenuScreen implements Screen, TextMetrics {
    
    /**
     * Every draw, input and persist call goes through this reference, which the constructor sets.
     */
    public GameMain game;
    
    /**
     * Only stores the game reference, so SCREEN starts at 1 and both soft-key labels at -1 until
     * onScreenChanged is first called.
     */
    public MenuScreen(GameMain game) {
        this.game = game;
    }

    /**
     * Width and height are read from GameEngine on each call rather than cached, so every layout
     * below follows the current screen size.
     */
    public final int getWidth() {
        return GameEngine.screenWidth();
    }

    public final int getHeight() {
        return GameEngine.screenHeight();
    }

    /**
     * Turns a soft-key set number into label ids in leftSoftKey and rightSoftKey, with -1 meaning
     * no label: set 2 gives left 0 and right 1. Sets 2, 5, 7 and 9 match, as do 3, 8 and 10; 1, 4,
     * 11 and 15; 12 and 14; and 6 and 16. Set 0 gives only right 3 and set 13 blanks both. Numbers
     * not listed leave the labels as they were, apart from the clearing below.
     */
    private void setSoftKeysForScreen(int kind) {
        // When pendingSoftKey is above -1, both labels are blanked first; pendingSoftKey itself is
        // left unchanged here.
        if (pendingSoftKey > -1) {
            clearSoftKeys();
        }
        if (kind == 13) {
            leftSoftKey = -1;
            rightSoftKey = -1;
            return;
        }
        if (kind == 0) {
            leftSoftKey = -1;
            rightSoftKey = 3;
            return;
        }
        if (kind == 1) {
            leftSoftKey = 0;
            rightSoftKey = -1;
            return;
        }
        if (kind == 2) {
            leftSoftKey = 0;
            rightSoftKey = 1;
            return;
        }
        if (kind == 3) {
            leftSoftKey = 0;
            rightSoftKey = 2;
            return;
        }
        if (kind == 4) {
            leftSoftKey = 0;
            rightSoftKey = -1;
            return;
        }
        if (kind == 7) {
            leftSoftKey = 0;
            rightSoftKey = 1;
            return;
        }
        if (kind == 5) {
            leftSoftKey = 0;
            rightSoftKey = 1;
            return;
        }
        if (kind == 6) {
            leftSoftKey = -1;
            rightSoftKey = 1;
            return;
        }
        if (kind == 8) {
            leftSoftKey = 0;
            rightSoftKey = 2;
            return;
        }
        if (kind == 9) {
            leftSoftKey = 0;
            rightSoftKey = 1;
            return;
        }
        if (kind == 10) {
            leftSoftKey = 0;
            rightSoftKey = 2;
            return;
        }
        if (kind == 11) {
            leftSoftKey = 0;
            rightSoftKey = -1;
            return;
        }
        if (kind == 12) {
            leftSoftKey = 0;
            rightSoftKey = 3;
            return;
        }
        if (kind == 14) {
            leftSoftKey = 0;
            rightSoftKey = 3;
            return;
        }
        if (kind == 15) {
            leftSoftKey = 0;
            rightSoftKey = -1;
            return;
        }
        if (kind == 16) {
            leftSoftKey = -1;
            rightSoftKey = 1;
            return;
        }
    }

    /**
     * Blanks both labels; onScreenChanged calls this for screens 2, 3, 11 and 34, and
     * setSoftKeysForScreen does the same while pendingSoftKey is set.
     */
    public final void clearSoftKeys() {
        leftSoftKey = -1;
        rightSoftKey = -1;
    }

    /**
     * The settings record is one int (stage) followed by eight booleans. op 1 loads from slot and op
     * 0 saves to it. The read order must mirror the write order field for field, or every later
     * field comes from the wrong bytes.
     */
    public final void persistSettings(byte op, int slot) {
        // Any op other than 1 or 0 does nothing. Example: a load from a filled slot reads stage
        // first, then the eight booleans from isExtended to dv in the same order the save branch
        // writes them.
        if (op == 1)
        {
            // readBuffer holds the record read from slot and readPosition is its read position. Both must be set
            // before any aB or aC call.
            GameEngine.readBuffer = GameEngine.loadRecord(slot);
            GameEngine.readPosition = 0;
            if (GameEngine.readBuffer != null)
            {
                // stage is read with readByte and written with writeByte, so both sides must keep
                // the same width for it.
                game.stage = GameEngine.readByte();
                // isExtended belongs to this screen object, not to game; it adds the extra
                // main-menu item and moves the SCREEN 4 rows up.
                isExtended = GameEngine.readBoolean();
                game.ea = GameEngine.readBoolean();
                game.eb = GameEngine.readBoolean();
                game.soundOn = GameEngine.readBoolean();
                optionOn = GameEngine.readBoolean();
                game.demoOver = GameEngine.readBoolean();
                game.ej = GameEngine.readBoolean();
                game.dv = GameEngine.readBoolean();
            }
            else
            {
                // With no record in the slot, defaults apply. ea, eb, optionOn and demoOver keep
                // whatever values they already had.
                game.soundOn = true;
                isExtended = false;
                // Stage 1 is the start value whenever the slot holds no record.
                game.stage = 1;
                game.ej = true;
                game.dv = true;
            }
        }
        else if (op == 0)
        {
            // Writing starts in a fresh 512-byte buffer writeBuffer at position writePosition 0. The buffer is dropped
            // once d() has stored it in the slot.
            GameEngine.writeBuffer = new byte[512];
            GameEngine.writePosition = 0;
            // The write order here is the contract for the load branch above; a field added here
            // must be read at the same position there.
            GameEngine.writeByte(game.stage);
            GameEngine.writeBoolean(isExtended);
            GameEngine.writeBoolean(game.ea);
            GameEngine.writeBoolean(game.eb);
            GameEngine.writeBoolean(game.soundOn);
            GameEngine.writeBoolean(optionOn);
            GameEngine.writeBoolean(game.demoOver);
            GameEngine.writeBoolean(game.ej);
            GameEngine.writeBoolean(game.dv);
            // The buffer is handed to saveRecord and then dropped, so every save starts from a new
            // zero-filled array.
            GameEngine.saveRecord(slot, GameEngine.writeBuffer);
            GameEngine.writeBuffer = null;
        }
    }

    /**
     * Which fields the progress record holds depends on game.ea and game.demo. Both must have the
     * same values at load as when the record was saved. ea itself is restored by persistSettings.
     */
    public final void persistProgress(byte op, int slot) {
        // Example: with ea false and demo true the record holds six ints, two shorts and dq; with
        // ea true and demo true nothing is written and the record is empty, while load sets dq to
        // 0.
        if (op == 1)
        {
            GameEngine.readBuffer = GameEngine.loadRecord(slot);
            GameEngine.readPosition = 0;
            if (GameEngine.readBuffer != null)
            {
                // When ea is false the record starts with six ints and two shorts; when ea is true
                // it starts directly with dq.
                if (!game.ea)
                {
                    game.dV = GameEngine.readInt();
                    game.dW = GameEngine.readInt();
                    game.ge = GameEngine.readInt();
                    game.gf = GameEngine.readInt();
                    game.dt = GameEngine.readInt();
                    game.du = GameEngine.readInt();
                    game.gl = GameEngine.readShort();
                    game.gm = GameEngine.readShort();
                }
        
                // dq is stored unless both demo and ea are true. In that case it is not read and
                // loads as 0, matching the save side.
                if (game.demo)
                {
                    if (game.ea)
                    {
                        game.dq = 0;
                    }
                    else
                    {
                        game.dq = GameEngine.readInt();
                    }
                }
                else
                {
                    game.dq = GameEngine.readInt();
                }
            }
            else
            {
                // With no record only dq is reset; the six ints and two shorts keep the values
                // they had.
                game.dq = 0;
            }
        }
        else if (op == 0)
        {
            GameEngine.writeBuffer = new byte[512];
            GameEngine.writePosition = 0;
           
            // Same six ints then two shorts, in the same order as the load branch.
            if (!game.ea)
            {
                GameEngine.writeInt(game.dV);
                GameEngine.writeInt(game.dW);
                GameEngine.writeInt(game.ge);
                GameEngine.writeInt(game.gf);
                GameEngine.writeInt(game.dt);
                GameEngine.writeInt(game.du);
                GameEngine.writeShort(game.gl);
                GameEngine.writeShort(game.gm);
            }
           
            // This is the same condition as on the load side: dq is left out only when demo and ea
            // are both true.
            if (!game.demo || !game.ea)
            {
                GameEngine.writeInt(game.dq);
            }
           
            // The progress buffer is 512 bytes, the same size as the settings buffer.
            GameEngine.saveRecord(slot, GameEngine.writeBuffer);
            GameEngine.writeBuffer = null;
        }
    }

    /**
     * The language record is language, then languageChosen. Any exception is swallowed, so a failed read can leave
     * language updated and languageChosen unchanged.
     */
    public final void persistLanguage(byte op, int slot) {
        try
        {
            if (op == 1)
            {
                // Loading needs no exception handling of its own, because the surrounding catch
                // takes any failure from loadRecord or the reads.
                GameEngine.readBuffer = GameEngine.loadRecord(slot);
                GameEngine.readPosition = 0;
                if (GameEngine.readBuffer != null)
                {
                    game.language = GameEngine.readString();
                    // languageChosen tells loadLanguage whether to skip chooseLocaleLanguage on
                    // the next language load.
                    game.languageChosen = GameEngine.readBoolean();
                    return;
                }
                // With no record, languageChosen becomes false and language keeps its current value.
                game.languageChosen = false;
                return;
            }
            // Any op other than 0 returns here without touching the buffers.
            if (op != 0)
            {
                return;
            }
            // The language buffer is 1024 bytes, twice the other small records, for the string it
            // holds.
            GameEngine.writeBuffer = new byte[1024];
            GameEngine.writePosition = 0;
            GameEngine.writeString(game.language);
            GameEngine.writeBoolean(game.languageChosen);
            GameEngine.saveRecord(slot, GameEngine.writeBuffer);
            GameEngine.writeBuffer = null;
        }
        catch (Exception e) { }
    }

    /**
     * The game record stores no row counts. levelRows, actorCount, and the null state and length of level.aM must
     * therefore be the same at load as at save.
     */
    public final void persistGame(byte op, int slot) {
        // Any op other than 1 or 0 does nothing.
        if (op == 1)
        {
            GameEngine.readBuffer = GameEngine.loadRecord(slot);
            GameEngine.readPosition = 0;
            // A missing game record leaves every game field unchanged; only the settings load at
            // the end of this branch still runs.
            if (GameEngine.readBuffer != null)
            {
                // Six ints, then level.be, messageId and dy, in the same order as the save branch
                // writes them.
                game.eC = GameEngine.readInt();
                game.eD = GameEngine.readInt();
                game.eE = GameEngine.readInt();
                game.eT = GameEngine.readInt();
                game.eS = GameEngine.readInt();
                game.eH = GameEngine.readInt();
                game.level.be = GameEngine.readBoolean();
                messageId = GameEngine.readInt();
                game.dy = GameEngine.readBoolean();
                // Each level row stores only thirteen columns, 0, 1, 2, 5, 6, 7, 8, 13, 14, 16,
                // 17, 18 and 22, as shorts; the other columns of aL keep what they held before the
                // load.
                for (int i = 0; i < game.levelRows; i++)
                {
                    game.level.aL[i][0] = GameEngine.readShort();
                    game.level.aL[i][1] = GameEngine.readShort();
                    game.level.aL[i][2] = GameEngine.readShort();
                    game.level.aL[i][5] = GameEngine.readShort();
                    game.level.aL[i][6] = GameEngine.readShort();
                    game.level.aL[i][7] = GameEngine.readShort();
                    game.level.aL[i][8] = GameEngine.readShort();
                    game.level.aL[i][13] = GameEngine.readShort();
                    game.level.aL[i][14] = GameEngine.readShort();
                    game.level.aL[i][16] = GameEngine.readShort();
                    game.level.aL[i][17] = GameEngine.readShort();
                    game.level.aL[i][18] = GameEngine.readShort();
                    game.level.aL[i][22] = GameEngine.readShort();
                }
                // Each actor stores columns 0 to 8 as nine shorts, written in the same order by
                // the save branch.
                for (int i = 0; i < game.actorCount; i++)
                {
                    game.actorData[i][0] = GameEngine.readShort();
                    game.actorData[i][1] = GameEngine.readShort();
                    game.actorData[i][2] = GameEngine.readShort();
                    game.actorData[i][3] = GameEngine.readShort();
                    game.actorData[i][4] = GameEngine.readShort();
                    game.actorData[i][5] = GameEngine.readShort();
                    game.actorData[i][6] = GameEngine.readShort();
                    game.actorData[i][7] = GameEngine.readShort();
                    game.actorData[i][8] = GameEngine.readShort();
                    // Column 4 is adjusted after loading. Column 7 equal to 0 forces -1. Then
                    // column 3 equal to 0 with column 2 equal to 1 forces 2, which is also passed
                    // to actors[9][i]. When both apply, the second rule wins.
                    if (game.actorData[i][7] == 0)
                    {
                        game.actorData[i][4] = -1;
                    }
                    if (game.actorData[i][3] == 0 && game.actorData[i][2] == 1)
                    {
                        game.actorData[i][4] = 2;
                        // Only the second rule passes its value to actors[9][i].setState; a -1
                        // from the first rule is stored in actorData but no setState call is made
                        // for it.
                        game.actors[9][i].setState(game.actorData[i][4]);
                    }
                }
                // aM rows are read only when level.aM exists at load time; each holds four shorts,
                // columns 0 to 3.
                if (game.level.aM != null)
                {
                    for (int i = 0; i < game.level.aM.length; i++)
                    {
                        game.level.aM[i][0] = GameEngine.readShort();
                        game.level.aM[i][1] = GameEngine.readShort();
                        game.level.aM[i][2] = GameEngine.readShort();
                        game.level.aM[i][3] = GameEngine.readShort();
                    }
                }
            }
            // Settings are loaded from slot 1 after every game load, even when the game slot held
            // no record, so isExtended, stage and the other flags come back with it.
            persistSettings((byte) 1, 1);
        }
        else if (op == 0)
        {
            // Setting isExtended before the settings save below stores it in slot 1, so after any
            // game save the main menu lists the extra item at text 109.
            isExtended = true;
            // These 2048 bytes must hold the fixed fields plus every levelRows, actorCount and aM row.
            GameEngine.writeBuffer = new byte[2048];
            GameEngine.writePosition = 0;
            // Field order matches the load branch exactly: six ints, be, messageId, dy, then the
            // level rows, actors and aM rows.
            GameEngine.writeInt(game.eC);
            GameEngine.writeInt(game.eD);
            GameEngine.writeInt(game.eE);
            GameEngine.writeInt(game.eT);
            GameEngine.writeInt(game.eS);
            GameEngine.writeInt(game.eH);
            GameEngine.writeBoolean(game.level.be);
            GameEngine.writeInt(messageId);
            GameEngine.writeBoolean(game.dy);
            for (int i = 0; i < game.levelRows; i++)
            {
                GameEngine.writeShort(game.level.aL[i][0]);
                GameEngine.writeShort(game.level.aL[i][1]);
                GameEngine.writeShort(game.level.aL[i][2]);
                GameEngine.writeShort(game.level.aL[i][5]);
                GameEngine.writeShort(game.level.aL[i][6]);
                GameEngine.writeShort(game.level.aL[i][7]);
                GameEngine.writeShort(game.level.aL[i][8]);
                GameEngine.writeShort(game.level.aL[i][13]);
                GameEngine.writeShort(game.level.aL[i][14]);
                GameEngine.writeShort(game.level.aL[i][16]);
                GameEngine.writeShort(game.level.aL[i][17]);
                GameEngine.writeShort(game.level.aL[i][18]);
                GameEngine.writeShort(game.level.aL[i][22]);
            }
            for (int i = 0; i < game.actorCount; i++)
            {
                GameEngine.writeShort(game.actorData[i][0]);
                GameEngine.writeShort(game.actorData[i][1]);
                GameEngine.writeShort(game.actorData[i][2]);
                GameEngine.writeShort(game.actorData[i][3]);
                GameEngine.writeShort(game.actorData[i][4]);
                GameEngine.writeShort(game.actorData[i][5]);
                GameEngine.writeShort(game.actorData[i][6]);
                GameEngine.writeShort(game.actorData[i][7]);
                GameEngine.writeShort(game.actorData[i][8]);
            }
            if (game.level.aM != null)
            {
                for (int i = 0; i < game.level.aM.length; i++)
                {
                    GameEngine.writeShort(game.level.aM[i][0]);
                    GameEngine.writeShort(game.level.aM[i][1]);
                    GameEngine.writeShort(game.level.aM[i][2]);
                    GameEngine.writeShort(game.level.aM[i][3]);
                }
            }
            GameEngine.saveRecord(slot, GameEngine.writeBuffer);
            GameEngine.writeBuffer = null;
            // Settings go to slot 1 whatever slot the game record used, so they also carry
            // isExtended as true.
            persistSettings((byte) 0, 1);
        }
    }

    /**
     * Delegates to GameEngine.quit; no record is saved in this method.
     */
    public final void quitGame() {
        ((GameEngine)game).quit();
    }

    /**
     * Two blocks of text, 19 starting 20 px above the middle and 20 starting 10 px below it, each
     * wrapped to screen width minus 20 in font 1 with up to four visible lines.
     */
    public final void drawOverwritePrompt() {
        drawFrame();
        drawWrappedText(game.getText(19), getWidth() >> 1, getWidth() - 20, 3, (getHeight() >> 1) - 20, 17, 0, 1);
        drawWrappedText(game.getText(20), getWidth() >> 1, getWidth() - 20, 3, (getHeight() >> 1) + 10, 17, 0, 1);
    }

    /**
     * Fills the whole screen with the background colour, then draws a black outline inset 5 px
     * from every edge; most menu and prompt screens start with this.
     */
    private void drawFrame() {
        // frame
        game.graphics.setColor(15713659);
        game.graphics.fillRect(0, 0, getWidth(), getHeight());
        game.graphics.setColor(0x000000);
        game.graphics.drawRect(5, 5, getWidth() - 5 * 2, getHeight() - 5 * 2);
    }

    public final void drawMainMenu() {
        drawFrame();
        // In the demo a black banner with text 117 is drawn across the top before the header.
        if (game.demo) {
            drawDemoBanner();
        }
        // The header is text 120. The items are 110 to 116, or 109 to 116 when
        // extended, which adds one item at the top.
        drawHeader(120);
        if (!isExtended) {
            drawMenuItems(110, 116, 17);
        } else {
            drawMenuItems(109, 116, 17);
        }
    }

    /**
     * A background box 60 px high from y 40, inset 13 px from both sides, with a black outline 2
     * px inside it.
     */
    public final void drawPopupBox() {
        // background
        game.graphics.setColor(15713659);
        game.graphics.fillRect(13, 40, getWidth() - 26, 60);
        // border
        game.graphics.setColor(0x000000);
        game.graphics.drawRect(15, 42, getWidth() - 31, 55);
    }

    /**
     * Nothing is drawn while pendingMessageId is -1; any other value is the text id to show.
     */
    public final void drawPopupMessage() {
        if (pendingMessageId == -1)
        {
            return;
        }
        drawPopupBox();
    
        // draw pop-up message
        int dispY = 55;
        // dispY picks the text top: 55 by default, 65 when the text is narrower than 95 px in font
        // 1 or the id is 104, and 60 for ids 45 and 97. For id 105 under the ru layout the second
        // test sets 60 and the third puts it back to 55.
        if (stringWidth(game.getText(pendingMessageId), 1) < 95 || pendingMessageId == 104)
        {
            dispY = 65;
        }
        if (pendingMessageId == 45 || pendingMessageId == 105 && game.layoutLanguage.equals("ru") || pendingMessageId == 97)
        {
            dispY = 60;
        }
        if (pendingMessageId == 105 && game.layoutLanguage.equals("ru"))
        {
            dispY = 55;
        }
        // Up to five lines (lastRow 4) wrapped to screen width minus 70, centred, in font 1.
        drawWrappedText(game.getText(pendingMessageId), getWidth() >> 1, getWidth() - 70, 4, dispY, 17, 0, 1);
    }

    /**
     * The play field is drawn first, so the popup with the messageId text sits over the game view.
     */
    public final void drawInfoPopup() {
        game.drawPlayField();
        drawPopupBox();
        drawWrappedText(game.getText(messageId), getWidth() >> 1, getWidth() - 50, 3, 55, 17, 0, 1);
    }

    /**
     * Items 8 to 10 are drawn before header 59; both use the shared row layout of drawMenuItems.
     */
    public final void drawHelpMenu() {
        drawFrame();
        drawMenuItems(8, 10, 17);
        drawHeader(59);
    }

    /**
     * Headers are centred with anchor 65; on SCREEN 4 the header sits at y 32, three pixels higher
     * than on the other screens.
     */
    private void drawHeader(int id) {
        if (SCREEN == 4) {
            drawFontText(game.getText(id), getWidth() >> 1, 32, 65, 0);
        } else {
            drawFontText(game.getText(id), getWidth() >> 1, 35, 65, 0);
        }
    }

    public final void drawOptionsMenu() {
        drawFrame();
        // Item 52 is listed only when languageCount > 1.
        if (game.languageCount > 1) {
            drawMenuItems(50, 52, 17);
        } else {
            drawMenuItems(50, 51, 17);
        }
        // The header comes after the item rows, so drawMenuItems has already set fontHeight from
        // font 0 or 2.
        drawHeader(57);
    }

    /**
     * Every call stops all sound before drawing, so nothing plays behind the pause menu.
     */
    public final void drawPauseMenu() {
        game.sound.stopAll();
        drawFrame();
        drawHeader(49);
        // Items 11 to 16; items 13 and 14 get the on or off texts appended in drawMenuItems.
        drawMenuItems(11, 16, 17);
    }
    
    /**
     * Text 56 in a column of screen width minus 150, starting 20 px above the middle, up to four
     * lines.
     */
    public final void drawNoticeScreen() {
        drawFrame();
        drawWrappedText(game.getText(56), getWidth() >> 1, getWidth() - 150, 3, (getHeight() >> 1) - 20, 17, 0, 1);
    }

    public final void drawStageTitle() {
        final int xPos = getWidth() >> 1;
        drawFrame();
        // Stages 1 to 5 select texts 28 to 32 (stage 3 gives 30). Stage 6 shows messageId instead.
        if (game.stage != 6)
        {
            drawWrappedText(game.getText(28 + game.stage - 1), xPos, getWidth() - 60, 9, 35, 17, 0, 1);
        }
        else
        {
            drawWrappedText(game.getText(messageId), xPos, getWidth() - 60, 9, 35, 17, 0, 1);
        }
    }

    /**
     * Text 123 at a quarter of the height appears only once demoOver is set, and text 118 at mid
     * height only when buyUrl is set; with neither, only the frame is drawn.
     */
    public final void drawBuyScreen() {
        drawFrame();
        if (game.demoOver)
        {
            drawWrappedText(game.getText(123), getWidth() >> 1, getWidth() - 80, 3, getHeight() >> 2, 17, 0, 1);
        }
        if (game.buyUrl != null)
        {
            drawWrappedText(game.getText(118), getWidth() >> 1, getWidth() - 80, 3, getHeight() >> 1, 17, 0, 1);
        }
    }

    /**
     * Black background with text 121 in font 2, up to sixteen lines (lastRow 15), starting 30 px
     * above a quarter of the height.
     */
    public final void drawStory() {
        game.graphics.setColor(0x000000);
        game.graphics.fillRect(0, 0, getWidth(), getHeight());
        drawWrappedText(game.getText(121), getWidth() >> 1, getWidth() - 70, 15, (getHeight() >> 2) - 30, 17, 0, 2);
    }

    /**
     * Wrap width is a fixed 116 px with up to nine lines from y 50; longer text scrolls through
     * scrollIndex, and drawWrappedText then adds the arrows.
     */
    public final void drawControlsText() {
        drawFrame();
        drawHeader(8);
        drawWrappedText(game.getText(65), getWidth() >> 1, 116, 8, 50, 17, 0, 1);
    }

    /**
     * Same layout as the controls text, with header 10 and body text 63.
     */
    public final void drawTipsText() {
        drawFrame();
        drawHeader(10);
        drawWrappedText(game.getText(63), getWidth() >> 1, 116, 8, 50, 17, 0, 1);
    }

    /**
     * Header 9, then in the demo the banner, then one body text chosen by region.
     */
    public final void drawAboutText() {
        drawFrame();
        drawHeader(9);
        if (game.demo) {
            drawDemoBanner();
        }
        // draw region
        if (game.region.equals("northamerica")) {
            drawWrappedText(game.getText(119), getWidth() >> 1, 116, 8, 50, 17, 0, 1);
        } else if (game.region.equals("sprint")) {
            drawWrappedText(game.getText(122), getWidth() >> 1, 116, 8, 50, 17, 0, 1);
        } else {
            drawWrappedText(game.getText(64), getWidth() >> 1, 116, 8, 50, 17, 0, 1);
        }
    }

    /**
     * Header 6 above text 70, with up to three lines (lastRow 2) starting 20 px above the middle.
     */
    public final void drawQuitPrompt() {
        drawFrame();
        drawHeader(6);
        drawWrappedText(game.getText(70), getWidth() >> 1, getWidth() - 60, 2, (getHeight() >> 1) - 20, 17, 0, 1);
    }

    /**
     * Text 17 in the same position and width as the quit prompt, without a header.
     */
    public final void drawBackPrompt() {
        drawFrame();
        drawWrappedText(game.getText(17), getWidth() >> 1, getWidth() - 60, 2, (getHeight() >> 1) - 20, 17, 0, 1);
    }

    /**
     * The black strip is twice the width of text 117 as measured by the font 2 table, centred, 20
     * px high from y 3; the text is drawn over it in font 2 at y 17.
     */
    private void drawDemoBanner() {
        final int rectLen = stringWidth(game.getText(117), 2) * 2;
        game.graphics.setColor(0x000000);
        game.graphics.fillRect((getWidth() >> 1) - (rectLen >> 1), 3, rectLen, 20);
        drawFontText(game.getText(117), getWidth() >> 1, 17, 65, 2);
    }

    /**
     * Lists game.languageCount languages, five rows at a time. labels has 19 entries, so languageCount must not exceed
     * 19.
     */
    public final void drawLanguageMenu() {
        drawFrame();
        // Each call sets game.volume to 0 and passes it to Sound.setVolume.
        game.volume = 0;
        Sound.setVolume(5, game.volume);

        // draw title
        drawFontText(game.getText(92), 104, 43, 65, 0);

        // Each language code is matched by its prefix to a display label; any code with an
        // unmatched prefix falls back to text 124, the same label as uk.
        for (int i = 0; i < game.languageCount; i++)
        {
            if (game.languages[i].startsWith("bp"))
            {
                labels[i] = game.getText(127);
            }
            else if (game.languages[i].startsWith("cz"))
            {
                labels[i] = game.getText(125);
            }
            else if (game.languages[i].startsWith("de"))
            {
                labels[i] = game.getText(126);
            }
            else if (game.languages[i].startsWith("el"))
            {
                labels[i] = game.getText(136);
            }
            else if (game.languages[i].startsWith("en"))
            {
                labels[i] = game.getText(128);
            }
            else if (game.languages[i].startsWith("es"))
            {
                labels[i] = game.getText(134);
            }
            else if (game.languages[i].startsWith("fr"))
            {
                labels[i] = game.getText(131);
            }
            else if (game.languages[i].startsWith("it"))
            {
                labels[i] = game.getText(130);
            }
            else if (game.languages[i].startsWith("pl"))
            {
                labels[i] = game.getText(132);
            }
            else if (game.languages[i].startsWith("pt"))
            {
                labels[i] = game.getText(129);
            }
            else if (game.languages[i].startsWith("ru"))
            {
                labels[i] = game.getText(135);
            }
            else if (game.languages[i].startsWith("sn"))
            {
                labels[i] = game.getText(133);
            }
            else if (game.languages[i].startsWith("uk"))
            {
                labels[i] = game.getText(124);
            }
            else
            {
                labels[i] = game.getText(124);
            }
        }
        // firstRow keeps the selected row as the last visible one once it passes row 4:
        // scrollIndex 7 gives firstRow 3 and rows 3 to 7, while scrollIndex 3 shows rows 0 to 4.
        int firstRow = 0;
        if (scrollIndex < 5)
        {
            firstRow = 0;
        }
        else
        {
            firstRow = scrollIndex - 5 + 1;
        }
        int endRow = firstRow + 5;
        // With five or fewer languages every row is drawn and the window above is ignored.
        if (game.languageCount < 6)
        {
            firstRow = 0;
            endRow = game.languageCount;
        }

        // draw Language name
        for (int i = firstRow; i < endRow; i++)
        {
            try
            {
                // The selected row gets a two-pixel red underline 4 and 5 px below its y, as wide
                // as the label measured with charAdvance after font 1 is loaded. Row y is 64 + (i
                // - firstRow) * (fontHeight + 10).
                if (scrollIndex == i)
                {
                    ((GameEngine)game).loadFont(fonts[1]);

                    // draw red underline of language name
                    final int strWidth = measureText(labels[i]);
                    game.graphics.setColor(0xff0000);
                    game.graphics.drawLine((getWidth() >> 1) - (strWidth >> 1), 64 + (i - firstRow) * (fontHeight + 10) + 4, (getWidth() >> 1) - (strWidth >> 1) + strWidth, 64 + (i - firstRow) * (fontHeight + 10) + 4);
                    game.graphics.drawLine((getWidth() >> 1) - (strWidth >> 1), 64 + (i - firstRow) * (fontHeight + 10) + 5, (getWidth() >> 1) - (strWidth >> 1) + strWidth, 64 + (i - firstRow) * (fontHeight + 10) + 5);

                    drawFontText(labels[i], getWidth() >> 1, 64 + (i - firstRow) * (fontHeight + 10), 65, 1);
                }
                else
                {
                    drawFontText(labels[i], getWidth() >> 1, 64 + (i - firstRow) * (fontHeight + 10), 65, 1);
                }
            }
            catch (Exception e) { }
        }

        // draw two arrows
        final int arrowY = 214;
        // Both arrows are drawn at y 214 on every call, whether or not more rows lie above or
        // below.
        drawArrow(3, 91, arrowY);    // down
        drawArrow(2, 104, arrowY);    // up
    }

    /**
     * Draws item labels minIdx to maxIdx as rows fontHeight + 6 apart from yStart, the row whose
     * offset from minIdx equals selectedRow in font 2 and the others in font 0. Rows are drawn
     * only on SCREEN 4, 7, 14 and 17; on any other screen the method draws nothing.
     */
    private void drawMenuItems(int minIdx, int maxIdx, int anchor) {
        // yStart is 85 by default, 55 on SCREEN 14, and on SCREEN 4 55, or 45 when isExtended adds
        // the extra top item.
        int yStart = 85;
        if (SCREEN == 14)
        {
            yStart = 55;
        }
        else if (SCREEN == 4)
        {
            if (!isExtended)
            {
                yStart = 55;
            }
            else
            {
                yStart = 45;
            }
        }
        if (SCREEN == 4 || SCREEN == 17 || SCREEN == 7 || SCREEN == 14) {
            for (int i = minIdx; i <= maxIdx; i++) {
                // rows hidden on this screen shift the following rows up
                int yOffs = 0;
                // On SCREEN 14 with languageCount at most 1, the second row is skipped and later rows move up
                // one.
                if (SCREEN == 14) {
                    if (game.languageCount <= 1) {
                        if (i - minIdx == 1) {
                            continue;
                        } else if (i - minIdx > 1) {
                            yOffs = -1;
                        }
                    }
                } else if (SCREEN == 4) {
                    // On SCREEN 4, rows are skipped depending on which of siteUrl and moreGamesUrl is null, on demo
                    // and buyUrl, and on isExtended. yOffs moves the rows after a skipped one up by
                    // the number of rows skipped above them.
                    if (game.moreGamesUrl == null && game.siteUrl != null) {
                        // Example: moreGamesUrl null, siteUrl set, demo with buyUrl, not extended:
                        // offset 2 is skipped and offsets 3 and up move up one row.
                        if (game.demo && game.buyUrl != null) {
                            if (isExtended) {
                                if (i - minIdx == 3) {
                                    continue;
                                } else if (i - minIdx > 3) {
                                    yOffs = -1;
                                }
                            } else if (i - minIdx == 2) {
                                continue;
                            } else if (i - minIdx > 2) {
                                yOffs = -1;
                            }
                        } else if (isExtended) {
                            if (i - minIdx == 3) {
                                continue;
                            } else if (i - minIdx > 3) {
                                yOffs = -1;
                            }
                        } else if (i - minIdx == 2) {
                            continue;
                        } else if (i - minIdx > 2) {
                            yOffs = -1;
                        }
                    }
                    // The opposite case, siteUrl null with moreGamesUrl set, skips offset 4 when
                    // extended or offset 3 otherwise, whatever demo and buyUrl are.
                    if (game.siteUrl == null && game.moreGamesUrl != null) {
                        if (game.demo && game.buyUrl != null) {
                            if (isExtended) {
                                if (i - minIdx == 4) {
                                    continue;
                                } else if (i - minIdx > 4) {
                                    yOffs = -1;
                                }
                            } else if (i - minIdx == 3) {
                                continue;
                            } else if (i - minIdx > 3) {
                                yOffs = -1;
                            }
                        } else if (isExtended) {
                            if (i - minIdx == 4) {
                                continue;
                            } else if (i - minIdx > 4) {
                                yOffs = -1;
                            }
                        } else if (i - minIdx == 3) {
                            continue;
                        } else if (i - minIdx > 3) {
                            yOffs = -1;
                        }
                    }
                    // With both null two adjacent rows go, offsets 3 and 4 when extended or 2 and
                    // 3 otherwise, and later rows move up two.
                    if (game.moreGamesUrl == null && game.siteUrl == null) {
                        if (game.demo && game.buyUrl != null) {
                            if (isExtended) {
                                if (i - minIdx == 4 || i - minIdx == 3) {
                                    continue;
                                } else if (i - minIdx > 4) {
                                    yOffs = -2;
                                }
                            } else if (i - minIdx == 3 || i - minIdx == 2) {
                                continue;
                            } else if (i - minIdx > 3) {
                                yOffs = -2;
                            }
                        } else if (isExtended) {
                            if (i - minIdx == 4 || i - minIdx == 3) {
                                continue;
                            } else if (i - minIdx > 4) {
                                yOffs = -2;
                            }
                        } else if (i - minIdx == 3 || i - minIdx == 2) {
                            continue;
                        } else if (i - minIdx > 3) {
                            yOffs = -2;
                        }
                    }
                    // Without demo, or when buyUrl is null, one more row is skipped. The offset for rows
                    // after it is recomputed here and replaces any earlier value: -1 when siteUrl and
                    // moreGamesUrl are both set, -2 when one is null, -3 when both are.
                    if (!game.demo || game.demo && game.buyUrl == null) {
                        if (isExtended) {
                            if (i - minIdx == 5) {
                                continue;
                            } else if (i - minIdx > 5) {
                                if (game.siteUrl != null && game.moreGamesUrl != null) {
                                    yOffs = -1;
                                } else {
                                    yOffs = -2;
                                }
                                if (game.siteUrl == null && game.moreGamesUrl == null) {
                                    yOffs = -3;
                                }
                            }
                        } else if (i - minIdx == 4) {
                            continue;
                        } else if (i - minIdx > 4) {
                            if (game.siteUrl != null && game.moreGamesUrl != null) {
                                yOffs = -1;
                            } else {
                                yOffs = -2;
                            }
                            if (game.siteUrl == null && game.moreGamesUrl == null) {
                                yOffs = -3;
                            }
                        }
                    }
                }
                // rowOffset carries the skip offset into the row position; the two layout checks
                // below can move some later rows down one on SCREEN 4.
                rowOffset = yOffs;
                // In the demo with buyUrl set and one of seven layouts, rows past offset 4 when
                // extended, or past 3 otherwise, get one added to rowOffset.
                if (game.demo && game.buyUrl != null && SCREEN == 4 && (game.layoutLanguage.equals("fr") || game.layoutLanguage.equals("it") || game.layoutLanguage.equals("pt") || game.layoutLanguage.equals("ru") || game.layoutLanguage.equals("bp") || game.layoutLanguage.equals("sn") || game.layoutLanguage.equals("es"))) {
                    if (isExtended) {
                        if (i - minIdx > 4 || i - minIdx > 5) {
                            rowOffset += 1;
                        }
                    } else if (i - minIdx > 3 || i - minIdx > 4) {
                        rowOffset += 1;
                    }
                }
                // For eight layout prefixes on SCREEN 4 the same rows get rowOffset set from yOffs
                // plus one instead of added to, so a row matched by both checks still moves down
                // only one.
                if (SCREEN == 4 && (game.layoutLanguage.startsWith("el") || game.layoutLanguage.startsWith("fr") || game.layoutLanguage.startsWith("it") || game.layoutLanguage.startsWith("es") || game.layoutLanguage.startsWith("ru") || game.layoutLanguage.startsWith("bp") || game.layoutLanguage.startsWith("pt") || game.layoutLanguage.startsWith("sn"))) {
                    if (isExtended) {
                        if (i - minIdx > 4 || i - minIdx > 5) {
                            rowOffset = yOffs + 1;
                        }
                    } else if (i - minIdx > 3 || i - minIdx > 4) {
                        rowOffset = yOffs + 1;
                    }
                }
                // draw menu items
                String tmpStr = null;
                // When extended, item 1 shows label 7; every other item uses itemLabel with its
                // own number.
                if (isExtended) {
                    if (i == 1) {
                        tmpStr = ((GameEngine)game).itemLabel(7);
                    } else {
                        tmpStr = ((GameEngine)game).itemLabel(i);
                    }
                } else {
                    tmpStr = ((GameEngine)game).itemLabel(i);
                }
                // Items 50 and 13 append text 83 when soundOn is true and 84 when it is false. Items 51
                // and 14 do the same for optionOn.
                if (i == 50 || i == 13) {
                    if (!game.soundOn) {
                        tmpStr = tmpStr + " " + game.getText(84);
                    }
                    if (game.soundOn) {
                        tmpStr = tmpStr + " " + game.getText(83);
                    }
                }
                // optionOn true appends text 83 and false appends 84, the same pair the sound
                // items use.
                if (i == 51 || i == 14) {
                    tmpStr = tmpStr + " " + game.getText(83 + (optionOn ? 0 : 1));
                }
                // per-language vertical adjustment of the in-game menu rows
                int yTransl = 0;
                // Outside SCREEN 4, or for layouts outside the eight prefixes, rows are drawn with
                // no extra shift; otherwise the branch below works out yTransl in pixels from
                // isExtended, demo, buyUrl, the layout and the row offset.
                if (!game.layoutLanguage.startsWith("el") && !game.layoutLanguage.startsWith("pt") && !game.layoutLanguage.startsWith("fr") && !game.layoutLanguage.startsWith("it") && !game.layoutLanguage.startsWith("es") && !game.layoutLanguage.startsWith("ru") && !game.layoutLanguage.startsWith("bp") && !game.layoutLanguage.startsWith("sn") || SCREEN != 4)
                {
                    if (i - minIdx == selectedRow) {
                        drawWrappedText(tmpStr, 104, getWidth() - 10, 2, yStart + (i - minIdx + rowOffset) * (fontHeight + 6), anchor, 0, 2);
                    } else {
                        drawWrappedText(tmpStr, 104, getWidth() - 10, 2, yStart + (i - minIdx + rowOffset) * (fontHeight + 6), anchor, 0, 0);
                    }
                }
                else
                {
                    // First pass: extended without demo gives offsets above 5 a shift of -18 for
                    // seven layouts and 6 for el, and offset 5 a shift of -6.
                    if (isExtended && !game.demo)
                    {
                        if (i - minIdx > 5)
                        {
                            if (game.layoutLanguage.equals("fr") || game.layoutLanguage.equals("it") || game.layoutLanguage.equals("es") || game.layoutLanguage.equals("ru") || game.layoutLanguage.equals("bp") || game.layoutLanguage.equals("pt") || game.layoutLanguage.equals("sn"))
                            {
                                yTransl = -18;
                            }
                            else
                            {
                                yTransl = 6;
                            }
                        }
                        else if (i - minIdx > 4)
                        {
                            yTransl = -6;
                        }
                    }
                    else if (game.demo && game.buyUrl != null)
                    {
                        if (game.layoutLanguage.startsWith("fr") || game.layoutLanguage.startsWith("it") || game.layoutLanguage.startsWith("es") || game.layoutLanguage.startsWith("ru") || game.layoutLanguage.startsWith("el") || game.layoutLanguage.startsWith("bp") || game.layoutLanguage.startsWith("pt") || game.layoutLanguage.startsWith("sn"))
                        {
                            if (!isExtended)
                            {
                                if (game.layoutLanguage.startsWith("el"))
                                {
                                    if (i - minIdx > 4)
                                    {
                                        yTransl = 6;
                                    }
                                    else if (i - minIdx > 3)
                                    {
                                        yTransl = -6;
                                    }
                                }
                                else
                                {
                                    if (i - minIdx > 4)
                                    {
                                        yTransl = -8;
                                    }
                                    else if (i - minIdx > 3)
                                    {
                                        yTransl = -18;
                                    }
                                }
                            }
                            else
                            {
                                if (game.layoutLanguage.startsWith("el"))
                                {
                                    if (i - minIdx > 5)
                                    {
                                        yTransl = 3;
                                    }
                                    else if (i - minIdx > 4)
                                    {
                                        yTransl = -6;
                                    }
                                    else if (i - minIdx > 3)
                                    {
                                        yTransl = 0;
                                    }
                                }
                                else
                                {
                                    if (i - minIdx > 5)
                                    {
                                        yTransl = -6;
                                    }
                                    else if (i - minIdx > 4)
                                    {
                                        yTransl = -18;
                                    }
                                }
                            }
                        }
                    }
                    else if (i - minIdx > 5)
                    {
                        if (game.layoutLanguage.startsWith("el"))
                        {
                            yTransl = -8;
                        }
                        else
                        {
                            yTransl = -18;
                        }
                    }
                    else if (i - minIdx > 4)
                    {
                        if (game.layoutLanguage.startsWith("el"))
                        {
                            yTransl = -8;
                        }
                        else
                        {
                            yTransl = -18;
                        }
                    }
                    // Inside this branch this test is met, so this second pass sets yTransl again
                    // and wins wherever it assigns: extended without demo gives offsets above 5
                    // -18, or -6 for el, and offset 5 gives 0; the demo case repeats the first
                    // pass; other cases give el -12 above 5 and -8 at 5, and -18 for the rest.
                    if ((game.layoutLanguage.startsWith("el") || game.layoutLanguage.startsWith("pt") || game.layoutLanguage.startsWith("bp") || game.layoutLanguage.startsWith("fr") || game.layoutLanguage.startsWith("it") || game.layoutLanguage.startsWith("es") || game.layoutLanguage.startsWith("ru") || game.layoutLanguage.startsWith("sn")) && SCREEN == 4)
                    {
                        if (isExtended && !game.demo)
                        {
                            if (i - minIdx > 5)
                            {
                                if (game.layoutLanguage.startsWith("fr") || game.layoutLanguage.startsWith("it") || game.layoutLanguage.startsWith("es") || game.layoutLanguage.startsWith("ru") || game.layoutLanguage.startsWith("bp") || game.layoutLanguage.startsWith("pt") || game.layoutLanguage.startsWith("sn"))
                                {
                                    yTransl = -18;
                                }
                                else
                                {
                                    yTransl = -6;
                                }
                            }
                            else if (i - minIdx > 4)
                            {
                                yTransl = 0;
                            }
                        }
                        else if (game.demo && game.buyUrl != null)
                        {
                            if (game.layoutLanguage.startsWith("fr") || game.layoutLanguage.startsWith("it") || game.layoutLanguage.startsWith("es") || game.layoutLanguage.startsWith("ru") || game.layoutLanguage.startsWith("el") || game.layoutLanguage.startsWith("bp") || game.layoutLanguage.startsWith("pt") || game.layoutLanguage.startsWith("sn"))
                            {
                                if (!isExtended)
                                {
                                    if (game.layoutLanguage.startsWith("el"))
                                    {
                                        if (i - minIdx > 4)
                                        {
                                            yTransl = 6;
                                        }
                                        else if (i - minIdx > 3)
                                        {
                                            yTransl = -6;
                                        }
                                    }
                                    else
                                    {
                                        if (i - minIdx > 4)
                                        {
                                            yTransl = -8;
                                        }
                                        else if (i - minIdx > 3)
                                        {
                                            yTransl = -18;
                                        }
                                    }
                                }
                                else
                                {
                                    if (game.layoutLanguage.startsWith("el"))
                                    {
                                        if (i - minIdx > 5)
                                        {
                                            yTransl = 3;
                                        }
                                        else if (i - minIdx > 4)
                                        {
                                            yTransl = -6;
                                        }
                                        else if (i - minIdx > 3)
                                        {
                                            yTransl = 0;
                                        }
                                    }
                                    else
                                    {
                                        if (i - minIdx > 5)
                                        {
                                            yTransl = -6;
                                        }
                                        else if (i - minIdx > 4)
                                        {
                                            yTransl = -18;
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            if (i - minIdx > 5)
                            {
                                if (game.layoutLanguage.startsWith("el"))
                                {
                                    yTransl = -12;
                                }
                                else
                                {
                                    yTransl = -18;
                                }
                            }
                            else if (i - minIdx > 4)
                            {
                                if (game.layoutLanguage.startsWith("el"))
                                {
                                    yTransl = -8;
                                }
                                else
                                {
                                    yTransl = -18;
                                }
                            }
                        }
                    }
                    // Example: fontHeight 10, yStart 55, offset 2 and rowOffset -1 put the row at
                    // 55 + 1 * 16 + yTransl = 71 + yTransl.
                    if (i - minIdx == selectedRow) {
                        drawWrappedText(tmpStr, 104, getWidth() - 10, 2, yStart + (i - minIdx + rowOffset) * (fontHeight + 6) + yTransl, anchor, 0, 2);
                    } else {
                        drawWrappedText(tmpStr, 104, getWidth() - 10, 2, yStart + (i - minIdx + rowOffset) * (fontHeight + 6) + yTransl, anchor, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Called once per frame: while fadeStep runs from 0 to 45 it clears to black, loads in steps
     * and draws fadeImage centred; the call after step 45 ends the intro and moves on to SCREEN 3.
     */
    public final void playIntro() {
        // intro
        if (fadeStep <= 45) {
            // cover all screen by solid black color
            game.graphics.setColor(0x000000);
            game.graphics.fillRect(0, 0, getWidth(), getHeight());
            // Each load runs on its own frame: Random and logoScreenImage at step 15, the sound and level setup at
            // 20, and fadeImage at 25.
            switch (fadeStep) {
                case 15:
                    game.random = new Random();
                    game.logoScreenImage = ResourceLoader.getImage(59392);
                    break;
                case 20:
                    game.sound.loadTunes();
                    game.level.createTables();
                    game.level.clear();
                    break;
                default:
                    break;
            }
            // fadeImage is loaded only at step 25, so the earlier frames pass whatever fadeImage
            // held to drawImage.
            if (fadeStep == 25) {
                fadeImage = ResourceLoader.getImage(63488);
            }
            GameEngine.drawImage(game.graphics, fadeImage, getWidth() >> 1, getHeight() >> 1, 3);
            fadeStep++;
        } else {
            // fadeImage is released and fadeStep reset, so a later intro starts again from step 0.
            fadeImage = null;
            fadeStep = 0;
            SCREEN = 3;
            // Tune 0 starts only when soundOn is set; onScreenChanged then clears the soft keys
            // for SCREEN 3.
            if (game.soundOn) {
                game.sound.play(0);
            }
            onScreenChanged();
            // If pendingReturn was set during the intro, the screen moves straight on to 35 with
            // sound stopped, and onScreenChanged runs a second time to give set 16.
            if (pendingReturn) {
                pendingReturn = false;
                SCREEN = 35;
                game.sound.stopAll();
                onScreenChanged();
            }
        }
    }

    public final void loadLanguage() {
        // load currently selected language
        if (!game.languageChosen) {
            game.chooseLocaleLanguage();
        }
        game.loadTexts(game.language);
        // The logo is chosen by the prefix of language, and unknown codes use the English image. loadTexts(language)
        // runs before the choice, and buildFonts and setLayoutLanguage(language) run after it.
        if (game.language.startsWith("cz")) {
            // Czech language
            game.languageLogo = ResourceLoader.getImage(33798);
        } else if (game.language.startsWith("de")) {
            // German language
            game.languageLogo = ResourceLoader.getImage(34822);
        } else if (game.language.startsWith("bp")) {
            game.languageLogo = ResourceLoader.getImage(35846);
        } else if (game.language.startsWith("uk")) {
            game.languageLogo = ResourceLoader.getImage(36870);
        } else if (game.language.startsWith("en")) {
            // English language
            game.languageLogo = ResourceLoader.getImage(37894);
        } else if (game.language.startsWith("pt")) {
            // Portuguese language
            game.languageLogo = ResourceLoader.getImage(38918);
        } else if (game.language.startsWith("it")) {
            // Italian language
            game.languageLogo = ResourceLoader.getImage(39942);
        } else if (game.language.startsWith("fr")) {
            // French language
            game.languageLogo = ResourceLoader.getImage(40966);
        } else if (game.language.startsWith("pl")) {
            // Polish language
            game.languageLogo = ResourceLoader.getImage(41990);
        } else if (game.language.startsWith("sn")) {
            game.languageLogo = ResourceLoader.getImage(43014);
        } else if (game.language.startsWith("es")) {
            // Spanish language
            game.languageLogo = ResourceLoader.getImage(44038);
        } else if (game.language.startsWith("ru")) {
            // Russian language
            game.languageLogo = ResourceLoader.getImage(45062);
        } else if (game.language.startsWith("el")) {
            // Greek language
            game.languageLogo = ResourceLoader.getImage(46086);
        } else {
            game.languageLogo = ResourceLoader.getImage(37894);
        }
        game.buildFonts();
        game.setLayoutLanguage(game.language);
    }

    public final void drawLogoScreen() {
        game.graphics.setColor(0x000000);
        game.graphics.fillRect(0, 0, getWidth(), getHeight());
        // logoScreenImage sits at the bottom-left (anchor 20, y = height minus image height). The language logo
        // is drawn at x 0 only when layoutLanguage is exactly "en", and at x 16 otherwise.
        GameEngine.drawImage(game.graphics, game.logoScreenImage, 0, getHeight() - game.logoScreenImage.getHeight(), 20);
        // draw language logo
        if (game.layoutLanguage.equals("en")) {
            GameEngine.drawImage(game.graphics, game.languageLogo, 0, 0, 20);
        } else {
            GameEngine.drawImage(game.graphics, game.languageLogo, 16, 0, 20);
        }
        // Text 102 in font 2, wrapped to screen width minus 20, starting 30 px above the bottom
        // edge.
        drawWrappedText(game.getText(102), getWidth() >> 1, getWidth() - 20, 2, getHeight() - 30, 17, 0, 2);
    }

    public final void drawStoryPrompt() {
        drawFrame();
        // Text 18 in font 1, up to four lines from 20 px above the middle.
        drawWrappedText(game.getText(18), getWidth() >> 1, getWidth() - 60, 3, (getHeight() >> 1) - 20, 17, 0, 1);
    }

    public final void drawPausedScreen() {
        game.graphics.setColor(0x000000);
        game.graphics.fillRect(0, 0, getWidth(), getHeight());
        // Text 49 wrapped to a quarter of the screen width, so it breaks into short lines, in font
        // 2 on black.
        drawWrappedText(game.getText(49), getWidth() >> 1, getWidth() >> 2, 3, (getHeight() >> 2) + 25, 17, 0, 2);
    }

    public final void drawSplashImage() {
        game.graphics.setColor(0x000000);
        // cover all screen by solid black color
        game.graphics.fillRect(0, 0, getWidth(), getHeight());
        // splashImage is centred with anchor 3 over black, and text 50 is drawn over it near the
        // top quarter.
        GameEngine.drawImage(game.graphics, game.splashImage, getWidth() >> 1, getHeight() >> 1, 3);
        drawWrappedText(game.getText(50), getWidth() >> 1, getWidth() >> 2, 3, (getHeight() >> 2) + 10, 17, 0, 2);
    }

    /**
     * Called after SCREEN changes, as playIntro does: picks the soft-key set for the new screen
     * and, except on screens 4 and 23, puts the selection back on the first row. Screens with no
     * case keep the previous soft-key labels.
     */
    public final void onScreenChanged() {
        switch (SCREEN)
        {
            case 1:
                setSoftKeysForScreen(3);
                break;
            case 2:
                clearSoftKeys();
                break;
            case 3:
                clearSoftKeys();
                break;
            case 4:
                setSoftKeysForScreen(1);
                break;
            case 6:
                setSoftKeysForScreen(6);
                break;
            case 7:
                setSoftKeysForScreen(2);
                break;
            case 8:
                setSoftKeysForScreen(6);
                break;
            case 9:
                setSoftKeysForScreen(6);
                break;
            case 11:
                clearSoftKeys();
                break;
            case 12:
                // Screens 12 and 29 record themselves in game.resumeScreen.
                game.resumeScreen = SCREEN;
                setSoftKeysForScreen(0);
                break;
            case 13:
                setSoftKeysForScreen(4);
                break;
            case 14:
                // Screen 14 also sets initialRow to 5 before its soft keys.
                initialRow = 5;
                setSoftKeysForScreen(1);
                break;
            case 17:
                setSoftKeysForScreen(2);
                break;
            case 18:
                setSoftKeysForScreen(3);
                break;
            case 19:
                setSoftKeysForScreen(3);
                break;
            case 22:
                setSoftKeysForScreen(2);
                break;
            case 23:
                // SCREEN 23 uses set 3 when buyUrl is set, and set 4 otherwise.
                if (game.buyUrl != null)
                {
                    setSoftKeysForScreen(3);
                }
                else
                {
                    setSoftKeysForScreen(4);
                }
                break;
            case 25:
                setSoftKeysForScreen(3);
                break;
            case 26:
                setSoftKeysForScreen(3);
                break;
            case 27:
                // Screens 27 and 28 reset the shared scrollIndex to 0, so their list or text
                // starts at the top.
                scrollIndex = 0;
                setSoftKeysForScreen(4);
                break;
            case 28:
                scrollIndex = 0;
                setSoftKeysForScreen(4);
                break;
            case 29:
                game.resumeScreen = SCREEN;
                setSoftKeysForScreen(0);
                break;
            case 33:
                setSoftKeysForScreen(2);
                break;
            case 34:
                clearSoftKeys();
                break;
            case 35:
                setSoftKeysForScreen(16);
                break;
            default:
                break;
        }
        // Screens 4 and 23 keep selectedRow, so returning to them leaves the cursor on the row it
        // was on.
        if (SCREEN != 4 && SCREEN != 23)
        {
            // force to first item
            selectedRow = 0;
        }
    }

    /**
     * Draws a red triangle 10 px wide and 5 rows high with its top-left at (x, y): rows of 10, 8,
     * 6, 4 and 2 px for kind 3 pointing down, the reverse for kind 2 pointing up; any other kind
     * draws nothing.
     */
    private void drawArrow(int kind, int x, int y) {
        // set red color of arrow
        game.graphics.setColor(0xff0000);

        if (kind == 2)
        {
            // up arrow
            game.graphics.drawLine(x, y + 4, x + 9, y + 4);
            game.graphics.drawLine(1 + x, y + 3, 1 + x + 7, y + 3);
            game.graphics.drawLine(2 + x, y + 2, 2 + x + 5, y + 2);
            game.graphics.drawLine(3 + x, y + 1, 3 + x + 3, y + 1);
            game.graphics.drawLine(4 + x, y, 4 + x + 1, y);
        }
        else if (kind == 3)
        {
            // down arrow
            game.graphics.drawLine(x, y, x + 9, y);
            game.graphics.drawLine(1 + x, y + 1, 1 + x + 7, y + 1);
            game.graphics.drawLine(2 + x, y + 2, 2 + x + 5, y + 2);
            game.graphics.drawLine(3 + x, y + 3, 3 + x + 3, y + 3);
            game.graphics.drawLine(4 + x, y + 4, 4 + x + 1, y + 4);
        }
    }

    /**
     * Splits str into lines no wider than maxWidth, then draws up to lastRow + 1 of them from
     * scrollIndex on, starting at yPos, at xPos with an anchor from dispMode. A '^' forces a line
     * break and a line starting with '~' is drawn in font 2 with anchor 17. It updates the shared
     * fontHeight, lineStep, scrollIndex, lastLineIndex and textX, which other methods read.
     */
    public final void drawWrappedText(String str, final int xPos, int maxWidth, int lastRow, int yPos, int dispMode, int space, int fontIdx) {
        // reset last character info
        lastCharWidth = 0;
        
        // load font
        switch (fontIdx) {
            case 0:
                ((GameEngine)game).loadFont(fonts[0]);
                break;
            case 1:
                ((GameEngine)game).loadFont(fonts[1]);
                break;
            case 2:
                ((GameEngine)game).loadFont(fonts[2]);
                break;
            default:
                break;
        }
        ascent = game.defaultFont.getBaselinePosition();
        ascent = ((GameEngine)game).getFontHeight();
        // lineStep is 12 for fonts 0, 1 and 2; any other fontIdx keeps the previous value, which
        // starts at 18 and may be 14 or 10 from an earlier call on screen 9 or 12.
        if (fontIdx == 2)
        {
            lineStep = 12;
        }
        if (fontIdx == 0)
        {
            lineStep = 12;
        }
        if (fontIdx == 1)
        {
            lineStep = 12;
        }
        // fontHeight is shared with drawMenuItems and drawLanguageMenu, which use it for row
        // spacing.
        fontHeight = ascent;
        int linesCount = -1, strWidth = 0;
        final char[] chars = str.toCharArray();
        // calculate wrapped text
        final int charsLen = str.length();
        // The break table is sized from the text length and the wrap width: 200 chars at maxWidth 188
        // give 200 * 7 / 188 + 150 = 157 entries. maxWidth must be positive, since it divides here.
        final int[] breaks = new int[charsLen * 7 / maxWidth + 150];
        final int[] lineWidths = new int[breaks.length - 1];
        breaks[0] = -1;
        for (int i = 0; i < charsLen; i++)
        {
            // store length of last character
            lastCharWidth = ((GameEngine)game).charAdvance(chars[i]);
            // count the length of word
            if (chars[i] != ' ' && chars[i] != '^') {
                strWidth += lastCharWidth;
            }
            // A word joins the open line only if the line's width, the word and one separator
            // still fit in maxWidth pixels. Otherwise it opens a new line. The first word, when
            // linesCount is still -1, always opens line 0. The separator is left out of both
            // lines, and for the final character the end index is i + 1 so the last letter is
            // kept.
            if (i == charsLen - 1 || chars[i] == ' ' || chars[i] == '^')
            {
                // defines whether
                // word fits current line
                if (linesCount != -1 && lineWidths[linesCount] + strWidth + lastCharWidth <= maxWidth)
                {
                    // add space to current line
                    lineWidths[linesCount] += lastCharWidth;
                }
                else
                {
                    // new line is added
                    linesCount++;
                }

                // increase line length by word length
                lineWidths[linesCount] += strWidth;
                // end of line
                breaks[linesCount + 1] = (i == charsLen - 1 ? i + 1 : i);
                strWidth = 0;
        
                // line break?
                if (chars[i] == '^')
                {
                    chars[i] = ' ';
                    linesCount++;
                }
            }
        }

        // draw screen
        lastLineIndex = linesCount;
        final StringBuffer tmpStr = new StringBuffer(0);
        
        // clamp scroll position
        if (scrollIndex < 0)
        {
            scrollIndex = 0;
        }
        // scrollIndex is shared with the lists and with every other wrapped text. A text with
        // fewer lines than lastRow resets it to 0, and a longer one caps it at linesCount - lastRow.
        // linesCount is the index of the last line, one less than the line count.
        if (linesCount >= lastRow)
        {
            if (scrollIndex >= linesCount - lastRow)
            {
                scrollIndex = linesCount - lastRow;
            }
        }
        else
        {
            scrollIndex = 0;
        }

        textAnchor = 20;
        this.textX = xPos;
        // Up to lastRow + 1 lines are drawn, starting at scrollIndex. With 10 lines (linesCount 9)
        // and lastRow 3, scrollIndex stops at 6 and lines 6 to 9 are shown, each lineStep apart plus
        // 3 px.
        for (int k = scrollIndex; k <= scrollIndex + lastRow; k++)
        {
            // dispMode 17 sets anchor 65 and 20 or -1 set 20; any other value keeps the anchor of
            // the previous line, which starts at 20.
            if (dispMode == -1)
            {
                textAnchor = 20;
            }
            if (dispMode == 17)
            {
                textAnchor = 17;
                textAnchor = 65;
            }
            if (dispMode == 20)
            {
                textAnchor = 20;
            }
            // Slots past the last line are skipped, so a short text leaves the rest of the lastRow
            // + 1 slots empty.
            if (k >= linesCount + 1 || k <= -1)
            {
                continue;
            }
            tmpStr.setLength(0);
            tmpStr.insert(0, str.substring(breaks[k] + 1, breaks[k + 1]));
            if (tmpStr.length() > 0)
            {
                if (tmpStr.charAt(0) == '~')
                {
                    // draw centered
                    tmpStr.deleteCharAt(0);
                    textAnchor = 17;
                    // Once a '~' line is met, fontIdx stays 2 for the rest of this call, and
                    // anchor 17 carries into later lines unless dispMode is 17 or 20.
                    fontIdx = 2;
                    ((GameEngine)game).loadFont(fonts[2]);
                }
                else
                {
                    // On SCREEN 9 plain lines switch to font 1 and a 14-px line step.
                    if (SCREEN == 9)
                    {
                        // use font #1
                        fontIdx = 1;
                        ((GameEngine)game).loadFont(fonts[1]);
                        lineStep = 14;
                    }
                }
                if (dispMode == 17)
                {
                    textAnchor = 17;
                    textAnchor = 65;
                }
                if (dispMode == 20)
                {
                    textAnchor = 20;
                }
                // display version
                if (SCREEN == 8)
                {
                    final int i;
                    // On SCREEN 8 the first '#' of a line is removed and game.version is appended
                    // at the end of the line, not put in its place: "Version #" becomes "Version "
                    // followed by the version.
                    if ((i = tmpStr.toString().indexOf('#')) > -1)
                    {
                        tmpStr.deleteCharAt(i);
                        tmpStr.append(game.version);
                    }
                }
            }
            // Under an el layout on SCREEN 12 with font 1 the line step narrows to 10 px.
            if (game.layoutLanguage.startsWith("el") && fontIdx == 1 && SCREEN == 12)
            {
                lineStep = 10;
            }

            // fontIdx is -1 only when the caller passes -1 and no '~' or screen-9 line changed it;
            // then the platform font draws the line in green through Graphics.drawString.
            if (fontIdx != -1)
            {
                ((GameEngine)game).drawText(game.graphics, tmpStr.toString(), this.textX, yPos + (k - scrollIndex) * lineStep + 3, textAnchor);
            }
            else
            {
                game.graphics.setColor(0x00ff00);
                game.graphics.drawString(tmpStr.toString(), this.textX, yPos + (k - scrollIndex) * lineStep + 3, textAnchor);
            }
        }

        // Arrows appear only when the text has more lines than its lastRow + 1 slots; the clip is
        // set to 208 by 208 first and stays set after return.
        if (linesCount > lastRow)
        {
            game.graphics.setClip(0, 0, 208, 208);
            game.graphics.setColor(0xffffff);

            // draw arrows for scroll menu list
            if (scrollIndex < linesCount - lastRow)
            {
                // The arrows sit at y 188, or at y 69 on SCREEN 23; down shows while lines remain
                // below the window, up while scrollIndex is above 0.
                int arrowLimit = 188;
                if (SCREEN == 23)
                {
                    arrowLimit = 69;
                }
                // down->
                drawArrow(3, 91, arrowLimit);
            }
            if (scrollIndex > 0)
            {
                int arrowLimit = 188;
                if (SCREEN == 23)
                {
                    arrowLimit = 69;
                }
                // up->
                drawArrow(2, 104, arrowLimit);
            }
        }
    }

    /**
     * Returns the glyph-table position for the listed character codes and 0 for any other;
     * charWidth subtracts 32 from it, so an unlisted code above 126 gives index -32, and the
     * lookup failure turns that into a width of 5.
     */
    private static int mapAccentChar(char c) {
        int idx = 0;
        
        // maps accented characters to their glyph index in the font table
        switch (c) {
            case 161:
                idx = 111;   // inverted exclamation
                break;
            case 191:
                idx = 112;   // inverted question mark
                break;
            case 192:
                idx = 97;    // latin capital letter A with grave
                break;
            case 193:
                idx = 99;    // latin capital letter A with acute
                break;
            case 194:
                idx = 98;    // latin capital letter A with circumflex
                break;
            case 195:
                idx = 119;   // latin capital letter A with tilde
                break;
            case 196:
                idx = 100;   // latin capital letter A with diaeresis
                break;
            case 199:
                idx = 117;   // latin capital letter C with cedilla
                break;
            case 200:
                idx = 101;   // latin capital letter E with grave
                break;
            case 201:
                idx = 102;   // latin capital letter E with acute
                break;
            case 202:
                idx = 103;   // latin capital letter E with circumflex
                break;
            case 204:
                idx = 107;   // latin capital letter I with grave
                break;
            case 205:
                idx = 106;   // latin capital letter I with acute
                break;
            case 207:
                idx = 121;   // latin capital letter I with diaeresis
                break;
            case 209:
                idx = 116;   // latin capital letter N with tilde
                break;
            case 211:
                idx = 104;   // latin capital letter O with acute
                break;
            case 212:
                idx = 115;   // latin capital letter O with circumflex
                break;
            case 213:
                idx = 120;   // latin capital letter O with tilde
                break;
            case 214:
                idx = 105;   // latin capital letter O with diaeresis
                break;
            case 217:
                idx = 110;   // latin capital letter U with grave
                break;
            case 218:
                idx = 108;   // latin capital letter U with acute
                break;
            case 219:
                idx = 114;   // latin capital letter U with circumflex
                break;
            case 220:
                idx = 109;   // latin capital letter U with diaeresis
                break;
            case 223:
                idx = 113;   // latin small letter sharp s, ess-zett
                break;
            case 230:
                idx = 118;   // latin small letter ae
                break;
            default:
                break;
        }
        return idx;
    }

    /**
     * Returns the width of c in pixels from table glyphWidths, plus one pixel of spacing, so a 4-px glyph
     * measures 5. The table index is the character code minus 32.
     */
    private int charWidth(char c, int fontIdx) {
        int idx = 0;
        
        if (fontIdx == 0 || fontIdx == 1 || fontIdx == 2)
        {
            if (c == ' ')
            {
                idx = 0;
            }
            else if (c == '!')
            {
                idx = 1;
            }
            else if (c == '"')
            {
                idx = 2;
            }
            else if (c >= '#' && c < 97 || c >= 123 && c <= 126)
            {
                idx = c - 32;
            }

            // remap accented characters
            if (c > 126)
            {
                idx = mapAccentChar(c) - 32;
            }
        }
        // exceptions for fonts #0 and #2
        if ((fontIdx == 0 || fontIdx == 2) && game.layoutLanguage.equals("pl") && c == '&')
        {
            return 5;
        }
        if ((fontIdx == 0 || fontIdx == 2) && game.layoutLanguage.equals("pl") && (c == '#' || c == '"'))
        {
            return 6;
        }
        if ((fontIdx == 0 || fontIdx == 2) && game.layoutLanguage.equals("cz") && c == '$')
        {
            return 7;
        }
         
        // Any lookup failure, such as an index outside the table, falls through to the width of 5
        // below.
        try
        {
            // return added character width
            // corrected to one pixel space
            if (fontIdx == 0)
            {
                return TextMetrics.glyphWidths[fontIdx][idx] + 1;
            }
            if (fontIdx == 1)
            {
                return TextMetrics.glyphWidths[fontIdx][idx] + 1;  //+ 1 <- one pixel space
            }
            else
            {
                return TextMetrics.glyphWidths[fontIdx][idx] + 1;
            }
        }
        catch (Exception e) { }
        return 5;
    }

    /**
     * Sums charWidth over the string using the fixed width table for fontIdx, so no font has to be
     * loaded; drawPopupMessage and drawDemoBanner measure text this way.
     */
    private int stringWidth(final String str, final int fontIdx) {
        int strWidth = 0;
        final char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            strWidth += charWidth(chars[i], fontIdx);
        }
        return strWidth;
    }

    /**
     * Measures with charAdvance of whichever font is loaded at the time, unlike stringWidth;
     * drawLanguageMenu loads font 1 just before calling it.
     */
    private int measureText(final String s) {
        int width = 0;
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // return added character width
            width += ((GameEngine)game).charAdvance(chars[i]);
        }
        return width;
    }

    /**
     * Each of these asks GameEngine whether the key with that code is pressed; the two combined
     * methods return true when either of their codes is pressed.
     */
    public final boolean isKey4Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)4);
    }

    public final boolean isKey18Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)18);
    }

    public final boolean isKey20Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)20);
    }

    public final boolean isKey21Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)21);
    }

    public final boolean isKey22Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)22);
    }

    public final boolean isKey24Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)24);
    }

    public final boolean isKey1Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)1);
    }

    public final boolean isKey6Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)6);
    }

    public final boolean isKey2Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)2);
    }

    public final boolean isKey5Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)5);
    }

    public final boolean isKey27Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)27);
    }

    public final boolean isKey13Or14Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)14) || ((GameEngine)game).isKeyPressed((byte)13);
    }

    public final boolean isKey29Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)29);
    }

    public final boolean isKey8Or21Pressed() {
        return ((GameEngine)game).isKeyPressed((byte)8) || ((GameEngine)game).isKeyPressed((byte)21);
    }

    /**
     * Draws one unwrapped string with the given anchor after loading font fontIdx, and stores that
     * font's height in fontHeight; a fontIdx outside 0 to 2 draws with whichever font was loaded
     * last.
     */
    private void drawFontText(String str, int x, int y, int dispMode, int fontIdx) {
        // load font
        switch (fontIdx)
        {
            case 0:
                ((GameEngine)game).loadFont(fonts[0]);
                break;
            case 1:
                ((GameEngine)game).loadFont(fonts[1]);
                break;
            case 2:
                ((GameEngine)game).loadFont(fonts[2]);
                break;
            default:
                break;
        }
        fontHeight = ((GameEngine)game).getFontHeight();
        
        // draw text
        ((GameEngine)game).drawText(game.graphics, str, x, y, dispMode);
    }

    /**
     * Returns one less than scrollIndex, or index once scrollIndex is 0, so passing the last index
     * wraps to the end: scrollIndex 0 with index 4 gives 4. The caller stores the result;
     * scrollIndex is not changed here.
     */
    public final int prevIndex(final int index) {
        if (scrollIndex > 0)
        {
            return scrollIndex - 1;
        }
        else
        {
            return index;
        }
    }

    /**
     * Returns one more than scrollIndex until it reaches lastIndex, then 0: with lastIndex 4,
     * scrollIndex 2 gives 3 and scrollIndex 4 gives 0.
     */
    public final int nextIndex(final int lastIndex) {
        if (scrollIndex < lastIndex)
        {
            return scrollIndex + 1;
        }
        else
        {
            return 0;
        }
    }

    // scrolling position of wrapped text and lists
    public int scrollIndex = 0;
    
    /**
     * isExtended and optionOn are saved and loaded with the settings record; every game save sets
     * isExtended to true, and optionOn is shown as on or off with texts 83 and 84.
     */
    public boolean    isReady
    ,                 isExtended            = false
    ,                 isBusy
    ,                 optionOn              = true;

    /**
     * SCREEN starts at 1, whose soft-key set 3 gives left 0 and right 2. messageId is saved with
     * the game record and gives the text for drawInfoPopup and for the stage 6 title.
     */
    public int        SCREEN                = 1    // current screen
    ,                 messageId             = -1
    ,                 lastIndex
    ,                 ticks
    ,                 rowOffset             = 0    // row offset of the current menu item
    ,                 initialRow            = 0
    ,                 textAnchor            = 20
    ,                 textX                 = 10
    ,                 lineStep              = 18   // line spacing of wrapped text
    ,                 lastLineIndex         = -1;  // index of the last wrapped line
    /**
     * Counted from minIdx of the menu being drawn, not from the item id, so 0 is always the top
     * row.
     */
    public byte       selectedRow           = 0;   // current menu item

/**
 * Текущие надписи под Soft Key
 */
public int pendingSoftKey = -1;    
    

    /**
 * Текущая надпись под Left Soft Key
 */
public int leftSoftKey = -1;

/**
 * Текущая надпись под Right Soft Key
 */
public int rightSoftKey = -1;

    /**
     * -1 hides the popup in drawPopupMessage; any other value is the text id it shows.
     */
    public int        pendingMessageId      = -1;

    public byte       mode;
    public String     labels[]              = new String[19];
    /**
     * Loaded at intro step 25 and set back to null when the intro ends.
     */
    public Image      fadeImage;

    /**
     * Frame counter of playIntro, running from 0 to 45 and reset to 0 when the intro ends.
     */
    public int        fadeStep              = 0
    ;
    
    /**
     * When set as the intro finishes, playIntro goes straight on to screen 35 and clears the flag.
     */
    public boolean    pendingReturn         = false
    ;

    /**
     * Static, so shared by every instance: lastCharWidth is the advance of the last character
     * measured in drawWrappedText, and fontHeight the height of the font last loaded by
     * drawWrappedText or drawFontText.
     */
    public static int lastCharWidth
    ,                 ascent
    ,                 fontHeight;
    /**
     * Indexed by the fontIdx values 0, 1 and 2 in every loadFont call here; the array starts with
     * three null rows.
     */
    public TextFont[][] fonts               = new TextFont[3][];
    
    }
