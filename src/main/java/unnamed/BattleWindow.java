/*
 * Shows a list of battles in the upper half of the window and the selected battle's description in
 * a text area below it. Moving the list selection calls onItemSelected, which fills the text area
 * through showInfo. Activating an entry opens a popup whose items depend on the battle's state,
 * and remembers that battle in selectedBattle. Picking a popup item sends a battleAction request
 * for that battle and closes the window. setBattles replaces the data and redraws the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class BattleWindow extends Window {
    private ListBox list;
    private MainCanvas screen;
    private TextArea logBox;
    private Battle[] battles;
    private Battle selectedBattle = null;
    /** the "press #" hint of a description longer than a page */
    private Label hint;
    public static long lastUpdate = 0;

    public BattleWindow(MainCanvas screen, PlayerInfo player) {
        super("\u0412 \u0431\u043e\u0439");
        this.screen = screen;
        caption = "\u0412 \u0431\u043e\u0439";
        windowId = "BattleWindow";
        int y = contentTop;
        // The list takes half of the height left after the soft bar and two 8-pixel margins. For
        // example, with a 320-pixel screen and a 24-pixel soft bar, the height is (320 - 40) / 2 =
        // 140.
        list = new ListBox(8, y, screen.getWidth() - 8 - 8, (screen.getHeight() - (Window.softBarHeight + 8 + 8)) / 2, this);
        // The window feeds the list through getItems, draws it through getLabel, getIcon and
        // getItemColor, and receives selection changes through onItemSelected.
        list.setSource(this);
        list.setStyler(this);
        list.setOwner(this);
        list.setListener(this);
        list.emptyText = "Battlefield \u0414\u043e\u0441\u0442\u0443\u043f\u043d\u043e \u0441 20 \u0423\u0440\u043e\u0432\u043d\u044f";
        list.refresh();
        add(list);
        y += list.getFullHeight();
        add(new Separator(y, getInnerWidth()));
        y += 8;
        // The text area takes the height between the separator gap and the soft bar, keeping the
        // same 16 pixels of margin.
        logBox = new TextArea(getClientWidth(), screen.getHeight() - y - (Window.softBarHeight + 8 + 8));
        logBox.setTextColor(0xFFFFFF);
        logBox.setX(8);
        logBox.setY(y);
        add(logBox);
        // Action 55 on this key calls goBack in handleEvent. Action 0 is bound to '#' by showInfo.
        bindKey(-7, new KeyAction("", this, 55) );
        layoutMode = 2;
        alignMode = 1;
        relayout();
    }

    /**
     * KeyAction ids choose scroll, close or goBack. A SelectableList event opens the state menu. A
     * PopupMenu event carries out the chosen item.
     */
    public final void handleEvent(Event e) {
        if (e instanceof KeyAction) {
            switch ( ((KeyAction)e).getActionId() ) {
                case 0:
                    logBox.scroll(true);
                    return;
                case 53:
                    close();
                    return;
                case 55:
                    goBack();
                    return;
            }
        } else {
            if (e instanceof SelectableList) {
                Vector selection = ((SelectableList)e).getSelection();
                if (!selection.isEmpty()) {
                    Object selected = selection.firstElement();
                    if (selected instanceof Battle) {
                        Battle battle = (Battle)selected;
                        selectedBattle = battle;
                        String[] items = null;
                        if (battle.getState() == 0) {
                            items = new String[]{"\u0412\u044b\u0431\u043e\u0440 \u0410\u0440\u0435\u043d\u044b",
                            			"\u0412\u0441\u0442\u0443\u043f\u0438\u0442\u044c" };
                        } else if (battle.getState() == 1) {
                            items = new String[] { "\u0417\u0430\u044f\u0432\u043a\u0430 \u0412 \u043e\u0447\u0435\u0440\u0435\u0434\u044c" };
                        } else if (battle.getState() == 2) {
                            items = new String[] { "\u0412\u044b\u0439\u0442\u0438 \u0438\u0437 \u0431\u043e\u044f" };
                        }
                        if (items != null) {
                            showPopup( MenuBuilder.create(items, 0, this, true) );
                        }
                    }
                }
                return;
            } else if (e instanceof PopupMenu) {
                // A popup choice can only act on a battle stored by an earlier list event.
                if (selectedBattle == null) {return;}
                // The item is matched by its text, so these strings must equal the ones built
                // above. The first item sends code 0, the second 2, the queue item 1 and the leave
                // item 3.
                String s = ((PopupMenu)e).getItem( ((PopupMenu)e).getSelectedIndex() );
                if (s.equals("\u0412\u044b\u0431\u043e\u0440 \u0410\u0440\u0435\u043d\u044b")) {
                        screen.send(Requests.battleAction(selectedBattle.getId(), 0), false);
                } else {
                    if (s.equals("\u0412\u0441\u0442\u0443\u043f\u0438\u0442\u044c")) {
                        screen.send(Requests.battleAction(selectedBattle.getId(), 2), false);
                    } else {
                        if (s.equals("\u0417\u0430\u044f\u0432\u043a\u0430 \u0412 \u043e\u0447\u0435\u0440\u0435\u0434\u044c")) {
                            screen.send(Requests.battleAction(selectedBattle.getId(), 1), false);
                        } else {
                            if (s.equals("\u0412\u044b\u0439\u0442\u0438 \u0438\u0437 \u0431\u043e\u044f")) {
                                screen.send(Requests.battleAction(selectedBattle.getId(), 3), false);
                            }
                        }
                    }
                }
                // The window closes after any popup choice, even one that matches no string.
                close();
            }
        }
    }

    protected final void onTimer(long time) {
    }

    public final Object[] getItems(Object parent) {
        return battles;
    }

    public final Image getIcon(Object item) {
        return null;
    }

    public final String getLabel(Object item) {
        if (item instanceof Battle) {
            Battle battle = (Battle)item;
            String battleDescription = battle.getName();
            if (battle.getState() == 0) {
                battleDescription += "(\u0414\u043e\u0441\u0442\u0443\u043f\u043d\u044b\u0439 \u0423\u0440\u043e\u0432\u0435\u043d\u044c)";
            } else if (battle.getState() == 1) {
                battleDescription += "(\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u0411\u043e\u0439\u0446\u043e\u0432)";
            } else if (battle.getState() == 2) {
                battleDescription += "(\u0411\u043e\u0439)";
            }
            // Details are added only in state 1 and only when non-empty. For example, name "A"
            // with details "5/10" gives "A", then the state suffix, then ",5/10".
            if (battle.getState() == 1 && battle.getDetails().length() > 0) {
                return battleDescription+","+battle.getDetails();
            } else {
                return battleDescription;
            }
        }
        return null;
    }

    public final int getItemColor(Object item) {
        if (item instanceof Battle) {
            Battle battle = (Battle)item;
            // Battles in state 2 are drawn red; all other items are white.
            if (battle.getState() == 2) return 0x00FF0000;
        }
        return 0xFFFFFF;
    }

    public final void onItemSelected(SelectableList list, Vector selection) {
        if (!selection.isEmpty()) {
            Object selected = selection.firstElement();
            if (selected instanceof Battle) {
                Battle battle = (Battle)selected;
                showInfo(battle.getDescription());
            }
        } //if
    } //method

    public final void setBattles(Battle[] battles) {
        // The index is read before refresh so the earlier selection is known afterwards. The
        // battles array must be non-null, because its length is read below.
        int index = list.getSelectedIndex();
        this.battles = battles;
        list.refresh();
        // The description is shown again only when the old index still lies inside the new array.
        if (index >= 0 && index < battles.length) {
            showInfo(battles[list.getSelectedIndex()].getDescription());
        }
    }

    private void showInfo(String s) {
        logBox.clear();
        logBox.setText(s);
        // The layout is updated before the page count is read, so the count reflects the new text.
        logBox.updateLayout();
        // The old hint is removed on every call, and a new one is added only when the new text
        // needs scrolling.
        remove(children.indexOf(hint)); // the hint of the text shown before
        // more than one page: '#' scrolls the text
        if (logBox.getPageCount() > 1) {
            add( hint = createLabel("\u041d\u0430\u0436\u043c\u0438\u0442\u0435 #") );
            bindKey(Canvas.KEY_POUND, new KeyAction("", this, 0) );
        }
    }
}
