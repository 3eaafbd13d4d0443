/*
 * Shows the party members through RecommendedScreen's list and adds a menu. Leaving sends a leave
 * request and closes the screen; inviting sends an invite for the current target when it is
 * another player.
 */
package unnamed;

/**
 * The party's members, each opening the player's context menu; the left soft
 * key's menu invites the target player or leaves the party.
 */
public class PartyScreen extends RecommendedScreen {
    public PartyScreen(long partyId, Player player, Display2 display) {
        super("Пати-группа", display, player);
        list.emptyText = "Нет группы";
        setCommand(-6, new CommandEvent("Меню", this, 1));
    }

    Player[] players() {
        Party party = player.getParty();
        // Without a party this gives null rather than an empty array.
        return party == null ? null : party.getMembers();
    }

    public void handleEvent(Event e) {
        if (e instanceof ChoiceEvent) {
            closePopups();
            // Index 1 is "Покинуть"; any other choice is taken as the invite.
            if (((ChoiceEvent) e).getSelectedIndex() == 1) {
                display.send(Actions.leaveParty(), false);
                goBack();
                return;
            }
            Entity target = App.getInstance().getTargetSelector().getTarget();
            // The target must exist, be a player and not be the user; otherwise an alert asks for
            // one.
            if (target == null || target.kind != Entity.PLAYER || target.id == player.getId()) {
                show(new Alert2("Выберите игрока целью", true));
            } else {
                display.send(Actions.inviteToParty(target.getId()), false);
            }
        } else if (e instanceof CommandEvent && ((CommandEvent) e).getCommandId() == 1) {
            show(ChoiceDialog.create(new String[]{"Пригласить", "Покинуть"}, 0, this, true));
        } else {
            super.handleEvent(e);
        }
    }
}
