/*
 * Entry point that creates the engine canvas and its tick thread only once, then shows the canvas
 * on every start or resume.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {

    private GameEngine engine;

    protected void startApp() {
        if (engine == null)
        {
            engine = new GameEngine(this);
            new Thread(engine).start();
        }
        Display.getDisplay(this).setCurrent(engine);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
