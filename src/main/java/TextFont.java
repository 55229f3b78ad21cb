/*
 * Immutable. drawText adds x and y to the text position and draws the layers in order, so later
 * layers cover earlier ones.
 */
import javax.microedition.lcdui.Font;

/**
 * One layer of an engine font: a system font drawn in one colour at an x/y offset. A font is a
 * TextFont[], drawn layer by layer.
 */
public final class TextFont {

    public final Font font;
    public final int color, x, y;

    public TextFont(Font font, int color, int x, int y) {
        this.font = font;
        this.color = color;
        this.x = x;
        this.y = y;
    }
}
