/*
 * Builds a one-list context menu of actions on another player and carries out the chosen one.
 * buildMenu works out once which items are enabled. It compares the target's id, name and clan
 * with the local user's id, name and clan, and also checks the local user's clan rank, group mode
 * and party. A choice closes the menu, then sends the matching request through
 * module.Main.display, opens a chat, mail or info window, or starts following the player. The
 * first constructor keeps the full Player, which "Инфо" and "Пати-группа" use, while the second
 * has only an id, name and clan, so those items fall back to plain server requests.
 */
package unnamed;

public final class PlayerContextMenu extends BaseMenu {

    /** ID игрока */
    private long playerId;
    /** Имя игрока */
    private String playerName;

    /** Клиент */
    private Display2  display;

    /**
     * Null when the menu is built from id, name and clan only.
     */
    private Player sourceContact;

    private Player localUser;

    private int clanId;
    
    public PlayerContextMenu(Display2 display, Player source, Player personality) { 
        super(0, 0, 0, 0);

        this.display = display;
        this.playerId = source.getId();
        this.playerName = source.getName();
        this.localUser = personality;
        this.clanId = source.getClanId();

        this.sourceContact = source;
    
        buildMenu();
    }

    public PlayerContextMenu(Display2 display, long id, String name, int clanId, Player personality) {
        super(0, 0, 0, 0);
        
        this.display = display;
        this.playerId = id;
        this.playerName = name;
        this.localUser = personality;
        this.clanId = clanId;

        this.sourceContact = null;
        
        buildMenu();
    }        

    private void buildMenu() {
        screenName = "CurrencyMenu";

        // The target counts as another player only if both its id and its name differ from the
        // local user's, and a null name counts as different.
        final boolean allowedCondition = this.playerId != this.localUser.getId() && (this.playerName == null || !this.playerName.equals(this.localUser.getName()));
        final boolean sameClanCondition = this.clanId == this.localUser.getClanId();
        final boolean isContact = (App.getInstance().getContacts().find(this.playerId) != null);

        // Clan ranks 0, 1 and 2 may invite a player, and only one from another clan.
        final boolean isHeadOrDeputyHead = localUser.getClanRank() == 0 || localUser.getClanRank() == 1 || localUser.getClanRank() == 2;
        final boolean enableClanJoin = allowedCondition && !sameClanCondition && isHeadOrDeputyHead;
        final boolean enableParty = allowedCondition && sameClanCondition && localUser.getGroupMode() != 1;
        // The same flag enables both "Сделки" and "Вызвать на Дуэль".
        final boolean enableDuel = allowedCondition && sameClanCondition && isContact;

        final boolean enableFriendsRequest = allowedCondition && sameClanCondition;
        final boolean enableTakeMentor = allowedCondition && sameClanCondition;
        // Following needs the same clan and also either a contact entry or membership in the local
        // user's party.
        final boolean enableFollowing = allowedCondition && sameClanCondition && (isContact || localUser.getParty() != null && localUser.getParty().contains(playerId));

        // This count must equal the length of both arrays below, which are matched by position:
        // item i is enabled by activity[i]. For a target in another clan and a local user of rank
        // 1, only "Инфо", "Л Сообщение", "Отправить почтой", "В клан" and "Добавить в ЧС" are
        // enabled.
        final int orderedItemsCount = 11;

        final String[] actions = new String[]{ "Инфо", "Добавить в друзья", "Л Сообщение", "Отправить почтой", "Сделки", "В клан", "Пати-группа", "Вызвать на Дуэль", "Добавить в ЧС", "Взять ученика", "Следовать" };

        final boolean[] activity = new boolean[] { true, enableFriendsRequest, allowedCondition, allowedCondition, enableDuel, enableClanJoin, enableParty, enableDuel, allowedCondition, enableTakeMentor, enableFollowing };
        
        ChoiceEvent chooser = new ChoiceEvent(0, 0, actions);

        for (int i = 0; i < orderedItemsCount; ++i) {
            chooser.setEnabled(i, activity[i]);
        }

        chooser.setListener(this);

        // выделяем первый доступный пункт
        for (int i = 0; i < chooser.getItems().length; i++) {
            if (chooser.getEnabledFlags()[i] == true) {
                chooser.setSelectedIndex(i);
                break;
            }
        }
        
        add(chooser);

        setFocusIndex(0);
        
        setDecoration(new Separator());
        // Soft key -7 carries id 55, which handleEvent maps to close().
        setCommand(-7, new CommandEvent("", this, 55));
        setFocus(chooser);
    }

    /**
     * Возвращает меню диалога.
     * 
     * @return меню диалога
     */
    public final ChoiceEvent getMenu() {
        // The chooser added in buildMenu is the only child, so it sits at index 0.
        return (ChoiceEvent)getChild(0);
    }

    /**
     * Обрабатывает действие элемента.
     * 
     * @param command действие
     */
    public final void handleEvent(Event command) {
        if (command instanceof ChoiceEvent) {

            // The menu is closed before the chosen action is handled, whatever the action is.
            close();

            ChoiceEvent chooser = (ChoiceEvent) command;

            String action = chooser.getItem(chooser.getSelectedIndex());

            if (action.equals("Инфо")) {
                // Without a full Player only the server request is sent. With one, the info window
                // is also shown over the current screen.
                if (sourceContact != null) {
                    Displayable2 screen = display.getCurrentScreen();
                    screen.show(new PlayerInfoWindow(sourceContact, false, 0, display));
                }
                // запрос информации об игроке
                module.Main.display.send(Actions.requestPlayerInfo(playerId), false);
            } else if (action.equals("Добавить в друзья")) {
                // The two bytes of contactAction pair with the labels here. The first byte is 0
                // for adding and 1 for removing, and the second is 0, 1 or 2 for friends,
                // blacklist or enemies.
                module.Main.display.send(Actions.contactAction((byte) 0, (byte) 0, playerId, playerName), false);
            } else if (action.equals("Удалить друга")) {
                module.Main.display.send(Actions.contactAction((byte) 1, (byte) 0, playerId, playerName), false);
            } else if (action.equals("Л Сообщение")) {
                // The chat window is built on the shared chat model and opened on this player's
                // name.
                ChatWindow chat = new ChatWindow(App.getInstance().getChatModel(), display);
                chat.openChatWith(playerName);
            } else if (action.equals("Отправить почтой")) {
                // Mail opens an editor addressed to the player over the current screen and returns
                // at once.
                closePopups();

                MailWindow m = new MailWindow(true, playerName, 1, display);
                display.getCurrentScreen().show(m);

                return;
            } else if (action.equals("Сделки")) {
                module.Main.display.send(Actions.requestTrades(playerId), false);
            } else if (action.equals("Пати-группа")) {
                if (this.sourceContact != null) {
                    // если есть информация об интересуемом игроке
                    if (this.sourceContact.getGroupMode() == 0) {
                        // если он не в группе
                        // добавляю его
                        module.Main.display.send(Actions.inviteToParty(playerId), false);
                    } else {
                        // если игрок уже в группе
                        // проверяем, в группе ли я
                        if (this.localUser.getGroupMode() == 0) {
                            // если я вне команды
                            module.Main.display.send(Actions.requestJoinParty(playerId), false);
                        } else {
                            // если и я и он в группе
                            localUser.getNotifications().add(new InfoMessage("Другой в команде", 0xFFFFFF));
                        }
                    }
                } else {
                    // если информация не получена, то отсылаю запрос
                    module.Main.display.send(Actions.inviteToParty(playerId), false);
                }
            } else if (action.equals("Вызвать на Дуэль")) {
                module.Main.display.send(Actions.challengeToDuel(playerId, playerName), false);
            } else if (action.equals("Добавить в ЧС")) {
                module.Main.display.send(Actions.contactAction((byte) 0, (byte) 1, playerId, playerName), false);
            } else if (action.equals("Удалить ЧС")) {
                module.Main.display.send(Actions.contactAction((byte) 1, (byte) 1, playerId, playerName), false);
            } else if (action.equals("Удалить врага")) {
                module.Main.display.send(Actions.contactAction((byte) 1, (byte) 2, playerId, playerName), false);
            } else if (action.equals("В клан")) {
                // The invite carries the player's name and the local user's clan.
                module.Main.display.send(Actions.inviteToClan(playerName, localUser.getClan()), false);
            } else if (action.equals("Группа")) {
                module.Main.display.send(Actions.requestGroup(playerId), false);
            } else if (action.equals("Взять ученика")) {
                // mentorAction bytes 0, 1 and 2 go with the three mentor labels in the order they
                // appear.
                module.Main.display.send(Actions.mentorAction((byte) 0, playerId), false);
            } else if (action.equals("Из двери Отдел")) {
                module.Main.display.send(Actions.mentorAction((byte) 1, playerId), false);
            } else if (action.equals("Renegate портал")) {
                module.Main.display.send(Actions.mentorAction((byte) 2, playerId), false);
            } else if (action.equals("Следовать")) {
                // Following is handed to the application by id alone.
                App.getInstance().follow(playerId);
            } 

        } else if (command instanceof CommandEvent) {

            /* Обрабатываем стандартные команды. */
 
            final CommandEvent c = (CommandEvent) command;

            /* Закрываем меню. */
            switch(c.getCommandId()) {
                // Id 55 comes from the soft key set in buildMenu.
                case 55: close(); break;
            }
        } 
    }
    
}
