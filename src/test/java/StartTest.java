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
        assertFalse(Phone.engine.hq);
        assertEquals(0, menu.leftSoftKey);
        assertEquals(-1, menu.rightSoftKey);
        Phone.press(Canvas.KEY_NUM8);
        assertEquals(1, menu.scrollIndex);
        Phone.press(Canvas.KEY_NUM2);
        assertEquals(0, menu.scrollIndex);
        Phone.press(Canvas.KEY_NUM5);
        assertEquals(1, menu.SCREEN);
        assertEquals("en", Phone.engine.ht);
        assertEquals(0, menu.leftSoftKey);
        assertEquals(2, menu.rightSoftKey);
        Phone.press(Phone.CLEAR);
        assertFalse(Phone.engine.dj);
        Phone.waitFor(3);
        assertEquals(3, menu.SCREEN);
        assertEquals(-1, menu.leftSoftKey);
        Phone.press(Canvas.KEY_STAR);
        assertEquals(4, menu.SCREEN);
        assertEquals(0, menu.selectedRow);
        assertEquals(0, menu.leftSoftKey);
        assertEquals("MAIN MENU", Phone.engine.ap(120));
    }

    @Test
    public void textTablesHoldOneTextALineInUtf8() throws Exception {
        Phone.start();
        synchronized (Phone.engine)
        {
            Phone.engine.h("de");
            assertEquals("ZURÜCK", Phone.engine.ap(1));
            assertEquals("", Phone.engine.ap(4));
            assertEquals("ΕΛΛΗΝΙΚΑ", Phone.engine.ap(136));
            Phone.engine.h(Phone.engine.ht);
        }
    }

    @Test
    public void fontWidthsAreOnePixelMoreThanTextMetrics() throws Exception {
        Phone.start();
        synchronized (Phone.engine)
        {
            for (int font = 0; font < 3; font++)
            {
                Phone.engine.b(Phone.menu.fonts[font]);
                for (char c = ' '; c < 127; c++)
                {
                    assertEquals("font " + font + " '" + c + "'", TextMetrics.bA[font][c - 32] + 1, Phone.engine.e(c));
                }
            }
        }
    }

    @Test
    public void languageFollowsTheLocaleOnlyWhenItIsShipped() throws Exception {
        Phone.start();
        synchronized (Phone.engine)
        {
            final String hp = Phone.engine.hp;
            System.setProperty("microedition.locale", "de-DE");
            Phone.engine.bH();
            assertEquals("de", Phone.engine.hp);
            System.setProperty("microedition.locale", "fr-FR");
            Phone.engine.bH();
            assertEquals("en", Phone.engine.hp);
            Phone.engine.hp = hp;
        }
    }
}
