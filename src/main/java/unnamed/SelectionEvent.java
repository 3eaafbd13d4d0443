package unnamed;

import java.util.Vector;

/** A list selection (or a chosen popup entry) sent to the owner. */
public interface SelectionEvent {
    int getSelectedIndex();

    String getChoice(int index);

    Vector getSelection();
}
