/**
 * Holds one actor's integer state, set through setState or written directly.
 */
public final class Actor {

    public int state;

    public void setState(int state) {
        this.state = state;
    }
}
