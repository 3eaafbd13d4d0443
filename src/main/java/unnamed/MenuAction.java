/*
 * A single menu entry whose integer id picks its label, its icon, its slot and what happens when
 * it is run. Ids 0 to 3 draw the shared arrow image at different rotations, and ids from 4 up load
 * their own icon image. execute gets the player and the target selector from the App singleton.
 * Depending on the id, it then opens a window bound to the pressed key, sends a request through
 * the display, or changes the current target. getSlot places ids 0 to 3 in fixed slots and puts
 * every other id in slot 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuAction extends ActionBase {
    /**
     * Indexed directly by actionId in toString, so an id must lie between 0 and 16.
     */
    private static final String[] labels = new String[]{"Подойти", "Спускаться", "Прогулка лево", "Прогулка право", "Рюкзак", "Магия пяти", "Поиск Задания", "Идти", "Почта", "Перейти к другу", "Переход к сопернику", "Перейти рядом в Район", "Подобрать всё", "Чат.", "Переключиться на врага", "Видеть только врага и цели.", "Информация боя"};
    private int actionId;
    private Image icon;

    public MenuAction(int actionId) {
        this.actionId = actionId;
        // Ids 0 to 3 never get an icon here and it stays null; drawIcon draws the arrow image for
        // those ids instead.
        if (this.actionId >= 4) {
            if (this.actionId == 16) {
                // Id 16 has no image of its own and reuses fs_7.
                this.icon = MapProvider.loadImage("/ui/fs_7.png");
            } else {
                this.icon = MapProvider.loadImage("/ui/fs_" + this.actionId + ".png");
            }
        }

    }

    public final int getActionId() {
        return this.actionId;
    }

    /**
     * Nothing happens when there is no player or no target selector, and ids 0 to 3 reach the
     * default branch and do nothing here. Each window case binds the triggering keyCode to a
     * CommandEvent (id 55, or 59 for the magic screen) on the new window before showing it.
     */
    public final void execute(Display2 display, int keyCode) {
        ScreenManager screens = display.getScreenManager();
        KnapsackWindow knapsackWindow;
        MagicScreen magicScreen;
        TaskListWindow taskWindow;
        AutoSaveScreen autoSaveScreen;
        MailListWindow mailWindow;
        App app = App.getInstance();
        Player player = app.getPlayer();
        TargetSelector targets = app.getTargetSelector();
        if (player != null && targets != null) {
            switch(this.actionId) {
                case 4:
                    knapsackWindow = new KnapsackWindow(player, "Панель", 0, display);
                    knapsackWindow.setCommand(keyCode, new CommandEvent("", knapsackWindow, 55));
                    screens.show(knapsackWindow);
                    return;
                case 5:
                    magicScreen = new MagicScreen(0, player, app.getSpellBook());
                    magicScreen.setCommand(keyCode, new CommandEvent("", magicScreen, 59));
                    screens.show(magicScreen);
                    return;
                case 6:
                    taskWindow = new TaskListWindow("Поиск Задания", player, 0, display);
                    taskWindow.setCommand(keyCode, new CommandEvent("", taskWindow, 55));
                    screens.show(taskWindow);
                    return;
                case 7:
                    autoSaveScreen = new AutoSaveScreen(0, display);
                    autoSaveScreen.setCommand(keyCode, new CommandEvent("", autoSaveScreen, 55));
                    screens.show(autoSaveScreen);
                    return;
                case 8:
                    // The mail list is requested with arguments 0 and 20 before the window opens,
                    // so the window starts without the server's reply.
                    display.send(Actions.requestMailList(0, 20), false);
                    mailWindow = new MailListWindow(display);
                    mailWindow.setCommand(keyCode, new CommandEvent("", mailWindow, 55));
                    screens.show(mailWindow);
                    return;
                case 9:
                    // Without a party, the player targets itself.
                    if (player.getParty() != null) {
                        EntityMap entities = app.getEntities();
                        Party party = player.getParty();
                        Player[] members = player.getParty().getMembers();
                        Entity target = targets.getTarget();
                        // Stays -1 when the current target is not a party member, so the loop
                        // below starts at index 0.
                        int current = -1;
                        if (target != null && party.contains(target.getId())) {
                            for(int i = 0; i < members.length; ++i) {
                                if (members[i].getId() == target.getId()) {
                                    current = i;
                                }
                            }
                        }

                        // move to the next party member after the current target
                        for(int step = 1; step <= members.length; ++step) {
                            Player next;
                            // Members missing from the local entity map come back null and are
                            // skipped; if none is found, the target is left unchanged.
                            if ((next = (Player) entities.find(members[(current + step) % members.length].getId())) != null) {
                                targets.setTarget(next, true);
                                return;
                            }
                        }

                        return;
                    }

                    targets.setTarget(player, true);
                    return;
                case 10:
                    targets.selectTarget(app, 0, true);
                    return;
                case 11:
                    targets.selectNearby(app, true);
                    return;
                case 12:
                    display.send(Actions.pickUpAll(), false);
                    return;
                case 13:
                    screens.show(new ChatWindow(player, display));
                    return;
                case 14:
                    targets.selectTarget(app, 1, true);
                    return;
                case 15:
                    // Toggles the view mode between 4 and 1.
                    app.viewMode = app.viewMode == 4 ? 1 : 4;
                    // Each dimension is scaled by (4 - zoom) / 2. For example, width 240 with zoom
                    // 2 sends 240, and with zoom 3 sends 120. The setting is then saved.
                    display.send(Actions.setViewMode(app.viewMode, display.getWidth() * (4 - app.zoom) / 2, display.getHeight() * (4 - app.zoom) / 2), false);
                    module.Settings.save(true);
                    return;
                case 16:
                    if (!player.isInBattle()) {
                        screens.show(new Alert2("Вы не на поле боя", true));
                        return;
                    }

                    // Battle info is requested before the window is shown, and only when the
                    // player is in battle.
                    display.send(Actions.requestBattleInfo(), false);
                    screens.show(new BattleWindow(display, (PlayerInfo) player));
                    break;
                default:
            }
        }
    }

    /**
     * Draws the slot background first, then the icon centred on (x, y).
     */
    public final void drawIcon(Graphics graphics, int x, int y) {
        ChoiceDialog.drawSlot(graphics, x, y);
        int transform;
        if (this.actionId == 0) {
            graphics.drawImage(GameController.arrowImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (this.actionId > 0 && this.actionId <= 3) {
            if (this.actionId == 1) {
                // Id 1 turns the arrow 180 degrees, id 2 turns it 270 and id 3 turns it 90. Id 0
                // draws it untransformed.
                transform = Sprite.TRANS_ROT180;
            } else if (this.actionId == 2) {
                transform = Sprite.TRANS_ROT270;
            } else {
                transform = Sprite.TRANS_ROT90;
            }

            // drawTransformed takes a top-left corner, so half the image size is subtracted to
            // keep the arrow centred like the other icons.
            MapProvider.drawTransformed(GameController.arrowImage, graphics, x - GameController.arrowImage.getWidth() / 2, y - GameController.arrowImage.getHeight() / 2, transform);
        } else {
            graphics.drawImage(this.icon, x, y, Graphics.HCENTER | Graphics.VCENTER);
        }

    }

    public final String toString() {
        return labels[this.actionId];
    }

    public final int getGroup() {
        return -1;
    }

    /**
     * Ids 0 to 3 map to slots 1, 6, 2 and 5; every other id maps to 0.
     */
    public final int getSlot() {
        switch(this.actionId) {
            case 0:
                return 1;
            case 1:
                return 6;
            case 2:
                return 2;
            case 3:
                return 5;
            default:
                return 0;
        }
    }
}
