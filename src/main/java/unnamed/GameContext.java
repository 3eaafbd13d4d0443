package unnamed;

/** Receives every element's event: windows and menu listeners. */
public interface GameContext {
    void handleEvent(Event event);
}
