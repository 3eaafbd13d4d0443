/*
 * Handles battle replies. R_IN_BATTLE sets the player's inBattle flag. R_BATTLES reads a short
 * count of battles, each as an int id, a byte state and three strings, and hands them to the
 * BattleWindow if one is open. Other opcodes are ignored.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Battlefields: the list for the open BattleWindow, and whether the player is on one. */
final class BattleReplies implements ReplyHandler {
    public void onReply(int opcode, DataInputStream in) throws IOException {
        if (opcode == Actions.R_IN_BATTLE) {
            App.getInstance().getPlayer().inBattle = in.readBoolean();
        } else if (opcode == Actions.R_BATTLES) {
            Battle[] battles = new Battle[in.readShort()];
            for (int i = 0; i < battles.length; i++) {
                Battle b = battles[i] = new Battle();
                b.id = in.readInt();
                b.state = in.readByte();
                b.name = in.readUTF();
                b.details = in.readUTF();
                b.description = in.readUTF();
            }
            // The list is parsed even when no window is open, so the reply is fully consumed.
            BattleWindow w = (BattleWindow) Window.navigator.find(BattleWindow.class);
            if (w != null) {
                w.setBattles(battles);
            }
        }
    }
}
