package unnamed;

public class Message extends Alert2 {
    public Message(String text, boolean closable) {
        super(text, closable);
    }
}
