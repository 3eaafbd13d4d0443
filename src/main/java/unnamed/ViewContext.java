package unnamed;

/** What an element's paint receives: the window being drawn. */
public interface ViewContext {
    Event getFocused();

    String describe();
}
