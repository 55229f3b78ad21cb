/*
 * Plays a first start by key presses, picks the second language, turns the sound off in the
 * options and quits through screen 18. It then builds a second GameEngine on the same midlet to
 * check that the language, the chosen flag and the sound setting are read back from storage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class RestartTest {

    @Test
    public void languageAndSoundChosenSurviveQuitAndRestart() throws Exception {
        Phone.start();
        final MenuScreen menu = Phone.menu;
        assertTrue(Phone.engine.soundOn);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals("de", Phone.engine.layoutLanguage);
        assertEquals("ZURÜCK", Phone.engine.getText(1));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(3);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(7, menu.SCREEN);
        Phone.press(Phone.SELECT);
        assertFalse(Phone.engine.soundOn);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, menu.SCREEN);
        Phone.press(Phone.DOWN, 6);
        Phone.press(Phone.SELECT);
        assertEquals(18, menu.SCREEN);
        Phone.press(Phone.SELECT);
        // Confirming on screen 18 quits: the emulator stops reporting Phone.midlet as the current
        // MIDlet, and record 2 has been written.
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        assertNotNull(GameEngine.loadRecord(2));

        final GameEngine second = new GameEngine((GameMidlet) Phone.midlet);
        // With the language already chosen, the new engine opens on screen 1 instead of language
        // screen 27.
        assertEquals(1, second.menu.SCREEN);
        assertEquals("de", second.layoutLanguage);
        assertTrue(second.languageChosen);
        assertFalse(second.soundOn);
    }
}
