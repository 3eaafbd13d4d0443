/*
 * Turns a menu pick into a screen change for the game's main menu. handleEvent gets a label from
 * either a list choice or a command, runs any command-code action first, then matches the label
 * against a fixed chain of strings and stops at the first match. A match either opens a window
 * through the shared controller, opens a submenu wired back to this same listener, asks the
 * context for data, or shows a loading screen with a negative id. Labels that match nothing, and
 * events of any other type, change nothing.
 */
package module;

import unnamed.Actions;
import unnamed.AutoSaveScreen;
import unnamed.Alert2;
import unnamed.App;
import unnamed.ChatWindow;
import unnamed.ChoiceEvent;
import unnamed.ClanWindow;
import unnamed.CommandEvent;
import unnamed.Event;
import unnamed.FriendsScreen;
import unnamed.GameContext;
import unnamed.HelpScreen;
import unnamed.KnapsackWindow;
import unnamed.MagicScreen;
import unnamed.MailListWindow;
import unnamed.MapProvider;
import unnamed.PartyScreen;
import unnamed.PlayerInfoWindow;
import unnamed.PrenticeWindow;
import unnamed.RecommendedScreen;
import unnamed.RegionalMapScreen;
import unnamed.SettingWindow;
import unnamed.TaskListWindow;
import unnamed.WorldMapScreen;

final class MenuListener implements GameContext {
    /**
     * Source of every window, submenu and loading screen, and the object passed to
     * GameController's static getters for the player, context, settings and world.
     */
    private final GameController controller;

    MenuListener(GameController controller) {
        this.controller = controller;
    }

    public final void handleEvent(Event event) {
        // Starts empty so events that are neither choices nor commands match no label below and
        // fall through silently.
        String value = "";
        if (event instanceof ChoiceEvent) {
            ChoiceEvent evt = (ChoiceEvent) event;
            // For a list choice, the label of the selected row is what drives the label chain
            // below.
            value = evt.getLabel(evt.getSelected());
        } else if (event instanceof CommandEvent) {
            CommandEvent evt = (CommandEvent) event;
            value = evt.getText();
            // Code 51 and code 53 act before the label check, so a command carrying one of these
            // codes and a menu label does both.
            switch (evt.getCode()) {
                case 51:
                    controller.closeCurrent();
                    break;

                case 53:
                    event.getScreen().close();
                    break;
            }
        }
        if (value.equals("Магазин")) {
            // Each submenu gets this listener, and every label it lists has its own branch further
            // down.
            controller.show(controller.createSubmenu("Магазин", new String[]{"Слиток пополнений", "Разное", "Передвижение", "Рецепты", "Камни", "Ингридиенты", "За зарплату"}, this));
            return;
        }
        if (value.equals("Слиток пополнений")) {
            // The shop sections differ only in the id handed to showLoading, from -100 for the
            // first entry to -106 for the last.
            controller.showLoading(-100, "Загрузка...");
            return;
        }
        if (value.equals("Разное")) {
            controller.showLoading(-101, "Загрузка...");
            return;
        }
        if (value.equals("Передвижение")) {
            controller.showLoading(-102, "Загрузка...");
            return;
        }
        if (value.equals("Рецепты")) {
            controller.showLoading(-103, "Загрузка...");
            return;
        }
        if (value.equals("Камни")) {
            controller.showLoading(-104, "Загрузка...");
            return;
        }
        if (value.equals("Ингридиенты")) {
            controller.showLoading(-105, "Загрузка...");
            return;
        }
        if (value.equals("За зарплату")) {
            controller.showLoading(-106, "Загрузка...");
            return;
        }
        if (value.equals("Рюкзак")) {
            controller.show(new KnapsackWindow(App.getInstance().getInventory(), "Рюкзак", 0, GameController.getContext(controller)));
            return;
        }
        if (value.equals("Персонаж")) {
            // Two requests are sent through the context before the info window opens, character
            // first and then status.
            GameController.getContext(controller).open(Actions.characterMenu(), false);
            GameController.getContext(controller).open(Actions.statusMenu(), false);
            // The true flag and the 0 are passed to PlayerInfoWindow as given.
            controller.show(new PlayerInfoWindow(GameController.getPlayer(controller), true, 0, GameController.getContext(controller)));
            return;
        }
        if (value.equals("Зарплата")) {
            controller.showLoading(-111, "Загрузка...");
            return;
        }
        if (value.equals("Наставничество")) {
            controller.show(new PrenticeWindow(GameController.getContext(controller), GameController.getPlayer(controller)));
            return;
        }
        if (value.equals("Магия")) {
            // The window receives the magic ids stored in the controller's settings along with the
            // player.
            controller.show(new MagicScreen(0, GameController.getPlayer(controller), GameController.getSettings(controller).getMagicIds()));
            return;
        }
        if (value.equals("Автосохран")) {
            controller.show(new AutoSaveScreen(0, GameController.getContext(controller)));
            return;
        }
        if (value.equals("Поиск Задачи")) {
            controller.show(new TaskListWindow("Поиск Задачи", GameController.getPlayer(controller), 0, GameController.getContext(controller)));
            return;
        }
        if (value.equals("Карта")) {
            controller.show(controller.createSubmenu("Карта", new String[]{"Региональная карта", "Карта мира"}, this));
            return;
        }
        if (value.equals("Пати-группа")) {
            // The party window is built from the player's own party id together with the player.
            controller.show(new PartyScreen(GameController.getPlayer(controller).getPartyId(), GameController.getPlayer(controller), GameController.getContext(controller)));
            return;
        }
        if (value.equals("Рекомендуемые")) {
            controller.show(new RecommendedScreen(GameController.getContext(controller)));
            return;
        }
        if (value.equals("Соц отношония")) {
            // A null or empty clan name offers "Создать клан" in the third slot; any other name
            // offers "Клан" there instead. The remaining six entries are identical in both menus.
            if (GameController.getPlayer(controller).getClanName() == null || GameController.getPlayer(controller).getClanName().equals("")) {
                controller.show(controller.createSubmenu("Соц отношония", new String[]{"Список друзей", "Пати-группа", "Создать клан", "Почта", "Наставничество", "Cемья", "Рекомендуемые"}, this));
            } else {
                controller.show(controller.createSubmenu("Соц отношония", new String[]{"Список друзей", "Пати-группа", "Клан", "Почта", "Наставничество", "Cемья", "Рекомендуемые"}, this));
            }
            return;
        }
        if (value.equals("Клан")) {
            controller.show(new ClanWindow(GameController.getPlayer(controller), GameController.getContext(controller)));
            return;
        }
        if (value.equals("Клан склад")) {
            // Only a request goes out here; no window is shown in this branch.
            GameController.getContext(controller).open(Actions.clanStorage(), false);
            return;
        }
        if (value.equals("Создать клан")) {
            controller.show(GameController.createClanWindow(controller));
            return;
        }
        if (value.equals("Чат")) {
            controller.show(new ChatWindow(GameController.getPlayer(controller), GameController.getContext(controller)));
            return;
        }
        if (value.equals("Настройки")) {
            controller.show(controller.createSubmenu("Настройки", new String[]{"Ярлыки", "Функции", "Трафик", "Список персон", "Вход", "Из игры"}, this));
            return;
        }
        if (value.equals("Ярлыки")) {
            controller.show(controller.createShortcutsWindow());
            return;
        }
        if (value.equals("Функции")) {
            controller.show(new SettingWindow(GameController.getContext(controller)));
            return;
        }
        if (value.equals("Трафик")) {
            // As with the clan storage, this branch only opens a request through the context and
            // shows nothing itself.
            GameController.getContext(controller).open(Actions.traffic(), false);
            return;
        }
        // The person list and the "Вход" entry both do nothing unless the controller reports a
        // logged-in player; for "Вход", a logged-in player is logged out.
        if (value.equals("Список персон")) {
            if (GameController.isLoggedIn(controller)) {
                GameController.openPersonList(controller);
            }
        } else if (value.equals("Вход")) {
            if (GameController.isLoggedIn(controller)) {
                controller.logout();
            }
        } else {
            if (value.equals("Помощь")) {
                // The help screen receives the matched label itself as its second argument.
                controller.show(new HelpScreen(false, value));
                return;
            }
            if (value.equals("Вернутся в меню")) {
                // Both confirmation dialogs send their buttons to GameController.actionListener
                // rather than to this listener. Cancel carries code 53 in both, and OK carries 50
                // here and 62 in the exit dialog.
                Alert2 alert2 = new Alert2("Вы уверены вернуться в главное меню?", 2);
                alert2.addButton(new CommandEvent("Отмена", GameController.actionListener, 53));
                alert2.addButton(new CommandEvent("ОК", GameController.actionListener, 50));
                controller.show(alert2);
            } else if (value.equals("Из игры")) {
                Alert2 alert2 = new Alert2("Вы уверены выйти с игры?", 2);
                alert2.addButton(new CommandEvent("Отмена", GameController.actionListener, 53));
                alert2.addButton(new CommandEvent("ОК", GameController.actionListener, 62));
                controller.show(alert2);
            } else {
                if (value.equals("Региональная карта")) {
                    controller.show(new RegionalMapScreen(GameController.getPlayer(controller), GameController.getContext(controller)));
                    return;
                }
                if (value.equals("Карта мира")) {
                    // With no world loaded this branch shows nothing and falls to the mail and
                    // "Cемья" checks below, neither of which can match, so the pick is ignored.
                    if (GameController.getWorld(controller) != null) {
                        // The map shown is the one MapProvider returns for the current world.
                        controller.show(new WorldMapScreen(GameController.getWorld(controller), MapProvider.instance.getMap(GameController.getWorld(controller)), GameController.getPlayer(controller)));
                        return;
                    }
                } else if (value.equals("Список друзей")) {
                    controller.show(new FriendsScreen(GameController.getContext(controller), GameController.getPlayer(controller)));
                    return;
                }
                if (value.equals("Почта")) {
                    // The first page of mail is requested, with 0 and 20 passed as arguments,
                    // before the list window opens. Because this branch does not return, the
                    // following "Cемья" check still runs but cannot match.
                    GameController.getContext(controller).open(Actions.mailPage(0, 20), false);
                    controller.show(new MailListWindow(GameController.getContext(controller)));
                }
                if (value.equals("Cемья")) {
                    // The family entry behaves like the shop sections, showing a loading screen,
                    // but with id -110.
                    controller.showLoading(-110, "Загрузка...");
                }
            }
        }
    }
}
