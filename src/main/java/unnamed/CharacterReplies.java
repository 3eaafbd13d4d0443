/*
 * Handles the character page replies by writing the player's data and the shared GameState. The
 * handled opcodes are stats with prestige, status with titles, achievement lists and achievement
 * details. After any of these, the open PlayerInfoWindow is refreshed. status and stats are static
 * so other handlers can reuse the same formats.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/** The character page: stats, prestige, buffs, pet, titles, achievements (to the open PlayerInfoWindow). */
final class CharacterReplies implements ReplyHandler {
    public void onReply(int opcode, DataInputStream in) throws IOException {
        Player p = App.getInstance().getPlayer();
        GameState gs = GameState.getInstance();
        // Stays null except for a detail reply, so the other replies pass null to setPageInfo.
        AchievementDetail detail = null;
        switch (opcode) {
        case Actions.R_STATS:
            // The stats block is read only when the short count is positive. The current title and
            // the prestige entries always follow it.
            if (in.readShort() > 0) {
                stats(in, p);
            }
            p.currentTitle = in.readUTF();
            gs.prestigeEntries = new RankEntry[in.readShort()];
            for (int i = 0; i < gs.prestigeEntries.length; i++) {
                RankEntry r = gs.prestigeEntries[i] = new RankEntry();
                r.name = in.readUTF();
                r.value = in.readInt();
                r.current = in.readInt();
                r.total = in.readInt();
            }
            break;
        case Actions.R_STATUS: {
            status(in, p);
            Vector folders = new Vector();
            TitleItem f = null;
            // Titles arrive in folder order. A title whose folder name matches the previous one
            // joins that folder, so the sequence A, A, B, A yields three folders, two of them
            // named A.
            for (int i = in.readShort(); i > 0; i--) {
                String folder = in.readUTF();
                if (f == null || !f.name.equals(folder)) {
                    f = new TitleItem();
                    f.folder = true;
                    f.name = folder;
                    folders.addElement(f);
                }
                TitleItem t = new TitleItem();
                t.id = in.readInt();
                t.name = in.readUTF();
                t.info = in.readUTF();
                f.children.addElement(t);
            }
            gs.titles = new TitleItem[folders.size()];
            folders.copyInto(gs.titles);
            break;
        }
        case Actions.R_ACHIEVEMENTS:
        case Actions.R_ACH_GROUP: {
            int group = in.readInt(), page = in.readShort(), pages = in.readShort();
            AchievementGroup[] all = new AchievementGroup[in.readShort()];
            String[] names = new String[all.length];
            int[] ids = new int[all.length];
            for (int i = 0; i < all.length; i++) {
                AchievementGroup a = all[i] = new AchievementGroup();
                a.id = ids[i] = in.readInt();
                a.name = names[i] = in.readUTF();
            }
            // Group 0 is the top-level list and replaces all groups along with their page numbers.
            if (group == 0) {
                gs.achievementGroups = all;
                gs.achievementPage = page;
                gs.achievementPageCount = pages;
            }
            // A nonzero group fills only the entries of the group with that id. The reply is
            // dropped if the groups are not loaded yet or no id matches.
            for (int i = 0; group > 0 && gs.achievementGroups != null && i < gs.achievementGroups.length; i++) {
                if (gs.achievementGroups[i].id == group) {
                    gs.achievementGroups[i].entries = names;
                    gs.achievementGroups[i].achievementIds = ids;
                    gs.groupPage = page;
                    gs.groupPageCount = pages;
                }
            }
            break;
        }
        case Actions.R_ACH_DETAIL:
            detail = new AchievementDetail();
            detail.id = in.readInt();
            detail.description = in.readUTF();
            detail.title = in.readUTF();
            detail.color = in.readUTF();
            detail.rewards = new long[in.readShort()];
            for (int i = 0; i < detail.rewards.length; i++) {
                detail.rewards[i] = Replies.goods(in).id;
            }
            // Details are cached by achievement id, and a repeated id replaces the earlier entry.
            gs.achievementDetails.put(new Integer(detail.id), detail);
            break;
        default:
            // Unhandled opcodes return here, so the window is refreshed only after a handled
            // reply.
            return;
        }
        PlayerInfoWindow w = (PlayerInfoWindow) Window.navigator.find(PlayerInfoWindow.class);
        if (w != null) {
            w.refreshItems(p.id);
            w.setPageInfo(detail);
        }
    }

    /** short count, per buff: name, text; short count, per pet: int id, int kind, kind name, int level */
    static void status(DataInputStream in, Player p) throws IOException {
        p.buffs = new Buff[in.readShort()];
        for (int i = 0; i < p.buffs.length; i++) {
            Buff b = p.buffs[i] = new Buff();
            b.name = in.readUTF();
            b.description = in.readUTF();
        }
        // petId is zeroed first, so a reply with no pet clears the player's pet.
        p.petId = 0;
        if (in.readShort() > 0) {
            Pet pet = new Pet();
            PetTemplate kind = new PetTemplate();
            pet.id = p.petId = in.readInt();
            pet.templateId = kind.id = in.readInt();
            kind.name = in.readUTF();
            pet.level = in.readInt();
            // The pet's kind goes into the shared catalog, and the pet is stored in the player's
            // map under its id as a Long.
            PetCatalog.instance.put(kind);
            p.pets.put(new Long(pet.id), pet);
        }
    }

    /**
     * Reads 21 ints and then the spouse's name, in this fixed order, which must match the order
     * the server writes them.
     */
    static void stats(DataInputStream in, Player p) throws IOException {
        p.exp = in.readInt();
        p.maxExp = in.readInt();
        p.durability = in.readInt();
        p.agility = in.readInt();
        p.stamina = in.readInt();
        p.intellect = in.readInt();
        p.minInjury = in.readInt();
        p.maxInjury = in.readInt();
        p.outerWork = in.readInt();
        p.power = in.readInt();
        p.external = in.readInt();
        p.anti = in.readInt();
        p.hit = in.readInt();
        p.dodge = in.readInt();
        p.movement = in.readInt();
        p.crit = in.readInt();
        p.hitRate = in.readInt();
        p.dodgeRate = in.readInt();
        p.injuryReduction = in.readInt();
        p.defense = in.readInt();
        p.resistance = in.readInt();
        p.spouse = in.readUTF();
    }
}
