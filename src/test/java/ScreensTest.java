/*
 * Drives the running game from the main menu with key presses and checks the screen id, soft keys,
 * selection, scrolling and stored records after each step. All tests share the static Phone engine
 * and menu, so each starts with Phone.toMainMenu. A test that changes engine fields does so while
 * holding the engine's monitor and puts them back before it ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class ScreensTest {

    /**
     * A soft key value of -1 is asserted where that key has no action, as on screen 13, where the
     * right soft key leaves the screen unchanged.
     */
    private static void assertSoftKeys(int left, int right) {
        assertEquals("left soft key", left, Phone.menu.leftSoftKey);
        assertEquals("right soft key", right, Phone.menu.rightSoftKey);
    }

    /**
     * Screen 7 has the sound toggle at row 0, the optionOn toggle at row 1 and the language screen
     * 27 at row 2.
     */
    @Test
    public void optionsToggleSoundAndVibrationAndOpenTheLanguageMenu() throws Exception {
        Phone.toMainMenu();
        final boolean soundOn = Phone.engine.soundOn;
        final boolean optionOn = Phone.menu.optionOn;
        Phone.press(Phone.DOWN, 1);
        Phone.press(Phone.SELECT);
        assertEquals(7, Phone.menu.SCREEN);
        assertSoftKeys(0, 1);
        Phone.press(Phone.SELECT);
        assertEquals(!soundOn, Phone.engine.soundOn);
        Phone.press(Phone.DOWN, 1);
        Phone.press(Phone.SELECT);
        assertEquals(!optionOn, Phone.menu.optionOn);
        Phone.press(Phone.DOWN, 1);
        Phone.press(Phone.SELECT);
        assertEquals(27, Phone.menu.SCREEN);
        Phone.press(Phone.SELECT);
        assertEquals(7, Phone.menu.SCREEN);
        assertTrue(Phone.engine.languageChosen);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, Phone.menu.SCREEN);
        // Byte 4 of record 1 holds the new sound state and is written as soon as it is toggled, so
        // if sound started on, the toggle turns it off and the byte must be 0.
        assertEquals(!soundOn ? 1 : 0, GameEngine.loadRecord(1)[4]);
    }

    @Test
    public void helpTextsScrollAndLeadBack() throws Exception {
        Phone.toMainMenu();
        Phone.press(Phone.DOWN, 5);
        Phone.press(Phone.SELECT);
        assertEquals(17, Phone.menu.SCREEN);
        assertSoftKeys(0, 1);
        // Rows 0, 1 and 2 of help list 17 open screens 9, 8 and 6, so each pass presses DOWN row
        // times before SELECT.
        final int[] screens = { 9, 8, 6 };
        for (int row = 0; row < 3; row++)
        {
            Phone.press(Phone.DOWN, row);
            Phone.press(Phone.SELECT);
            assertEquals(screens[row], Phone.menu.SCREEN);
            assertSoftKeys(-1, 1);
            Phone.press(Phone.DOWN);
            assertEquals(1, Phone.menu.scrollIndex);
            Phone.press(Phone.UP);
            assertEquals(0, Phone.menu.scrollIndex);
            // SELECT does nothing on a help text, and only CLEAR returns to list 17.
            Phone.press(Phone.SELECT);
            assertEquals(screens[row], Phone.menu.SCREEN);
            Phone.press(Phone.CLEAR);
            assertEquals(17, Phone.menu.SCREEN);
        }
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, Phone.menu.SCREEN);
    }

    @Test
    public void linksAndTheBuyPromptRequestTheirUrls() throws Exception {
        // Message texts from the emulator are collected here, since the test can check the
        // requested URLs only through them.
        final Vector messages = new Vector();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        Phone.toMainMenu();
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.DOWN, 1);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.DOWN, 1);
        Phone.press(Phone.SELECT);
        assertEquals(23, Phone.menu.SCREEN);
        assertSoftKeys(0, 2);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, Phone.menu.SCREEN);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        assertEquals(4, Phone.menu.SCREEN);
        // The URL requests arrive asynchronously, so the test polls for up to 100 × 20 ms, two
        // seconds in all, until three messages are in.
        for (int i = 0; i < 100 && messages.size() < 3; i++)
        {
            Thread.sleep(20);
        }
        // The regular expression needs /more, /site and /buy in that order in the vector's text.
        assertTrue(messages.toString(), messages.toString().matches(".*/more.*/site.*/buy.*"));
    }

    @Test
    public void newGameGoesThroughTheStoryToThePlayField() throws Exception {
        Phone.toMainMenu();
        // isExtended and level.be are set so that the later checks can show that starting a new
        // game clears level.be.
        synchronized (Phone.engine)
        {
            Phone.menu.isExtended = true;
            Phone.engine.level.be = true;
        }
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(25, Phone.menu.SCREEN);
        assertSoftKeys(0, 2);
        Phone.press(Phone.CLEAR);
        assertEquals(4, Phone.menu.SCREEN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        assertEquals(26, Phone.menu.SCREEN);
        assertFalse(Phone.engine.level.be);
        Phone.press(Phone.SELECT);
        assertEquals(28, Phone.menu.SCREEN);
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.menu.scrollIndex);
        Phone.press(Phone.SELECT);
        assertEquals(13, Phone.menu.SCREEN);
        assertSoftKeys(0, -1);
        // With rightSoftKey at -1, this press must leave screen 13 unchanged.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(13, Phone.menu.SCREEN);
        // KEY_NUM5 leaves screen 13 for play field 12, where only the right soft key has an
        // action.
        Phone.press(Canvas.KEY_NUM5);
        assertEquals(12, Phone.menu.SCREEN);
        assertSoftKeys(-1, 3);
    }

    @Test
    public void pauseMenuTogglesSavesAndGoesBackThroughThePrompt() throws Exception {
        Phone.toMainMenu();
        Phone.show(12);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(14, Phone.menu.SCREEN);
        assertSoftKeys(0, -1);
        Phone.press(Phone.SELECT);
        assertEquals(12, Phone.menu.SCREEN);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN, 3);
        final boolean optionOn = Phone.menu.optionOn;
        Phone.press(Phone.SELECT);
        assertEquals(!optionOn, Phone.menu.optionOn);
        // Byte 5 of record 1 must hold the new optionOn value at once: if optionOn was false, it
        // is now true and the byte is 1.
        assertEquals(optionOn ? 0 : 1, GameEngine.loadRecord(1)[5]);
        Phone.press(Phone.DOWN, 1);
        Phone.press(Phone.SELECT);
        assertEquals(17, Phone.menu.SCREEN);
        // Help opened from pause menu 14 returns to 14 with the right soft key, while from the
        // main menu it returns to 4.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(14, Phone.menu.SCREEN);
        Phone.press(Phone.DOWN, 5);
        Phone.press(Phone.SELECT);
        assertEquals(19, Phone.menu.SCREEN);
        assertSoftKeys(0, 2);
        Phone.press(Phone.CLEAR);
        assertEquals(14, Phone.menu.SCREEN);
        Phone.press(Phone.DOWN, 5);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        // waitFor(4) waits until the engine has finished saving after the confirmation. Message
        // 104 is then still pending, and record 4 exists.
        Phone.waitFor(4);
        assertEquals(104, Phone.menu.pendingMessageId);
        assertNotNull(GameEngine.loadRecord(4));
        // Any key clears the pending message (-1) and puts the selection back on row 0.
        Phone.press(Phone.DOWN);
        assertEquals(-1, Phone.menu.pendingMessageId);
        assertEquals(0, Phone.menu.selectedRow);
    }

    @Test
    public void languageMenuWraps() throws Exception {
        Phone.toMainMenu();
        Phone.show(27);
        // UP from index 0 wraps to the last language. With languageCount 2 that is index 1, and
        // DOWN then wraps back to 0.
        Phone.press(Phone.UP);
        assertEquals(Phone.engine.languageCount - 1, Phone.menu.scrollIndex);
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.menu.scrollIndex);
    }

    @Test
    public void interruptionsPauseTheIntroAndThePlayField() throws Exception {
        Phone.toMainMenu();
        Phone.show(1);
        Phone.press(Phone.RIGHT_SOFT);
        // While the intro runs, hideNotify is followed by a wait until screen 35 appears. On the
        // play field, screen 29 is shown at once.
        Phone.engine.hideNotify();
        Phone.waitFor(35);
        assertEquals(35, Phone.menu.SCREEN);
        assertSoftKeys(-1, 1);
        // SELECT is ignored on screen 35. Only the right soft key resumes, and it leads to screen
        // 3.
        Phone.press(Phone.SELECT);
        assertEquals(35, Phone.menu.SCREEN);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, Phone.menu.SCREEN);

        Phone.show(12);
        Phone.engine.hideNotify();
        assertEquals(29, Phone.menu.SCREEN);
        assertEquals(49, Phone.menu.messageId);
        assertSoftKeys(-1, 3);
        // KEY_NUM7 leaves interruption screen 29 for the play field and clears messageId to -1.
        Phone.press(Canvas.KEY_NUM7);
        assertEquals(12, Phone.menu.SCREEN);
        assertEquals(-1, Phone.menu.messageId);
        Phone.engine.hideNotify();
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(14, Phone.menu.SCREEN);
    }

    @Test
    public void menusSkipTheRowsTheyHide() throws Exception {
        Phone.toMainMenu();
        final GameEngine game = Phone.engine;
        final String moreGamesUrl = game.moreGamesUrl;
        // Clearing moreGamesUrl and demo hides main menu rows. Two DOWN presses then reach row 3,
        // and a third reaches row 5, so the hidden rows are stepped over.
        synchronized (game)
        {
            game.moreGamesUrl = null;
            game.demo = false;
        }
        Phone.press(Phone.DOWN, 2);
        assertEquals(3, Phone.menu.selectedRow);
        Phone.press(Phone.DOWN, 1);
        assertEquals(5, Phone.menu.selectedRow);
        synchronized (game)
        {
            // With only one language, pause menu 14 steps from row 0 to row 2 in one press, and
            // options screen 7 ends on row 1 after two presses.
            game.languageCount = 1;
        }
        Phone.show(14);
        Phone.press(Phone.DOWN, 1);
        assertEquals(2, Phone.menu.selectedRow);
        Phone.show(7);
        Phone.press(Phone.DOWN, 2);
        assertEquals(1, Phone.menu.selectedRow);
        // These fields are restored because later tests use the same static engine.
        synchronized (game)
        {
            game.moreGamesUrl = moreGamesUrl;
            game.demo = true;
            game.languageCount = 2;
        }
    }
}
