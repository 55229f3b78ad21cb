/**
 * A screen that is laid out on the engine's canvas.
 */
public interface Screen {

    /**
     * The width and height that a screen's layout is computed from.
     */
    int getWidth();

    int getHeight();
}
