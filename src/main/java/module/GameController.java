/*
 * Runs the client's session from login to the game screen. The constructor wires a
 * NetworkConnection to a Replies object and registers it with App. showLogin builds the login
 * fields, the LOGIN command sends their text, and the server's replies call back into
 * showCharacters and then enterGame. handleEvent receives both character choices and command ids,
 * so the fields and characterIds it reads must already have been filled by showLogin,
 * createClanWindow or showCharacters. The loggedIn and inGame flags record how far the session has
 * got, and GameScreen reads inGame.
 */
package module;

import unnamed.Actions;
import unnamed.Alert2;
import unnamed.App;
import unnamed.ChoiceEvent;
import unnamed.CommandEvent;
import unnamed.Cooldown;
import unnamed.CooldownManager;
import unnamed.Event;
import unnamed.GameContext;
import unnamed.Gated;
import unnamed.Goods;
import unnamed.GoodsRegistry;
import unnamed.Label;
import unnamed.NetworkConnection;
import unnamed.Player;
import unnamed.Replies;
import unnamed.Screen;
import unnamed.ScreenManager;
import unnamed.Settings;
import unnamed.Shortcut;
import unnamed.SlotSelector;
import unnamed.TextInputScreen;
import unnamed.Window;

/**
 * Drives the game: the login, the character list, entering the game, the
 * main menu (MenuListener is its listener) and the loading of services.
 * Also the listener of the confirmations it shows (actionListener).
 */
public final class GameController implements GameContext {
    /** The listener of the menu's confirmations: 50 back to the login, 53 cancel, 62 leave the game. */
    public static GameController actionListener;
    /** The main menu's entries that no submenu lists. */
    static final String[] MAIN_MENU = {"Рюкзак", "Персонаж", "Магия", "Поиск Задачи", "Автосохран", "Карта",
        "Соц отношония", "Чат", "Магазин", "Зарплата", "Клан склад", "Настройки", "Помощь", "Вернутся в меню"};
    /**
     * Command ids of the windows built here; handleEvent switches on them alongside the literal
     * ids 50 and 53.
     */
    private static final int LOGIN = 70;
    private static final int CHOOSE = 71;
    private static final int CREATE_CLAN = 72;
    private static final int EXIT = 62;

    private final Main main;
    private final GameScreen screen;
    private final ScreenManager screens;
    private final MenuListener menuListener;
    private final NetworkConnection connection;
    private TextInputScreen loginField;
    private TextInputScreen passwordField;
    private TextInputScreen clanField;
    /**
     * Starts empty, so a choice made before any character list arrives fails the bounds check in
     * handleEvent and sends nothing.
     */
    private long[] characterIds = new long[0];
    private boolean loggedIn;
    /**
     * Package-visible because GameScreen checks it before painting the status lines or acting on
     * keys.
     */
    boolean inGame;

    /**
     * The controller registers itself on the screen and as actionListener before the connection
     * exists, and calls showLogin last so login is the first window shown.
     */
    GameController(Main main, GameScreen screen, String serverUrl) {
        this.main = main;
        this.screen = screen;
        this.screens = screen.getNavigator();
        screen.controller = this;
        // Static, so each new controller replaces the previous one as the listener.
        actionListener = this;
        menuListener = new MenuListener(this);
        connection = new NetworkConnection(serverUrl);
        Replies replies = new Replies(this);
        // The same Replies object serves as both the reply handler and the connection listener.
        connection.setReplyHandler(replies);
        connection.setListener(replies);
        App.getInstance().setConnection(connection);
        showLogin();
    }

    void shutdown() {
        NetworkConnection.cleanup(connection);
        screen.stop();
    }

    // ---- what MenuListener calls

    public void show(Screen s) { screens.show(s); }

    public void closeCurrent() { screens.pop(); }

    public Window createSubmenu(String title, String[] entries, MenuListener listener) {
        return screens.createMenu(title, entries, listener);
    }

    public SlotSelector createShortcutsWindow() { return new SlotSelector(screen); }

    /** Shows "loading" and asks the server for the service of that code; its reply opens the window. */
    public void showLoading(int code, String text) {
        Alert2 alert = new Alert2(text);
        alert.name = "loading";
        show(alert);
        // The alert is shown before the request is sent, so it is already on screen while the
        // reply is awaited.
        screen.send(Actions.service(code), true);
    }

    /**
     * Clearing both flags stops GameScreen from drawing the status lines or handling keys before
     * the login window returns.
     */
    public void logout() {
        NetworkConnection.cleanup(connection);
        loggedIn = false;
        inGame = false;
        showLogin();
    }

    static GameScreen getContext(GameController c) { return c.screen; }

    /**
     * This accessor and the next two ignore the controller and read App's or Settings' single
     * instances.
     */
    static Player getPlayer(GameController c) { return App.getInstance().getPlayer(); }

    static Settings getSettings(GameController c) { return Settings.getInstance(); }

    static String getWorld(GameController c) { return App.getInstance().getMap().name; }

    static boolean isLoggedIn(GameController c) { return c.loggedIn; }

    static void openPersonList(GameController c) { c.screen.send(Actions.characterList(), true); }

    /** The clan creation window: the clan's name, sent to the server. */
    static Window createClanWindow(GameController c) {
        Window w = new Window("Создать клан");
        Label label = new Label("Название клана:");
        label.setX(8);
        label.setY(Window.contentTop + 4);
        w.add(label);
        c.clanField = new TextInputScreen("", 12, w.getContentWidth(), c.screen);
        c.clanField.setX(8);
        c.clanField.setY(label.getY() + label.getHeight() + 4);
        w.add(c.clanField);
        w.setCommand(-6, new CommandEvent("Создать", c, CREATE_CLAN));
        // Back uses 53, which closes the window that raised the event, not the whole stack.
        w.setCommand(-7, new CommandEvent("Назад", c, 53));
        return w;
    }

    // ---- login, characters, game

    void showLogin() {
        // Closing everything first makes login replace whatever was open, including after a
        // logout.
        screens.closeAll();
        Window w = new Window("Вход");
        w.name = "login";
        loginField = field(w, "Логин:", Window.contentTop + 4, false);
        // The password field starts 6 px below the bottom of the login field and is masked.
        passwordField = field(w, "Пароль:", loginField.getY() + loginField.getHeight() + 6, true);
        w.setCommand(-6, new CommandEvent("Вход", this, LOGIN));
        w.setCommand(-7, new CommandEvent("Выход", this, EXIT));
        show(w);
    }

    /**
     * Places a caption label at y and an input field 2 px below it. For example, a label at
     * contentTop+4 with height 12 puts the field at contentTop+18. The field is returned so the
     * caller can read its text.
     */
    private TextInputScreen field(Window w, String caption, int y, boolean masked) {
        Label label = new Label(caption);
        label.setX(8);
        label.setY(y);
        w.add(label);
        TextInputScreen f = new TextInputScreen("", 16, w.getContentWidth(), screen);
        f.setMasked(masked);
        f.setX(8);
        f.setY(y + label.getHeight() + 2);
        w.add(f);
        return f;
    }

    public TextInputScreen getLoginField() { return loginField; }

    public TextInputScreen getPasswordField() { return passwordField; }

    /** The account's characters; choosing one enters the game with it. */
    public void showCharacters(long[] ids, String[] names) {
        // The arrival of the character list is what marks the session as logged in. ids and names
        // are parallel arrays: the menu shows names, and handleEvent maps the chosen index into
        // ids.
        loggedIn = true;
        characterIds = ids;
        screens.closeAll();
        Window w = screens.createMenu("Список персон", names, this);
        w.name = "characters";
        // Back uses 50, which logs out and shows the login window again.
        w.setCommand(-7, new CommandEvent("Назад", this, 50));
        show(w);
    }

    /** The player's state has arrived: the game screen shows it. */
    public void enterGame() {
        inGame = true;
        // Closing every window leaves the game screen itself visible.
        screens.closeAll();
    }

    public boolean isInGame() { return inGame; }

    void openMainMenu() {
        show(createSubmenu("Меню", MAIN_MENU, menuListener));
    }

    /** A quick slot's item is used through the item rules, as from the knapsack (a paid use is sent by the rules). */
    void useShortcut(Shortcut s) {
        // Stops with the "used up" message if the goods are not Gated or are no longer in the
        // inventory. Otherwise a refusal from the item rules is shown, and the use is sent only
        // when the goods' cooldown group has no cooldown, no charges or no remaining time. For
        // example, charges 2 with 3000 ms remaining sends nothing, while charges 0 sends the use.
        Player p = App.getInstance().getPlayer();
        Goods goods = GoodsRegistry.instance.find(s.goodsId);
        int index = p.getInventory().indexOf(s.goodsId);
        if (!(goods instanceof Gated) || index < 0) {
            App.getInstance().showMessage("Товар израсходован!");
            return;
        }
        CooldownManager rules = App.getInstance().itemRules;
        String refusal = rules.checkPurchase(p, (Gated) goods);
        Cooldown paid = rules.getCooldown(((Gated) goods).getCooldownGroup());
        if (refusal != null) {
            App.getInstance().showMessage(refusal);
        } else if (paid == null || paid.getCharges() <= 0 || paid.getRemainingTime() <= 0L) {
            // The inventory index found above is sent as a short.
            screen.send(Actions.itemAction((byte) 0, (short) index, (byte) 0), false);
        }
    }

    public void handleEvent(Event event) {
        // Choice events come from the character menu, where the selected index picks the id to
        // enter the game with.
        if (event instanceof ChoiceEvent) {
            int i = ((ChoiceEvent) event).getSelectedIndex();
            // The check rejects -1 and any index past the ids, so nothing is sent for them.
            if (i >= 0 && i < characterIds.length) {
                screen.send(Actions.enterGame(characterIds[i]), true);
            }
            return;
        }
        if (!(event instanceof CommandEvent)) {
            return;
        }
        // Ids not listed here are ignored.
        switch (((CommandEvent) event).getCommandId()) {
            case LOGIN:
                // Reads the fields that showLogin created.
                screen.send(Actions.login(loginField.getText(), passwordField.getText()), true);
                break;
            case CREATE_CLAN:
                screen.send(Actions.createClan(clanField.getText()), true);
                break;
            case 50:
                logout();
                break;
            case 53:
                event.getScreen().close();
                break;
            case EXIT:
                main.exit();
                break;
        }
    }
}
