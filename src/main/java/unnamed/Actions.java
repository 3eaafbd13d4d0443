package unnamed;

/**
 * Builds every packet the client sends. Each request kind has its opcode OP_*, the server's
 * answer to it has R_* = OP_* + REPLY; packets the server sends unasked have their own numbers.
 * Requests and Packets are other names of this builder.
 */
public class Actions {
    /**
     * Each answer is its request's opcode plus 0x1000, e.g. R_ITEMS = 21 + 4096 = 4117. Pushed
     * replies use free numbers: 14, 15, 17, 33, 85, 86, 92, 112, 122, 135 and 136. A new OP_* must
     * avoid these, or its answer would get the same number as a pushed packet.
     */
    public static final int REPLY = 0x1000;

    // session
    public static final short OP_LOGIN = 1, OP_CHARACTERS = 2, OP_ENTER = 3;
    // pages of the game's menus, view settings, pick-up
    public static final short OP_PAGE = 10, OP_VIEW = 11, OP_PICKUP = 12, OP_SERVICE = 13;
    // items and inventory
    public static final short OP_ITEM_INFO = 20, OP_ITEM_ACTION = 21, OP_UNEQUIP = 22, OP_SOCKET = 23,
            OP_MOVE_TOP = 24, OP_SORT = 25, OP_FORM = 26, OP_PET_OPEN = 27, OP_PET_INFO = 28,
            OP_PET_COMMAND = 29, OP_TAKE_OFF = 30;
    /** R_ITEMS: the items' state, the reply to every item, shop, pet command and repair request (and pushed on
     *  entering); R_COOLDOWNS pushed (entering, a use); R_SERVICE: a shop's catalog or a service page */
    public static final short R_ITEMS = OP_ITEM_ACTION + REPLY, R_ITEM_INFO = OP_ITEM_INFO + REPLY,
            R_SOCKET = OP_SOCKET + REPLY, R_PET_OPEN = OP_PET_OPEN + REPLY, R_COOLDOWNS = 33 + REPLY,
            R_SERVICE = OP_SERVICE + REPLY;
    // shop
    public static final short OP_BUY = 40, OP_SELL = 41;
    // mail
    public static final short OP_MAIL_LIST = 50, OP_MAIL_READ = 51, OP_MAIL_DELETE = 52, OP_MAIL_MARK = 53;
    // chat
    public static final short OP_CHAT = 60, OP_CHANNEL = 61;
    /** R_CHAT a message delivered (channel 6: a system notice), R_CHANNEL a channel's state, pushed on entering */
    public static final short R_CHAT = OP_CHAT + REPLY, R_CHANNEL = OP_CHANNEL + REPLY;
    // clan
    public static final short OP_CLAN_MEMBERS = 70, OP_CLAN_INFO = 71, OP_CLAN_INVITE = 72, OP_CLAN_LEAVE = 73,
            OP_CLAN_PAY = 74, OP_CLAN_FLAG = 75, OP_CLAN_RANK = 76, OP_CLAN_NOTICE = 77,
            OP_CLAN_CREATE = 78, OP_CLAN_REMOVE = 79;
    /** R_CLAN: the player's clan (name, id, rank, message), answers create and is pushed on every change;
     *  R_CLAN_FLAG: a message, answers the gag switch */
    public static final short R_CLAN_MEMBERS = OP_CLAN_MEMBERS + REPLY, R_CLAN_INFO = OP_CLAN_INFO + REPLY,
            R_CLAN = OP_CLAN_CREATE + REPLY, R_CLAN_STORAGE = 17 + REPLY, R_CLAN_FLAG = OP_CLAN_FLAG + REPLY;
    // auction
    public static final short OP_LOT_FILTERS = 80, OP_LOT_SEARCH = 81, OP_LOT_CREATE = 82, OP_LOT_BID = 83,
            OP_LOT_CANCEL = 84;
    /** pushed: open the auction; gold and inventory changed by another's bid or buy-out */
    public static final short R_LOT_OPEN = 85 + REPLY, R_LOT_SETTLED = 86 + REPLY;
    // tasks
    public static final short OP_TASK = 90, OP_TARGET = 91;
    /** R_TASK_PUSH: as R_TASK, pushed */
    public static final short R_TASK = OP_TASK + REPLY, R_TASK_PUSH = 92 + REPLY;
    // other players: contacts, trade, party, duel, mentor
    public static final short OP_PLAYER_INFO = 100, OP_CONTACT = 101, OP_TRADE = 102, OP_PARTY_INVITE = 103,
            OP_PARTY_JOIN = 104, OP_DUEL = 105, OP_GROUP = 106, OP_MENTOR = 107, OP_PRENTICE_INFO = 108,
            OP_PRENTICE_PAGE = 109;
    // battlefields
    public static final short OP_BATTLES = 120, OP_BATTLE_ACTION = 121;
    // character page: titles, achievements
    public static final short OP_TITLE_ACTION = 130, OP_TITLE_INFO = 131, OP_ACHIEVEMENTS = 132,
            OP_ACH_GROUP = 133, OP_ACH_DETAIL = 134;

    // replies
    public static final short R_LOGIN = OP_LOGIN + REPLY, R_CHARACTERS = OP_CHARACTERS + REPLY,
            R_ENTER = OP_ENTER + REPLY;
    /** The player's party, sent on entering and on every change. */
    public static final short R_PARTY = OP_PARTY_INVITE + REPLY;
    /** The server could not serve a request: short opcode of the request, String message. */
    public static final short R_ERROR = 0x1FFF;

    /**
     * Every member is static. The protected constructor lets the other names of this builder
     * extend it, but nothing outside the package makes an instance.
     */
    protected Actions() {
    }

    /**
     * Every packet starts with its opcode. The chained writes after it are the wire layout, so the
     * server must read the fields in the same order and with the same widths.
     */
    private static Packet p(int opcode) {
        return new Packet(opcode);
    }

    // session
    public static Packet login(String user, String pass) { return p(OP_LOGIN).writeUTF(user).writeUTF(pass); }
    public static Packet characterList() { return p(OP_CHARACTERS); }
    public static Packet enterGame(long charId) { return p(OP_ENTER).writeLong(charId); }

    // pages: 0 character, 1 status, 2 clan storage, 3 traffic
    private static Packet page(int page) { return p(OP_PAGE).writeByte(page); }
    public static Packet characterMenu() { return page(0); }
    public static Packet statusMenu() { return page(1); }
    public static Packet clanStorage() { return page(2); }
    public static Packet traffic() { return page(3); }

    public static Packet setViewMode(int mode, int width, int height) {
        return p(OP_VIEW).writeByte(mode).writeShort(width).writeShort(height);
    }
    /**
     * This builds the same packet as setViewMode, with the traffic setting sent as the mode byte.
     */
    public static Packet screenSettings(int traffic, int width, int height) { return setViewMode(traffic, width, height); }
    public static Packet pickUpAll() { return p(OP_PICKUP); }
    /** A service of the main menu by its code (-100..-106 the shops, -110 family, -111 salary). */
    public static Packet service(int code) { return p(OP_SERVICE).writeShort(code); }

    // item details by goods id
    private static Packet itemInfo(long id) { return p(OP_ITEM_INFO).writeLong(id); }
    /**
     * The six methods here are names for one request: OP_ITEM_INFO with the goods id. Its answer
     * is R_ITEM_INFO.
     */
    public static Packet goodsInfo(long id) { return itemInfo(id); }
    public static Packet goodsInfoRequest(long id) { return itemInfo(id); }
    public static Packet requestInfo(long id) { return itemInfo(id); }
    public static Packet requestItemInfo(long id) { return itemInfo(id); }
    public static Packet viewGoods(long id) { return itemInfo(id); }
    public static Packet requestGoods(long id) { return itemInfo(id); }

    /** action on the inventory cell index: 0 use, 1 equip, 2 drop, 3 upgrade */
    public static Packet itemAction(byte action, short index, byte arg) {
        // The cell index goes out as a short, between the action byte and the argument byte.
        return p(OP_ITEM_ACTION).writeByte(action).writeShort(index).writeByte(arg);
    }
    public static Packet unequip(byte set, byte slot) { return p(OP_UNEQUIP).writeByte(set).writeByte(slot); }
    public static Packet requestSocket(long id) { return p(OP_SOCKET).writeLong(id); }
    public static Packet moveToTop(long id) { return p(OP_MOVE_TOP).writeLong(id); }
    public static Packet sort(byte mode) { return p(OP_SORT).writeByte(mode); }
    /**
     * This builds the same packet as sort.
     */
    public static Packet sortInventory(byte mode) { return sort(mode); }
    /**
     * The field order is cell index (short), mode (byte), then goods id (long).
     */
    public static Packet formItem(int index, byte mode, long id) {
        return p(OP_FORM).writeShort(index).writeByte(mode).writeLong(id);
    }
    public static Packet openPet(int index) { return p(OP_PET_OPEN).writeShort(index); }
    public static Packet petInfo(long petId) { return p(OP_PET_INFO).writeLong(petId); }
    public static Packet petCommand(long petId) { return p(OP_PET_COMMAND).writeLong(petId); }
    public static Packet takeOff(long petId) { return p(OP_TAKE_OFF).writeLong(petId); }

    // shop
    public static Packet buy(String shop, int index, int count) {
        // The shop is sent by name, followed by the row index (short) and the count (int).
        return p(OP_BUY).writeUTF(shop).writeShort(index).writeInt(count);
    }
    public static Packet sell(String shop, int index) { return p(OP_SELL).writeUTF(shop).writeShort(index); }

    // mail
    public static Packet requestMailList(int page, int size) { return p(OP_MAIL_LIST).writeShort(page).writeShort(size); }
    /**
     * This builds the same packet as requestMailList, which writes page before size. The clan and
     * prentice page requests write size before page.
     */
    public static Packet mailPage(int page, int size) { return requestMailList(page, size); }
    public static Packet readMail(long id) { return p(OP_MAIL_READ).writeLong(id); }
    public static Packet deleteMail(long id) { return p(OP_MAIL_DELETE).writeLong(id); }
    public static Packet markMail(long id) { return p(OP_MAIL_MARK).writeLong(id); }

    // chat: channel, target, text, attached goods id, attached task id
    public static Packet chatMessage(ChatMessage m, GameItem item, GameItem task) {
        // A missing goods item or task goes out as id 0, and a missing task goes out with an empty
        // name. So 0 never stands for a real attachment.
        return p(OP_CHAT).writeByte(m.getChannel()).writeUTF(m.getTarget()).writeUTF(m.getText())
                .writeLong(item == null ? 0 : item.getId()).writeLong(task == null ? 0 : task.getId())
                .writeUTF(task == null ? "" : task.getName());
    }
    public static Packet channelState(byte channel, byte state) { return p(OP_CHANNEL).writeByte(channel).writeByte(state); }

    // clan
    public static Packet loadMembers(long clanId, int size, int page) {
        // The requested page is stored before the packet is built. A second call before the reply
        // arrives overwrites it.
        ClanReplies.page = page;
        return p(OP_CLAN_MEMBERS).writeLong(clanId).writeShort(size).writeShort(page);
    }
    public static Packet clanInfo(long clanId) { return p(OP_CLAN_INFO).writeLong(clanId); }
    /** invites the player into a clan ("" = the sender's own clan) */
    public static Packet inviteToClan(String name, String clan) { return p(OP_CLAN_INVITE).writeUTF(name).writeUTF(clan); }
    /**
     * This leaves the clan. Leaving a party is leaveParty.
     */
    public static Packet leave() { return p(OP_CLAN_LEAVE); }
    public static Packet pay(long memberId) { return p(OP_CLAN_PAY).writeLong(memberId); }
    public static Packet setMemberFlag(String name, boolean on) { return p(OP_CLAN_FLAG).writeUTF(name).writeBoolean(on); }
    public static Packet changeRank(String name, int rank) { return p(OP_CLAN_RANK).writeUTF(name).writeByte(rank); }
    public static Packet clanAnnouncement(String text) { return p(OP_CLAN_NOTICE).writeUTF(text); }
    public static Packet createClan(String name) { return p(OP_CLAN_CREATE).writeUTF(name); }
    public static Packet removeMember(String name) { return p(OP_CLAN_REMOVE).writeUTF(name); }

    // auction
    public static Packet loadLots() { return p(OP_LOT_FILTERS); }
    public static Packet searchLots(int category, int cls, int grade, int quality, int material, long seller,
            long bidder, String text, int sort, int page, int size) {
        // There are five int filters, then seller and bidder as longs, the search text, the sort
        // byte, and page and size as shorts. This must match the server's read order exactly.
        return p(OP_LOT_SEARCH).writeInt(category).writeInt(cls).writeInt(grade).writeInt(quality).writeInt(material)
                .writeLong(seller).writeLong(bidder).writeUTF(text).writeByte(sort).writeShort(page).writeShort(size);
    }
    public static Packet createLot(int itemIndex, int goodsId, int count, int reserved, int price, int buyNow, int duration) {
        // Unlike the other goods ids, which are longs, every field here is an int; only the
        // duration is a byte.
        return p(OP_LOT_CREATE).writeInt(itemIndex).writeInt(goodsId).writeInt(count).writeInt(reserved).writeInt(price)
                .writeInt(buyNow).writeByte(duration);
    }
    public static Packet placeBid(long lotId, int price) { return p(OP_LOT_BID).writeLong(lotId).writeInt(price); }
    public static Packet cancelLot(long lotId) { return p(OP_LOT_CANCEL).writeLong(lotId); }

    // tasks: 1 follow, 2 accept (arg = chosen reward), 3 give up, 4 share ...
    public static Packet taskRequest(byte action, long taskId, byte arg) {
        return p(OP_TASK).writeByte(action).writeLong(taskId).writeByte(arg);
    }
    /**
     * This builds the same packet as taskRequest.
     */
    public static Packet create(byte action, long taskId, byte arg) { return taskRequest(action, taskId, arg); }

    // other players
    public static Packet requestPlayerInfo(long id) { return p(OP_PLAYER_INFO).writeLong(id); }
    /** action: 0 add, 1 remove; list: 0 friends, 1 blacklist, 2 enemies */
    public static Packet contactAction(byte action, byte list, long id, String name) {
        return p(OP_CONTACT).writeByte(action).writeByte(list).writeLong(id).writeUTF(name);
    }
    public static Packet requestTrades(long id) { return p(OP_TRADE).writeLong(id); }
    public static Packet inviteToParty(long id) { return p(OP_PARTY_INVITE).writeLong(id); }
    public static Packet requestJoinParty(long id) { return p(OP_PARTY_JOIN).writeLong(id); }
    public static Packet challengeToDuel(long id, String name) { return p(OP_DUEL).writeLong(id).writeUTF(name); }
    public static Packet requestGroup(long id) { return p(OP_GROUP).writeLong(id); }
    /** 0 take as prentice, 1 and 2 leave the mentorship */
    public static Packet mentorAction(byte action, long id) { return p(OP_MENTOR).writeByte(action).writeLong(id); }
    public static Packet prenticeInfo() { return p(OP_PRENTICE_INFO); }
    /**
     * Size is written before page, the reverse of achievementPage and requestMailList.
     */
    public static Packet memberPage(int size, int page) { return p(OP_PRENTICE_PAGE).writeShort(size).writeShort(page); }

    // battlefields
    public static Packet requestBattleInfo() { return p(OP_BATTLES); }
    /** 0 choose arena, 1 queue up, 2 enter, 3 leave the battle */
    public static Packet battleAction(long battleId, int action) { return p(OP_BATTLE_ACTION).writeLong(battleId).writeByte(action); }
    /** Character, battle and service replies (R_IN_BATTLE, R_NEARBY also pushed). */
    public static final short R_STATS = 135 + REPLY, R_STATUS = 136 + REPLY, R_ACHIEVEMENTS = OP_ACHIEVEMENTS + REPLY,
            R_ACH_GROUP = OP_ACH_GROUP + REPLY, R_ACH_DETAIL = OP_ACH_DETAIL + REPLY, R_BATTLES = OP_BATTLES + REPLY,
            R_IN_BATTLE = 122 + REPLY, R_NEARBY = 14 + REPLY, R_TRAFFIC = 15 + REPLY;

    // titles and achievements
    public static Packet titleAction(byte action, long titleId) { return p(OP_TITLE_ACTION).writeByte(action).writeLong(titleId); }
    public static Packet titleInfo(long titleId) { return p(OP_TITLE_INFO).writeLong(titleId); }
    public static Packet achievementPage(int page, int size) { return p(OP_ACHIEVEMENTS).writeShort(page).writeShort(size); }
    public static Packet groupPage(int group, int page, int size) {
        return p(OP_ACH_GROUP).writeInt(group).writeShort(page).writeShort(size);
    }
    public static Packet achievementDetail(int id) { return p(OP_ACH_DETAIL).writeInt(id); }

    // mail sending, repair, spells, party, recommended players
    public static final short OP_MAIL_SEND = 54, OP_REPAIR = 31, OP_CAST = 32, OP_PARTY_LEAVE = 110,
            OP_RECOMMENDED = 111;
    /** to ("" for clan mail), subject, text, attached inventory cell (-1 none) and count, clan mail */
    public static Packet sendMail(String to, String subject, String text, int itemIndex, int itemCount, boolean clan) {
        // The attached cell goes out as a short, so -1 (no attachment) is sent as is, followed by
        // the count as an int.
        return p(OP_MAIL_SEND).writeUTF(to).writeUTF(subject).writeUTF(text).writeShort(itemIndex).writeInt(itemCount)
                .writeBoolean(clan);
    }
    public static Packet repair(long goodsId) { return p(OP_REPAIR).writeLong(goodsId); }
    public static Packet castSpell(int spellId) { return p(OP_CAST).writeInt(spellId); }
    public static Packet leaveParty() { return p(OP_PARTY_LEAVE); }
    public static Packet recommendedPlayers() { return p(OP_RECOMMENDED); }
    /** Replies of mail and of the other players; R_NOTICE: a message pushed to the player. */
    public static final short R_MAIL_LIST = OP_MAIL_LIST + REPLY, R_MAIL_READ = OP_MAIL_READ + REPLY,
            R_MAIL_MARK = OP_MAIL_MARK + REPLY, R_MAIL_SEND = OP_MAIL_SEND + REPLY, R_PLAYER_INFO = OP_PLAYER_INFO + REPLY,
            R_CONTACTS = OP_CONTACT + REPLY, R_PRENTICE_INFO = OP_PRENTICE_INFO + REPLY,
            R_PRENTICE_PAGE = OP_PRENTICE_PAGE + REPLY, R_RECOMMENDED = OP_RECOMMENDED + REPLY, R_NOTICE = 112 + REPLY;
}
