/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The stand-in server's whole state, in memory, seeded from a plain data file (stubs/world.txt). */
public class World {
    public static class Account {
        public String login, password;
        public final List<Hero> heroes = new ArrayList<Hero>();
    }

    /** A character: one of an account's, or another player of the world. */
    public static class Hero {
        public long id;
        public String name, clan = "";
        public int level, job, camp, gold, ingots, hp, maxHp, mp, maxMp;
        public Account account;
        public final List<Stack> bag = new ArrayList<Stack>();
        public Party party;
        /** The view the client asked for: mode (traffic), width, height. */
        public int[] view;
    }

    /** A party: its id and members (the first leads). */
    public static class Party {
        public long id;
        public final List<Hero> members = new ArrayList<Hero>();
    }

    public static class Goods {
        public long id;
        public String name;
        public int type, category, rarity, price, level, slot;
    }

    public static class Stack {
        public Goods goods;
        public int count;
    }

    public final Map<String, Account> accounts = new HashMap<String, Account>();
    public final Map<Long, Hero> heroes = new HashMap<Long, Hero>();
    public final Map<Long, Goods> goods = new HashMap<Long, Goods>();
    /** Sessions of the characters in the game, by character id. */
    public final Map<Long, Session> online = new HashMap<Long, Session>();
    /** While held the server reads requests and answers none: a stalled server. */
    public volatile boolean held;
    /** The game's services, each with its own state and requests. */
    public final Items items = new Items(this);
    public final Mail mail = new Mail(this);
    public final Social social = new Social(this);
    public final Chat chat = new Chat(this);
    public final Clans clans = new Clans(this);
    public final Auction auction = new Auction(this);
    public final Tasks tasks = new Tasks(this);
    public final Character character = new Character(this);
    public final Battles battles = new Battles(this);
    public final Services services = new Services(this);
    final Area[] areas = {items, mail, social, chat, clans, auction, tasks, character, battles, services};

    public static World load(String file) throws IOException {
        World w = new World();
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    w.add(line.split("\\|", -1));
                }
            }
        } finally {
            r.close();
        }
        return w;
    }

    private void add(String[] f) {
        String kind = f[0];
        if (kind.equals("account")) {
            Account a = new Account();
            a.login = f[1];
            a.password = f[2];
            accounts.put(a.login, a);
        } else if (kind.equals("character") || kind.equals("player")) {
            boolean own = kind.equals("character");
            int i = own ? 2 : 1;
            Hero h = new Hero();
            h.id = Long.parseLong(f[i]);
            h.name = f[i + 1];
            h.level = num(f[i + 2]);
            if (own) {
                h.account = accounts.get(f[1]);
                h.account.heroes.add(h);
                h.job = num(f[5]);
                h.camp = num(f[6]);
                h.gold = num(f[7]);
                h.ingots = num(f[8]);
                h.hp = num(f[9]);
                h.maxHp = num(f[10]);
                h.mp = num(f[11]);
                h.maxMp = num(f[12]);
            }
            h.clan = f[own ? 13 : 4];
            heroes.put(h.id, h);
        } else if (kind.equals("goods")) {
            Goods g = new Goods();
            g.id = Long.parseLong(f[1]);
            g.name = f[2];
            g.type = num(f[3]);
            g.category = num(f[4]);
            g.rarity = num(f[5]);
            g.price = num(f[6]);
            g.level = num(f[7]);
            g.slot = num(f[8]);
            goods.put(g.id, g);
        } else if (kind.equals("bag")) {
            Stack s = new Stack();
            s.goods = goods.get(Long.parseLong(f[2]));
            s.count = num(f[3]);
            heroes.get(Long.parseLong(f[1])).bag.add(s);
        } else if (kind.equals("party")) {
            Party p = new Party();
            p.id = Long.parseLong(f[1]);
            for (String id : f[2].split(",")) {
                Hero h = heroes.get(Long.parseLong(id));
                h.party = p;
                p.members.add(h);
            }
        } else {
            for (Area a : areas) {
                if (a.load(f)) {
                    return;
                }
            }
        }
    }

    static int num(String s) {
        return s.length() == 0 ? 0 : Integer.parseInt(s);
    }
}
