package com.lanbebex.dragonsanguo.stub;

import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.list;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.m;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server stand-in: the commands for the city: buildings, resources, heartbeat, settings.
 * A building's deadLine is the second (epoch) its work ends; settle() raises its level once that
 * passes and adds each field's hourly output to the stock for the time gone by.
 */
final class CityDesk implements GameServerStandIn.Desk {
    /** Hourly output by level of a resource field, as the client's own info text gives it. */
    static final int[] OUTPUT = {20, 60, 110, 160, 260, 400, 560, 720, 900, 1100, 1440, 1760, 2100, 2500, 3340, 4300, 5360, 6400, 7500, 8600, 9800};
    static final int BASE_STOCK = 5000, ACCEL_GOLD = 10;
    /** Weather codes WeatherEffect draws; one holds for WEATHER_SECONDS at a time. */
    static final int[] WEATHERS = {1, 3, 9, 2, 4};
    static final int WEATHER_SECONDS = 600;

    private final GameServerStandIn server;
    private final Map<GameServerStandIn.City, Long> accrued = new HashMap<>();
    private final Map<GameServerStandIn.City, double[]> carry = new HashMap<>();

    CityDesk(GameServerStandIn server) { this.server = server; }

    public String answer(GameServerStandIn.Session s, String ct, Map<String, String> p) {
        switch (ct) {
            case "1004": return build(s, p);
            case "1008": return upgrade(s, p);
            case "1009": return queue(server.city(s));
            case "1020": return stock(server.city(s));
            case "1039": return cost(parse(p.get("lv"))).s();
            case "1102": return heartbeat(s, p);
            case "1118": return password(s, p);
            default: return null;
        }
    }

    static int now() { return (int) (System.currentTimeMillis() / 1000); }

    /** Seconds left of a building's work (0 when idle). */
    static int left(GameServerStandIn.Building b) { return b.status == 0 ? 0 : Math.max(0, b.deadLine - now()); }

    /** Finishes work whose deadline has passed: level + 1, idle again. */
    static void settle(GameServerStandIn.City c) {
        for (GameServerStandIn.Building b : c.buildings) {
            if (b.status != 0 && b.deadLine <= now()) { b.level++; b.status = 0; b.deadLine = 0; }
        }
    }

    private static int level(GameServerStandIn.City c, int n) {
        int level = 0;
        for (GameServerStandIn.Building b : c.buildings) if (b.type % 100 == n) level = Math.max(level, b.level);
        return level;
    }

    static int output(GameServerStandIn.City c, int n) {
        int sum = 0;
        for (GameServerStandIn.Building b : c.buildings) if (b.type % 100 == n) sum += OUTPUT[Math.min(b.level, OUTPUT.length - 1)];
        return sum;
    }

    /** Capacity: warehouse (5) for wood, stone, iron; granary (6) for food. */
    static int capacity(GameServerStandIn.City c, int k) {
        int lv = level(c, k == 0 ? 6 : 5);
        return BASE_STOCK + 1600 * lv * lv;
    }

    /** Food, wood, stone, iron come from fields 19, 16, 17, 18. */
    private static final int[] FIELD = {19, 16, 17, 18};

    /** Adds the fields' output for the time since the last call (fractions carried over). */
    private void accrue(GameServerStandIn.City c) {
        settle(c);
        long t = System.currentTimeMillis(), since = accrued.getOrDefault(c, t);
        double[] f = carry.computeIfAbsent(c, x -> new double[4]);
        for (int k = 0; k < 4; k++) {
            f[k] += output(c, FIELD[k]) * (t - since) / 3_600_000.0;
            int gain = (int) f[k];
            f[k] -= gain;
            c.res[k] = Math.max(c.res[k], Math.min(capacity(c, k), c.res[k] + gain));
        }
        accrued.put(c, t);
    }

    /** 1039 (tid, lv): RRI food, wood, stone, iron, gold, people, time of reaching level lv. */
    private static GameServerStandIn.Raw cost(int lv) {
        return m("RRI", 100 * lv, 100 * lv, 100 * lv, 100 * lv, 0, 5 * lv, 2 * lv);
    }

    private static String tr(GameServerStandIn.City c, int result, String desc) {
        return m("TT", m("TR", result, desc), c.gold).s();
    }

    /** Takes level lv's cost from the stock, or says what is short (null when paid). */
    private static String pay(GameServerStandIn.City c, int lv) {
        int need = 100 * lv;
        String[] names = {"粮食", "木材", "石料", "铁矿"};
        for (int k = 0; k < 4; k++) if (c.res[k] < need) return "资源不足：" + names[k] + "需要 " + need + "，现有 " + c.res[k];
        for (int k = 0; k < 4; k++) c.res[k] -= need;
        return null;
    }

    /** 1004 (typeid, accel, pos): a new building at pos, level 0 until its work ends; TT. */
    private String build(GameServerStandIn.Session s, Map<String, String> p) {
        GameServerStandIn.City c = server.city(s);
        accrue(c);
        int type = parse(p.get("typeid")), pos = parse(p.get("pos")), n = type % 100;
        if (type / 100 != c.cid || n < 1 || n > GameServerStandIn.BUILDING_NAMES.length || pos < 0 || pos > 41) return tr(c, 1, "不能在这里建造");
        for (GameServerStandIn.Building b : c.buildings) {
            if (b.pos == pos) return tr(c, 1, "该位置已有建筑：" + GameServerStandIn.BUILDING_NAMES[b.type % 100 - 1]);
            if (b.type == type && n != 5 && n != 6 && n < 16) return tr(c, 1, GameServerStandIn.BUILDING_NAMES[n - 1] + "已经建造过了");
        }
        String short_ = pay(c, 1);
        if (short_ != null) return tr(c, 1, short_);
        GameServerStandIn.Building b = new GameServerStandIn.Building();
        b.type = type; b.pos = pos; b.status = 1; b.deadLine = now() + 2; b.bid = "B" + s.id() + "-" + pos;
        c.buildings.add(b);
        return tr(c, 0, GameServerStandIn.BUILDING_NAMES[n - 1] + "开始建造");
    }

    /**
     * 1008 (bid, accel, pos): accel 0 starts the upgrade to the next level (cost as 1039); accel 1
     * also halves the time left, free; 2 and 3 finish it at once for 10 and 20 gold. TT.
     */
    private String upgrade(GameServerStandIn.Session s, Map<String, String> p) {
        GameServerStandIn.City c = server.city(s);
        accrue(c);
        int accel = parse(p.get("accel"));
        GameServerStandIn.Building b = null;
        for (GameServerStandIn.Building x : c.buildings) if (x.bid.equals(p.get("bid"))) b = x;
        if (b == null) return tr(c, 1, "没有这个建筑");
        String name = GameServerStandIn.BUILDING_NAMES[b.type % 100 - 1];
        int gold = accel >= 2 ? ACCEL_GOLD * (accel - 1) : 0;
        if (accel < 0 || accel > 3) return tr(c, 1, "加速方式有误");
        if (b.status != 0 && accel == 0) return tr(c, 1, name + "正在升级，剩余 " + left(b) + " 秒");
        if (c.gold < gold) return tr(c, 1, "元宝不足：需要 " + gold + "，现有 " + c.gold);
        if (b.status == 0) {
            String short_ = pay(c, b.level + 1);
            if (short_ != null) return tr(c, 1, short_);
            b.status = 1; b.deadLine = now() + 2 * (b.level + 1);
        }
        c.gold -= gold;
        if (accel == 1) b.deadLine = now() + left(b) / 2;
        if (accel >= 2) b.deadLine = now();
        settle(c);
        return tr(c, 0, b.status == 0 ? name + "已升到 " + b.level + " 级" : name + "升级到 " + (b.level + 1) + " 级，剩余 " + left(b) + " 秒");
    }

    private static GameServerStandIn.Raw bi(GameServerStandIn.Building b) {
        int n = b.type % 100;
        return m("BI", b.type, n >= 16 && n <= 19 ? 2 : 1, b.level, b.status, left(b), b.bid,
                GameServerStandIn.BUILDING_NAMES[n - 1] + " " + b.level + "级", b.pos);
    }

    /** 1009: LIST of BI, the buildings at work. */
    private String queue(GameServerStandIn.City c) {
        accrue(c);
        List<GameServerStandIn.Raw> l = new ArrayList<>();
        for (GameServerStandIn.Building b : c.buildings) if (b.status != 0) l.add(bi(b));
        return list(l).s();
    }

    /**
     * 1020: LIST of RI type (1 wood, 2 stone, 3 iron, 4 food, 5 gold, 6 people), currentStock, output, maxStock,
     * transport (the share of output the city pays as tribute, set on the market desk's 1205).
     */
    private String stock(GameServerStandIn.City c) {
        accrue(c);
        List<GameServerStandIn.Raw> l = new ArrayList<>();
        int[] order = {1, 2, 3, 0}, share = server.market().share(c);   // res index of types 1..4
        for (int t = 1; t <= 4; t++) {
            int k = order[t - 1];
            l.add(m("RI", t, c.res[k], output(c, FIELD[k]), capacity(c, k), share[t]));
        }
        l.add(m("RI", 5, c.gold, 0, 0, 0));
        l.add(m("RI", 6, 100 * level(c, 10), 0, 0, 0));
        return list(l).s();
    }

    /** The weather over a city now. */
    static int weather(GameServerStandIn.City c) {
        return WEATHERS[(int) ((now() / WEATHER_SECONDS + c.x + c.y) % WEATHERS.length)];
    }

    /**
     * 1102 (last): HT home, army, hero, message, broadcast, weather, msg1, msg2, last, popType, popMsg;
     * msg1 counts the shouts and msg2 the chat lines said since last that the city may see (the mail desk keeps
     * them); last is the newest one's stamp; message holds the bits the desks set.
     */
    private String heartbeat(GameServerStandIn.Session s, Map<String, String> p) {
        GameServerStandIn.City c = server.city(s);
        accrue(c);
        int building = 0;
        for (GameServerStandIn.Building b : c.buildings) if (b.status == 1 || b.status == 2) building = 1;
        MailDesk chat = server.mail();
        String last = p.getOrDefault("last", "0"), pop = c.popMsg;
        c.popMsg = "";
        return m("HT", building, 0, 0, c.message, 0, weather(c), chat.newer(s.host(), c, true, last),
                chat.newer(s.host(), c, false, last), String.valueOf(chat.lastStamp), pop.isEmpty() ? 0 : 1, pop).s();
    }

    /** 1118 (uid, oldpass, pass): TR result, desc. */
    private String password(GameServerStandIn.Session s, Map<String, String> p) {
        GameServerStandIn.Account a = server.accounts.get(s.id());
        String pass = p.getOrDefault("pass", "");
        if (!s.id().equals(p.get("uid"))) return m("TR", 1, "账号不符").s();
        if (!a.pwd.equals(p.get("oldpass"))) return m("TR", 1, "旧密码错误").s();
        if (pass.length() < 4) return m("TR", 1, "新密码至少 4 位").s();
        a.pwd = pass;
        return m("TR", 0, "密码修改成功，请牢记新密码").s();
    }
}
