public final class Actor {

    public int state;

    public void L(int state) {
        this.state = state;
    }
}
