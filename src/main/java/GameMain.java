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

    public Graphics dA;             // graphics of the frame being painted
    public Font cR;                 // the device's default font
    public Image cW, cX, cY;        // splash, logo screen and language logo images
    public Random cV;
    public Sound cU;
    public Level cT;
    public Actor[][] cQ;

    public int hC = 6, hv = 4;      // rows of cT.aL and of hu
    public int[][] hu;

    public boolean dj, dv, dy, dz, ea, eb, ej, hq;
    public int dB, dl, dq, dt, du, dV, dW, eC, eD, eE, eH, eS, eT, fT, ge, gf, gl, gm;

    // distributor properties from the JAD
    public String hh[], hs, hl, hj, hi, version;
    public int hm;
    public boolean hk;

    public String hp, ht;           // stored and laid out language codes
    private String[] texts;

    public String ap(int id) {
        return texts[id];
    }

    /**
     * No language is stored yet: takes the phone's locale when it is one of hh, else hh[0].
     */
    public void bH() {
        final String locale = System.getProperty("microedition.locale");
        hp = hh[0];
        for (int i = 0; i < hm; i++)
        {
            if (locale != null && locale.startsWith(hh[i]))
            {
                hp = hh[i];
            }
        }
    }

    /**
     * Loads the text table /text/code.txt: line n is text n.
     */
    public void h(String code) {
        final Vector lines = new Vector();
        final StringBuffer line = new StringBuffer();
        try
        {
            final Reader in = new InputStreamReader(getClass().getResourceAsStream("/text/" + code + ".txt"), "UTF-8");
            for (int c = in.read(); c != -1; c = in.read())
            {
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
        lines.addElement(line.toString());
        texts = new String[lines.size()];
        lines.copyInto(texts);
    }

    /**
     * Font 0 bold black, font 1 plain black, font 2 bold white over a black shadow.
     */
    public void bI() {
        final Font bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        final Font plain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        menu.fonts[0] = new TextFont[] { new TextFont(bold, 0x000000, 0, 0) };
        menu.fonts[1] = new TextFont[] { new TextFont(plain, 0x000000, 0, 0) };
        menu.fonts[2] = new TextFont[] { new TextFont(bold, 0x000000, 1, 1), new TextFont(bold, 0xffffff, 0, 0) };
    }

    public void i(String code) {
        ht = code;
    }

    /**
     * Draws the play field behind an in-game popup. The gameplay is not part of this program:
     * the play field is a plain filled screen.
     */
    public void bq() {
        dA.setColor(0x206020);
        dA.fillRect(0, 0, getWidth(), getHeight());
    }
}
