/*
 * Plays looping MIDI tunes through MMAPI players. loadTunes creates the players once, and every
 * Sound object shares them through the static array. play always stops every tune first, so
 * through this class at most one tune loops at a time.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The tunes /0.mid to /5.mid. Any failure is swallowed, so a phone without sound still runs.
 */
public final class Sound {

    /**
     * An entry stays null when its tune failed to load. play, stopAll and setVolume then hit a
     * NullPointerException, which their catch drops.
     */
    private static Player[] tunes = new Player[6];

    public void loadTunes() {
        for (int n = 0; n < tunes.length; n++)
        {
            try
            {
                final Player player = Manager.createPlayer(getClass().getResourceAsStream("/" + n + ".mid"), "audio/midi");
                player.realize();
                player.prefetch();
                tunes[n] = player;
            }
            catch (Exception e) { }
        }
    }

    /**
     * Stops what plays and loops tune n.
     */
    public void play(int n) {
        stopAll();
        try
        {
            // A loop count of -1 repeats the tune without end.
            tunes[n].setLoopCount(-1);
            tunes[n].start();
        }
        catch (Exception e) { }
    }

    public void stopAll() {
        for (int n = 0; n < tunes.length; n++)
        {
            // Each stop has its own try, so one missing or failing tune does not keep the others
            // playing.
            try
            {
                tunes[n].stop();
            }
            catch (Exception e) { }
        }
    }

    /**
     * VolumeControl levels run from 0 to 100.
     */
    public static void setVolume(int n, int level) {
        try
        {
            ((VolumeControl) tunes[n].getControl("VolumeControl")).setLevel(level);
        }
        catch (Exception e) { }
    }
}
