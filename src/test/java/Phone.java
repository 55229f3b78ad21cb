/*
 * Test helper that boots the game once per JVM inside MicroEmulator and drives it like a user.
 * Keys go through engine.keyPressed, and the waits poll menu.ticks or menu.SCREEN. Direct state
 * changes take the engine's lock, so they always fall between ticks.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet in MicroEmulator's headless host, once a JVM, and presses its keys.
 */
final class Phone {

    /**
     * Raw key codes passed to keyPressed; CLEAR, the soft keys and SELECT get ids of their own
     * there.
     */
    static final int UP = -1, DOWN = -2, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

    static MIDlet midlet;
    static GameEngine engine;
    static MenuScreen menu;

    static void start() throws Exception {
        if (engine != null)
        {
            return;
        }
        // A 208x208 device with records kept in memory, so saved slots last only for this JVM and
        // are shared by its tests.
        Headless.main(new String[] { "--resizableDevice", "208", "208", "--rms", "memory", "--appclassloader", "system",
                "GameMidlet", "--propertiesjad", "game.jad" });
        // Polls for up to 200 x 50 ms until the started MIDlet's canvas is current.
        for (int i = 0; i < 200 && engine == null; i++)
        {
            Thread.sleep(50);
            if (MIDletBridge.getCurrentMIDlet() instanceof GameMidlet)
            {
                midlet = MIDletBridge.getCurrentMIDlet();
                engine = (GameEngine) Display.getDisplay(midlet).getCurrent();
            }
        }
        menu = engine.menu;
    }

    /**
     * On the first call goes on from the start with English, sound off and the intro; then shows
     * the main menu, not extended, at its first row.
     */
    static void toMainMenu() throws Exception {
        start();
        // A null logoScreenImage marks a first start. The presses choose the first language,
        // answer BACK to sound so it stays off, wait for the intro to reach screen 3, and then
        // leave it.
        if (engine.logoScreenImage == null)
        {
            press(SELECT);
            press(RIGHT_SOFT);
            waitFor(3);
            press(SELECT);
        }
        synchronized (engine)
        {
            menu.isExtended = false;
            menu.selectedRow = 0;
            menu.pendingMessageId = -1;
            show(4);
        }
    }

    /** Presses a key and waits until the tick that takes it, and one more, have run. */
    static void press(int keyCode) throws Exception {
        final int end;
        synchronized (engine)
        {
            // The count is taken under the same lock as the key, so the very next tick takes the
            // key. The second tick lets a screen that the key entered, such as 34, run its own
            // first tick.
            end = menu.ticks + 2;
            engine.keyPressed(keyCode);
        }
        // Gives up after about 2 s and leaves it to the caller's assertions to fail.
        for (int i = 0; i < 200 && menu.ticks < end; i++)
        {
            Thread.sleep(10);
        }
    }

    static void press(int keyCode, int times) throws Exception {
        for (int i = 0; i < times; i++)
        {
            press(keyCode);
        }
    }

    /** Waits for a screen that the program reaches by itself. */
    static void waitFor(int screen) throws Exception {
        // Waits up to 30 s and returns silently on timeout.
        for (int i = 0; i < 1500 && menu.SCREEN != screen; i++)
        {
            Thread.sleep(20);
        }
    }

    /** Moves to a screen the way the engine does. */
    static void show(int screen) {
        synchronized (engine)
        {
            menu.SCREEN = screen;
            menu.onScreenChanged();
        }
    }
}
