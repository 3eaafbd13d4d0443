package unnamed;

/** A short coloured message for the player. */
public final class InfoMessage {
    public final String text;
    public final int color;
    public final long time = System.currentTimeMillis();

    public InfoMessage(String text, int color) {
        this.text = text;
        this.color = color;
    }
}
