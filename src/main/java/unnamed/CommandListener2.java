package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/** The clan announcement's text box: OK stores and sends the text, both commands go back to the game. */
public class CommandListener2 implements CommandListener {
    private final ClanWindow clan;
    private final Command ok;
    private final TextBox box;

    public CommandListener2(ClanWindow clan, Command ok, TextBox box, Command cancel) {
        this.clan = clan;
        this.ok = ok;
        this.box = box;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == ok) {
            clan.announcement = box.getString();
            ClanWindow.getHost(clan).send(Actions.clanAnnouncement(clan.announcement), false);
        }
        ClanWindow.getHost(clan).getDisplay().setCurrent(ClanWindow.getHost(clan));
    }
}
