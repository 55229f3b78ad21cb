/**
 * The tables of the level being played: aL holds rows of 23 columns, aM rows of 4.
 */
public final class Level {

    public boolean be;
    public int[][] aL, aM;
    private final int rows;

    public Level(int rows) {
        this.rows = rows;
    }

    public void createTables() {
        // Makes fresh zeroed arrays on every call; rows is the levelRows value given to the
        // constructor.
        aL = new int[rows][23];
        aM = new int[4][4];
    }

    /**
     * Clears the tables for a new game.
     */
    public void clear() {
        be = false;
        // Both tables are replaced, so any older reference still points at the previous arrays.
        createTables();
    }
}
