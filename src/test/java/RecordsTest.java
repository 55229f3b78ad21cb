/*
 * Checks, through the running game, that the saved game, progress and settings records come back
 * as written or as their defaults. The tests share one emulator and its in-memory record stores.
 * They set fields inside blocks synchronized on the engine, so a tick never sees them half
 * changed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordsTest {

    @Test
    public void backToTheMainMenuSavesTheGameAndContinueLoadsIt() throws Exception {
        Phone.toMainMenu();
        final GameEngine game = Phone.engine;
        final MenuScreen menu = Phone.menu;
        // Row 0 of the plain main menu is item 110, a new game; CLEAR then skips the story prompt
        // to the stage title, and SELECT starts play.
        Phone.press(Phone.SELECT);
        Phone.press(Phone.CLEAR);
        Phone.press(Phone.SELECT);
        assertEquals(12, menu.SCREEN);
        synchronized (game)
        {
            game.eC = 100000;
            game.eH = -7;
            menu.messageId = 30;
            game.level.be = true;
            // Large and negative values and the last cells of both tables check that all 32 bits
            // and the table bounds survive the round trip.
            game.level.aL[game.levelRows - 1][22] = -300;
            game.level.aM[3][3] = 42;
            game.actorData[0][7] = 0;
            game.actorData[0][4] = 5;
            game.actorData[1][2] = 1;
            game.actorData[1][7] = 3;
            game.actorData[2][2] = 1;
            game.actorData[3][4] = 6;
            game.actorData[3][7] = 1;
        }
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(14, menu.SCREEN);
        // Five DOWNs reach row 5, which is item 16. If item 12 is hidden the search skips it, and
        // the last DOWN stays at row 5.
        Phone.press(Phone.DOWN, 5);
        Phone.press(Phone.SELECT);
        assertEquals(19, menu.SCREEN);
        // OK on screen 19 enters screen 34, whose tick saves to slot 4 and returns to the main
        // menu.
        Phone.press(Phone.SELECT);
        Phone.waitFor(4);
        assertEquals(104, menu.pendingMessageId);
        assertTrue(menu.isExtended);
        assertEquals(1, GameEngine.loadRecord(1)[1]);
        // The pending message takes this press, so the screen stays 4.
        Phone.press(Phone.SELECT);
        assertEquals(-1, menu.pendingMessageId);
        assertEquals(4, menu.SCREEN);
        // Clears what the save holds, so the assertions below can only pass through loading.
        synchronized (game)
        {
            game.eC = 0;
            game.eH = 0;
            menu.messageId = -1;
            game.level.clear();
            game.actorData = new int[game.actorCount][9];
        }
        // The menu is now extended, so row 0 is 109: screen 11 loads slot 4 and goes on to screen
        // 13.
        Phone.press(Phone.SELECT);
        Phone.waitFor(13);
        assertEquals(100000, game.eC);
        assertEquals(-7, game.eH);
        assertEquals(30, menu.messageId);
        assertTrue(game.level.be);
        assertEquals(-300, game.level.aL[game.levelRows - 1][22]);
        assertEquals(42, game.level.aM[3][3]);
        // The load changes the actor values: actor 0's field 4 becomes -1, and actors 1 and 2,
        // which were set through field 2, get 2, while actor 3 keeps 6.
        assertEquals(-1, game.actorData[0][4]);
        assertEquals(2, game.actorData[1][4]);
        assertEquals(2, game.actors[9][1].state);
        assertEquals(2, game.actorData[2][4]);
        assertEquals(6, game.actorData[3][4]);
    }

    @Test
    public void progressRecordHoldsWhatEaAndDemoLetIt() throws Exception {
        Phone.start();
        final GameEngine game = Phone.engine;
        synchronized (game)
        {
            game.ea = false;
            game.demo = false;
            // With ea and demo off, dV, gl and dq survive a write followed by a read.
            game.dV = 123456789;
            game.gl = -2;
            game.dq = 5;
            game.menu.persistProgress((byte) 0, 2);
            game.dV = 0;
            game.gl = 0;
            game.dq = 0;
            game.menu.persistProgress((byte) 1, 2);
            assertEquals(123456789, game.dV);
            assertEquals(-2, game.gl);
            assertEquals(5, game.dq);

            game.ea = true;
            game.demo = true;
            // With both on, dV is not restored and dq reads back as 0.
            game.menu.persistProgress((byte) 0, 2);
            game.dV = 1;
            game.menu.persistProgress((byte) 1, 2);
            assertEquals(1, game.dV);
            assertEquals(0, game.dq);

            // With demo off again, dq is restored even while ea stays on.
            game.demo = false;
            game.dq = 9;
            game.menu.persistProgress((byte) 0, 2);
            game.dq = 0;
            game.menu.persistProgress((byte) 1, 2);
            assertEquals(9, game.dq);
        }
    }

    @Test
    public void settingsWithoutARecordTakeTheDefaults() throws Exception {
        Phone.start();
        final GameEngine game = Phone.engine;
        synchronized (game)
        {
            game.soundOn = false;
            game.stage = 4;
            game.eb = true;
            // Slot 9 is never written, so the read falls back to defaults: sound on, stage 1 and
            // not extended, while eb keeps its value.
            game.menu.persistSettings((byte) 1, 9);
            assertTrue(game.soundOn);
            assertEquals(1, game.stage);
            assertFalse(game.menu.isExtended);
            assertTrue(game.eb);
        }
    }
}
