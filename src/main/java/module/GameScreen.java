package module;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionBase;
import unnamed.App;
import unnamed.ChoiceDialog;
import unnamed.Display2;
import unnamed.Fonts;
import unnamed.Goods;
import unnamed.GoodsRegistry;
import unnamed.InfoMessage;
import unnamed.MenuAction;
import unnamed.Party;
import unnamed.Player;
import unnamed.Settings;
import unnamed.Shortcut;
import unnamed.Shortcuts;
import unnamed.Window;

/**
 * The game screen: the world (a blank placeholder: no renderer) with the
 * player's name and level, the quick-action bar of the shortcut slots (keys
 * 1..8, 0 turns the page) and the left soft key that opens the main menu.
 */
public class GameScreen extends Display2 {
    public static GameScreen current;
    /** The actions of the bar's empty slots, page by page. */
    private static final int[] DEFAULT_ACTIONS = {4, 5, 6, 7, 8, 13, 12, 16, 9, 10, 11, 14, 15, 0, 1, 2};
    GameController controller;

    public GameScreen(MIDlet midlet) {
        super(midlet);
    }

    /** The shortcut slot at i of the current page, with the default action when it is empty. */
    static Object slot(int i) {
        Shortcuts bar = Shortcuts.instance;
        int index = (bar.getPage() << 3) + i;
        Shortcut s = bar.getSlots()[index];
        if (s != null && s.actionId < 0) {
            return s;
        }
        int action = s != null ? s.actionId : index < DEFAULT_ACTIONS.length ? DEFAULT_ACTIONS[index] : -1;
        return action >= 0 ? new MenuAction(action) : null;
    }

    protected void paintGame(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(0x1e3a1e);
        g.fillRect(0, 0, w, h);
        g.setFont(Fonts.defaultFont);
        if (controller == null || !controller.inGame) {
            return;
        }
        g.setColor(0xffffff);
        Vector lines = statusLines();
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), 4, 4 + i * Fonts.lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        g.fillRect(w / 2 - 2, h / 2 - 2, 5, 5);
        int size = 26;
        int y = h - Window.footerHeight - size / 2 - 2;
        for (int i = 0; i < 8; i++) {
            int x = (w - 8 * size) / 2 + i * size + size / 2;
            Object s = slot(i);
            if (s instanceof ActionBase) {
                ((ActionBase) s).drawIcon(g, x, y);
            } else {
                ChoiceDialog.drawSlot(g, x, y);
                Goods goods = s == null ? null : GoodsRegistry.instance.find(((Shortcut) s).goodsId);
                if (goods != null) {
                    g.setColor(0xffffff);
                    g.drawString(goods.getName().substring(0, 1), x, y - Fonts.lineHeight / 2,
                        Graphics.TOP | Graphics.HCENTER);
                }
            }
            g.setColor(0xffd700);
            g.drawString(String.valueOf(i + 1), x - size / 2 + 1, y - size / 2 - Fonts.lineHeight + 2,
                Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xffffff);
        g.drawString("Меню", 2, h - 2, Graphics.BOTTOM | Graphics.LEFT);
    }

    /** What the game view shows of the player, as the settings ask (name, clan, title, health, party). */
    public Vector statusLines() {
        Settings set = Settings.getInstance();
        Player p = App.getInstance().getPlayer();
        Vector lines = new Vector();
        String clan = set.showClanName && p.getClanName().length() > 0 ? " [" + p.getClanName() + "]" : "";
        String title = set.showTitle && p.getCurrentTitle().length() > 0 ? " «" + p.getCurrentTitle() + "»" : "";
        lines.addElement(p.getName() + clan + title + "  " + p.getLevel() + " Уровень");
        if (set.showPlayerHealth) {
            lines.addElement("Жизнь: " + p.getHp() + "/" + p.getMaxHp() + "  Магия: " + p.getMp() + "/" + p.getMaxMp());
        }
        InfoMessage notice = p.getNotifications().latest();
        if (notice != null && System.currentTimeMillis() - notice.time < 5000) {
            lines.addElement(notice.text);
        }
        Party party = p.getParty();
        for (int i = 0; set.showPartyGroup && party != null && i < party.getMembers().length; i++) {
            lines.addElement("Пати: " + party.getMembers()[i].getName());
        }
        return lines;
    }

    /** Keys of the game screen: the main menu, the quick slots, the bar's page. */
    protected void gameKey(long key) {
        if ((key >> 32) != 0 || controller == null || !controller.inGame) {
            return;
        }
        int code = (int) key;
        if (code == -6) {
            controller.openMainMenu();
        } else if (code >= '1' && code <= '8') {
            Object s = slot(code - '1');
            if (s instanceof ActionBase) {
                ((ActionBase) s).execute(this, code);
            } else if (s != null) {
                controller.useShortcut((Shortcut) s);
            }
        } else if (code == '0') {
            Shortcuts.instance.setPage(Shortcuts.instance.getPage() + 1);
        }
    }
}
