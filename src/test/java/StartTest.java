/*
 * Checks what a fresh start does: screen 27 asks for the language, the sound question comes next,
 * and the intro then leads to the main menu. It also checks the loading of text tables and fonts
 * and how the locale chooses the language. Each test starts the game through Phone.start. Engine
 * calls are made while holding the engine's monitor, and any state that was changed is reloaded
 * afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstStartAsksTheLanguageThenSoundAndRunsTheIntroToTheMainMenu() throws Exception {
        Phone.start();
        final MenuScreen menu = Phone.menu;
        assertEquals(27, menu.SCREEN);
        assertFalse(Phone.engine.languageChosen);
        assertEquals(0, menu.leftSoftKey);
        assertEquals(-1, menu.rightSoftKey);
        // KEY_NUM8 and KEY_NUM2 move the language list down and up like the arrow keys, and
        // KEY_NUM5 selects. Index 0 gives "en".
        Phone.press(Canvas.KEY_NUM8);
        assertEquals(1, menu.scrollIndex);
        Phone.press(Canvas.KEY_NUM2);
        assertEquals(0, menu.scrollIndex);
        Phone.press(Canvas.KEY_NUM5);
        assertEquals(1, menu.SCREEN);
        assertEquals("en", Phone.engine.layoutLanguage);
        assertEquals(0, menu.leftSoftKey);
        assertEquals(2, menu.rightSoftKey);
        // Answering the sound question with CLEAR leaves the sound off.
        Phone.press(Phone.CLEAR);
        assertFalse(Phone.engine.soundOn);
        Phone.waitFor(3);
        assertEquals(3, menu.SCREEN);
        assertEquals(-1, menu.leftSoftKey);
        // KEY_STAR skips the rest of intro screen 3 and opens main menu 4 with row 0 selected.
        Phone.press(Canvas.KEY_STAR);
        assertEquals(4, menu.SCREEN);
        assertEquals(0, menu.selectedRow);
        assertEquals(0, menu.leftSoftKey);
        assertEquals("MAIN MENU", Phone.engine.getText(120));
    }

    @Test
    public void textTablesHoldOneTextALineInUtf8() throws Exception {
        Phone.start();
        synchronized (Phone.engine)
        {
            Phone.engine.loadTexts("de");
            assertEquals("ZURÜCK", Phone.engine.getText(1));
            assertEquals("", Phone.engine.getText(4));
            assertEquals("ΕΛΛΗΝΙΚΑ", Phone.engine.getText(136));
            // Reloading the layout language restores the texts for the other tests.
            Phone.engine.loadTexts(Phone.engine.layoutLanguage);
        }
    }

    @Test
    public void fontWidthsAreOnePixelMoreThanTextMetrics() throws Exception {
        Phone.start();
        synchronized (Phone.engine)
        {
            for (int font = 0; font < 3; font++)
            {
                Phone.engine.loadFont(Phone.menu.fonts[font]);
                for (char c = ' '; c < 127; c++)
                {
                    // glyphWidths rows start at the space character, so c - 32 is the index: ' '
                    // is 0 and 'A' (65) is 33. Each advance must be one pixel wider than its table
                    // value.
                    assertEquals("font " + font + " '" + c + "'", TextMetrics.glyphWidths[font][c - 32] + 1, Phone.engine.charAdvance(c));
                }
            }
        }
    }

    @Test
    public void languageFollowsTheLocaleOnlyWhenItIsShipped() throws Exception {
        Phone.start();
        synchronized (Phone.engine)
        {
            final String language = Phone.engine.language;
            System.setProperty("microedition.locale", "de-DE");
            // chooseLocaleLanguage takes the locale's language when a table for it ships: "de-DE"
            // gives "de", while "fr-FR" falls back to "en".
            Phone.engine.chooseLocaleLanguage();
            assertEquals("de", Phone.engine.language);
            System.setProperty("microedition.locale", "fr-FR");
            Phone.engine.chooseLocaleLanguage();
            assertEquals("en", Phone.engine.language);
            Phone.engine.language = language;
        }
    }
}
