/*
 * Lists the player's assignments of one category, marking completed ones and drawing them green.
 * The category index is static, so every TaskList shares it and it persists between windows.
 * items() reads the index on each call and falls back to the first category when the index is past
 * the current count.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The player's accepted tasks of one category (LEFT/RIGHT switch the
 * category shown in the header); FIRE sends the list to the window.
 */
public class TaskList extends ListBase {
    private static int category;
    private final Player player;

    public TaskList(Player player, int x, int y, int width, int height, Window owner) {
        super(x, y, width, height, owner);
        this.player = player;
        header = Fonts.rowHeight;
        emptyText = "Нет задач";
        refresh();
    }

    public static int getSelectedCategory() { return category; }

    /**
     * There is at least one category even with no assignment groups, so the modulo in handleKey
     * never divides by zero.
     */
    private int categories() { return Math.max(1, player.assignments.length); }

    /** Shows the task's category and selects it. */
    public final void select(TrackedTask task) {
        category = task.category;
        scrollTo(task.index);
    }

    Object[] items() {
        // The category count can shrink after the index was chosen, so the index is reset rather
        // than read past the end.
        if (category >= categories()) {
            category = 0;
        }
        Vector v = player.getAssignments(category);
        Object[] a = new Object[v.size()];
        v.copyInto(a);
        return a;
    }

    String label(Object item) {
        Assignment a = (Assignment) item;
        return a.getName() + (a.isCompleted(a) ? " (выполнено)" : "");
    }

    int color(Object item) {
        Assignment a = (Assignment) item;
        return a.isCompleted(a) ? 0x00ff00 : 0xffffff;
    }

    protected boolean handleKey(long key, int gameAction) {
        if ((gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) && keyType(key) != 1) {
            // Adding the count minus one steps back without going negative: with 3 categories,
            // LEFT from 0 gives (0 + 2) % 3 = 2.
            category = (category + (gameAction == Canvas.LEFT ? categories() - 1 : 1)) % categories();
            clear();
            return true;
        }
        return super.handleKey(key, gameAction);
    }

    void paintHeader(Graphics g) {
        g.setColor(0xffd700);
        g.drawString("< Категория " + (category + 1) + "/" + categories() + " >", getWidth() / 2, 2,
                Graphics.TOP | Graphics.HCENTER);
    }
}
