/*
 * Holds the state shared by the engine and the menus, and loads the language texts and the fonts.
 * GameEngine extends this class and fills the fields in its constructor. loadTexts and buildFonts
 * fill texts and menu.fonts, which getText and the engine's drawText then read.
 */
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game state that the menus read and write, the loaded language and the engine fonts.
 */
public abstract class GameMain extends Canvas {

    public MenuScreen menu;

    public Graphics graphics;       // of the frame being painted
    public Font defaultFont;
    public Image splashImage, logoScreenImage, languageLogo;
    public Random random;
    public Sound sound;
    public Level level;
    public Actor[][] actors;

    /**
     * Field initializers run before GameEngine's constructor body, so Level and actorData are
     * built with these counts.
     */
    public int levelRows = 6, actorCount = 4;   // rows of level.aL and of actorData
    public int[][] actorData;

    public boolean soundOn, dv, dy, demoOver, ea, eb, ej, languageChosen;
    public int resumeScreen, volume, dq, dt, du, dV, dW, eC, eD, eE, eH, eS, eT, stage, ge, gf, gl, gm;

    // distributor properties from the JAD
    public String languages[], region, buyUrl, moreGamesUrl, siteUrl, version;
    public int languageCount;
    public boolean demo;

    public String language, layoutLanguage;     // stored and laid out language codes
    private String[] texts;

    /**
     * Text n is line n of the loaded file, counted from 0. texts is null until loadTexts runs, and
     * an id past the last line throws.
     */
    public String getText(int id) {
        return texts[id];
    }

    /**
     * No language is stored yet: takes the phone's locale when it is one of languages, else the
     * first of them.
     */
    public void chooseLocaleLanguage() {
        // The loop does not break, so the last language the locale starts with wins; a locale of
        // "en-US" matches "en". A null locale keeps the first language.
        final String locale = System.getProperty("microedition.locale");
        language = languages[0];
        for (int i = 0; i < languageCount; i++)
        {
            if (locale != null && locale.startsWith(languages[i]))
            {
                language = languages[i];
            }
        }
    }

    /**
     * Loads the text table /text/code.txt: line n is text n.
     */
    public void loadTexts(String code) {
        final Vector lines = new Vector();
        final StringBuffer line = new StringBuffer();
        try
        {
            // A missing file makes the stream null, and the reader then throws, which leaves one
            // empty text. A read error keeps the lines read so far.
            final Reader in = new InputStreamReader(getClass().getResourceAsStream("/text/" + code + ".txt"), "UTF-8");
            for (int c = in.read(); c != -1; c = in.read())
            {
                // Lines end at \n and every \r is dropped, so LF and CRLF files read the same.
                if (c == '\n')
                {
                    lines.addElement(line.toString());
                    line.setLength(0);
                }
                else if (c != '\r')
                {
                    line.append((char) c);
                }
            }
            in.close();
        }
        catch (Exception e) { }
        // The text after the last newline is always added, so a file that ends in a newline has an
        // empty last text.
        lines.addElement(line.toString());
        texts = new String[lines.size()];
        lines.copyInto(texts);
    }

    /**
     * Font 0 bold black, font 1 plain black, font 2 bold white over a black shadow.
     */
    public void buildFonts() {
        final Font bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        final Font plain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // menu.fonts must already exist, with room for three fonts.
        menu.fonts[0] = new TextFont[] { new TextFont(bold, 0x000000, 0, 0) };
        menu.fonts[1] = new TextFont[] { new TextFont(plain, 0x000000, 0, 0) };
        // The shadow layer comes first, so drawText paints the white layer over it.
        menu.fonts[2] = new TextFont[] { new TextFont(bold, 0x000000, 1, 1), new TextFont(bold, 0xffffff, 0, 0) };
    }

    public void setLayoutLanguage(String code) {
        layoutLanguage = code;
    }

    /**
     * Draws the play field behind an in-game popup. The gameplay is not part of this program:
     * the play field is a plain filled screen.
     */
    public void drawPlayField() {
        graphics.setColor(0x206020);
        graphics.fillRect(0, 0, getWidth(), getHeight());
    }
}
