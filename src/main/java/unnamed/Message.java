package unnamed;

/** A short message: above every other screen (ScreenManager), gone after its timeout or a key. */
public class Message extends Alert2 {
    public Message(String text, boolean closable) {
        super(text, closable);
    }

    public void close() {
        navigator.remove(this);
    }
}
