package unnamed;

/** Something a window can show on the screen stack: a window or a popup menu. */
public interface Screen {
}
