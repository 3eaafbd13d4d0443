package unnamed;

import java.util.Vector;

/**
 * The one screen stack: windows, alerts and popup menus, the top one gets the keys.
 * Messages stay above the rest and outlive it: pop and closeAll leave them.
 */
public class ScreenManager {
    private final Vector stack = new Vector();

    public final void show(Screen screen) {
        Event e = (Event) screen;
        stack.removeElement(e);
        int place = stack.size();
        while (!(e instanceof Message) && place > 0 && stack.elementAt(place - 1) instanceof Message) {
            place--;
        }
        stack.insertElementAt(e, place);
        // what the window showed before it was up goes above it
        for (int i = place - 1; i >= 0; i--) {
            if (at(i).parent == e) {
                stack.insertElementAt(stack.elementAt(i), place + 1);
                stack.removeElementAt(i);
                place--;
            }
        }
        if (e instanceof Window) {
            Window w = (Window) e;
            w.relayout();
        }
        changed();
    }

    /** Each window's display is the window shown right above it; then the screen is drawn again. */
    private void changed() {
        Window below = null;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.elementAt(i) instanceof Window && !(stack.elementAt(i) instanceof Message)) {
                if (below != null) {
                    below.display = (Window) stack.elementAt(i);
                }
                below = (Window) stack.elementAt(i);
            }
        }
        if (below != null) {
            below.display = null;
        }
        App.canvas.repaint();
    }

    public final void push(Screen screen) { show(screen); }

    public final Event top() {
        return stack.isEmpty() ? null : (Event) stack.lastElement();
    }

    /** The top screen below the messages. */
    public final Event topScreen() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!(stack.elementAt(i) instanceof Message)) {
                return at(i);
            }
        }
        return null;
    }

    /** The window on top, or the window below a popup menu on top (messages aside). */
    public final Window current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.elementAt(i) instanceof Window && !(stack.elementAt(i) instanceof Message)) {
                return (Window) stack.elementAt(i);
            }
        }
        return null;
    }

    public final Event pop() {
        Event e = topScreen();
        if (e != null) {
            remove(e);
        }
        return e;
    }

    public final void goBack() { pop(); }

    public final void remove(Event e) {
        stack.removeElement(e);
        changed();
    }

    public final void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!(stack.elementAt(i) instanceof Message)) {
                stack.removeElementAt(i);
            }
        }
        changed();
    }

    public final int size() { return stack.size(); }

    public final int indexOf(Event e) { return stack.indexOf(e); }

    public final Event at(int i) { return (Event) stack.elementAt(i); }

    /** The open window with that name, title or key. */
    public final Window find(String key) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Object o = stack.elementAt(i);
            if (o instanceof Window) {
                Window w = (Window) o;
                if (key.equals(w.name) || key.equals(w.screenKey) || key.equals(w.title)) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The open window of that class. */
    public final Window find(Class type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(stack.elementAt(i))) {
                return (Window) stack.elementAt(i);
            }
        }
        return null;
    }

    /** A menu window: the title and one entry per label, chosen entries go to the listener. */
    public final Window createMenu(String title, String[] labels, GameContext listener) {
        Window w = new Window(title);
        ChoiceEvent list = new ChoiceEvent(0, 0, labels);
        list.setListener(listener);
        list.setX(8);
        list.setY(Window.contentTop);
        list.setWidth(w.getContentWidth());
        w.add(list);
        w.setFocus(list);
        w.setCommand(-7, new CommandEvent("Назад", listener, 53));
        return w;
    }
}
