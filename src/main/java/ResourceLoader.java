/*
 * Loads numbered PNG images from the root of the JAR, giving null instead of throwing when one is
 * missing.
 */
import javax.microedition.lcdui.Image;

public final class ResourceLoader {

    /**
     * Loads /id.png, or returns null when it is missing.
     */
    public static Image getImage(int id) {
        try
        {
            return Image.createImage("/" + id + ".png");
        }
        catch (Exception e) { }
        return null;
    }
}
