package com.lanbebex.dragonsanguo.stub;

import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.list;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.m;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.parse;

import com.lanbebex.dragonsanguo.stub.GameServerStandIn.City;
import com.lanbebex.dragonsanguo.stub.GameServerStandIn.Raw;
import com.lanbebex.dragonsanguo.stub.GameServerStandIn.Session;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server stand-in: the commands for market orders, caravans, tribute, shop, rankings, quests.
 * Resource types on the wire are 1 wood, 2 stone, 3 iron, 4 food (City.res index type % 4). It keeps the open
 * orders and caravans of every city, each city's shop items, tribute ratios and quest states, and the tribute
 * stored in the royal city.
 */
final class MarketDesk implements GameServerStandIn.Desk {
    static final String[] RES = {"", "木材", "石料", "铁矿", "粮食"};
    static final int TRADER_LOAD = 1000, TRADERS = 10, ROYAL_ID = 9001;
    static final String ROYAL_NAME = "洛阳皇城";
    /** The shop: {cid (section 1..8), pid, price in gold, effect amount}; names and descriptions beside. */
    static final int[][] ITEMS = {{1, 1, 10, 5000}, {1, 2, 10, 5000}, {1, 3, 10, 5000}, {1, 4, 10, 5000}, {1, 12, 20, 0},
        {2, 1, 15, 0}, {4, 2, 30, 0}};
    static final String[][] ITEM_TEXT = {{"木材令", "使用后获得木材5000"}, {"石料令", "使用后获得石料5000"},
        {"铁矿令", "使用后获得铁矿5000"}, {"粮食令", "使用后获得粮食5000"}, {"资源调配令", "按比例重新分配城内四种资源"},
        {"建造加速令", "建造时间缩短一小时"}, {"行军令", "部队行军速度提升"}};
    /** Quests: {type (1 main, 4 daily), tid, name, desc}; done() tells when one is complete, reward() what it gives. */
    static final String[][] QUESTS = {{"1", "m1", "初建城池", "皇宫达到1级。奖励：四种资源各500"},
        {"1", "m2", "囤积粮草", "粮食达到3000。奖励：木材、石料、铁矿各300"},
        {"4", "d1", "市场挂单", "在市场挂出一笔资源订单。奖励：粮食1000"}};

    static final class Order { int id, sellType, sellCount, buyType, buyCount, hours; City seller; long placed; }
    static final class Caravan { City from, to; int resType, resNum, traders; long start, seconds; boolean delivered; }

    private final GameServerStandIn server;
    private final List<Order> orders = new ArrayList<>();
    private final List<Caravan> caravans = new ArrayList<>();
    private final Map<City, Map<String, Integer>> items = new HashMap<>();   // "cid:pid" -> count
    private final Map<City, int[]> tribute = new HashMap<>();                // alliance tribute ratio per type 1..4
    private final Map<City, Map<String, Integer>> quests = new HashMap<>();  // tid -> status 1 open, 2 taken, 3 done, 4 claimed
    private final Map<City, Integer> ordersPlaced = new HashMap<>();
    final int[] royalStock = new int[5];
    private int orderCount;

    MarketDesk(GameServerStandIn server) { this.server = server; }

    public String answer(Session s, String ct, Map<String, String> p) {
        switch (ct) {
            case "1026": return questList(server.city(s), parse(p.get("type")));
            case "1027": return questStep(server.city(s), p.get("tid"), 1, 2, "已接受任务：", "该任务不能接受");
            case "1028": return questStep(server.city(s), p.get("tid"), 2, 1, "已放弃任务：", "该任务不在进行中");
            case "1029": return claim(server.city(s), p.get("tid"));
            case "1077": return ordersOf(server.city(s), false, parse(p.get("type")), parse(p.get("count")), p);
            case "1078": return place(server.city(s), p);
            case "1079": return cancel(server.city(s), p.get("did"));
            case "1080": return traders(server.city(s));
            case "1081": return ordersOf(server.city(s), true, 0, 0, p);
            case "1082": return buy(s, server.city(s), p.get("did"));
            case "1084": return caravanList(server.city(s), parse(p.get("type")));
            case "1085": return shop(server.city(s), parse(p.get("cid")));
            case "1086": return purchase(server.city(s), parse(p.get("cid")), parse(p.get("pid")), parse(p.get("count")));
            case "1087": return use(server.city(s), parse(p.get("cid")), parse(p.get("pid")), p.getOrDefault("para", ""));
            case "1108": return list(ranking(s, parse(p.get("type")), null, "")).s();
            case "1109": return list(ranking(s, parse(p.get("type")), p.getOrDefault("name", ""), p.getOrDefault("sort", ""))).s();
            case "1124": return m("UP", list(List.of()), "势力排行：按联盟占领的名城与成员人口排列。本服尚无联盟占领名城。").s();
            case "1205": return pay(server.city(s), p);
            case "1206": return tributeInfo(server.city(s));
            default: return null;
        }
    }

    private static String tr(int result, String desc) { return m("TR", result, desc).s(); }

    /** Moves arrived goods into the buyer's store and drops caravans that are back home. */
    private void settle() {
        long now = System.currentTimeMillis();
        for (Caravan v : new ArrayList<>(caravans)) {
            if (!v.delivered && now >= v.start + v.seconds * 1000) { v.to.res[v.resType % 4] += v.resNum; v.delivered = true; }
            if (now >= v.start + 2 * v.seconds * 1000) caravans.remove(v);
        }
        orders.removeIf(o -> { boolean old = now >= o.placed + o.hours * 3600_000L; if (old) o.seller.res[o.sellType % 4] += o.sellCount; return old; });
    }

    private int busyTraders(City c) {
        int n = 0;
        for (Order o : orders) if (o.seller == c) n += (o.sellCount + TRADER_LOAD - 1) / TRADER_LOAD;
        for (Caravan v : caravans) if (v.from == c) n += v.traders;
        return n;
    }

    // ---- market orders, exchange, caravans, stock ----

    /** 1080: TQI traderSize, canUseSize, canUseLoadSum. */
    private String traders(City c) {
        settle();
        int free = TRADERS - busyTraders(c);
        return m("TQI", TRADERS, free, free * TRADER_LOAD).s();
    }

    /** 1078 (stype, scount, etype, ecount, time hours): puts the sold resource on the market; TR. */
    private String place(City c, Map<String, String> p) {
        settle();
        int st = parse(p.get("stype")), sc = parse(p.get("scount")), et = parse(p.get("etype")), ec = parse(p.get("ecount")), h = parse(p.get("time"));
        if (st < 1 || st > 4 || et < 1 || et > 4) return tr(1, "请选择出售和换取的资源");
        if (st == et) return tr(1, "同种资源不能交换");
        if (sc <= 0 || ec <= 0) return tr(1, "交易数量必须大于0");
        if (h < 1 || h > 24) return tr(1, "挂单时间为1至24小时");
        if (c.res[st % 4] < sc) return tr(1, RES[st] + "不足，当前只有 " + c.res[st % 4]);
        int need = (sc + TRADER_LOAD - 1) / TRADER_LOAD, free = TRADERS - busyTraders(c);
        if (need > free) return tr(1, "商人不足：需要 " + need + " 名，空闲 " + free + " 名");
        Order o = new Order();
        o.id = ++orderCount; o.seller = c; o.sellType = st; o.sellCount = sc; o.buyType = et; o.buyCount = ec; o.hours = h;
        o.placed = System.currentTimeMillis();
        c.res[st % 4] -= sc;
        orders.add(o);
        ordersPlaced.merge(c, 1, Integer::sum);
        return tr(0, "挂单成功：出售" + RES[st] + " " + sc + "，换取" + RES[et] + " " + ec + "，" + h + "小时");
    }

    /** 1081 (go, num): own orders; 1077 (count, type, go, num): others' orders selling type, at most count. MDIL. */
    private String ordersOf(City c, boolean own, int type, int count, Map<String, String> p) {
        settle();
        List<Order> l = new ArrayList<>();
        for (Order o : orders) {
            if (own ? o.seller == c : o.seller != c && o.sellType == type && o.sellCount <= count) l.add(o);
        }
        int num = Math.max(1, parse(p.get("num"))), max = Math.max(1, (l.size() + num - 1) / num);
        int go = Math.min(Math.max(1, parse(p.get("go"))), max);
        List<Raw> rows = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Order o : l.subList(Math.min(l.size(), (go - 1) * num), Math.min(l.size(), go * num))) {
            long left = o.placed + o.hours * 3600_000L - now;
            rows.add(m("MDI", "" + o.id, o.seller.name, o.sellType, o.sellCount, o.buyType, o.buyCount,
                    (int) ((left + 3599_999) / 3600_000), (int) (left / 1000)));
        }
        return m("MDIL", go, max, list(rows)).s();
    }

    private Order order(String did) {
        for (Order o : orders) if (String.valueOf(o.id).equals(did)) return o;
        return null;
    }

    /** 1079 (did): cancels an own order and takes its resource back; TR. */
    private String cancel(City c, String did) {
        settle();
        Order o = order(did);
        if (o == null || o.seller != c) return tr(1, "没有这个挂单");
        orders.remove(o);
        c.res[o.sellType % 4] += o.sellCount;
        return tr(0, "已撤销挂单，" + RES[o.sellType] + " " + o.sellCount + " 退回仓库");
    }

    /** 1082 (did): pays the seller now; the seller's caravan brings the goods. TR. */
    private String buy(Session s, City c, String did) {
        settle();
        Order o = order(did);
        if (o == null) return tr(1, "该挂单已不存在");
        if (o.seller == c) return tr(1, "不能购买自己的挂单");
        if (c.res[o.buyType % 4] < o.buyCount) return tr(1, RES[o.buyType] + "不足，需要 " + o.buyCount);
        orders.remove(o);
        c.res[o.buyType % 4] -= o.buyCount;
        o.seller.res[o.buyType % 4] += o.buyCount;
        Caravan v = new Caravan();
        v.from = o.seller; v.to = c; v.resType = o.sellType; v.resNum = o.sellCount;
        v.traders = (o.sellCount + TRADER_LOAD - 1) / TRADER_LOAD; v.start = System.currentTimeMillis();
        v.seconds = 60 + 2L * (Math.abs(c.x - o.seller.x) + Math.abs(c.y - o.seller.y));
        caravans.add(v);
        return tr(0, "交易成功：付出" + RES[o.buyType] + " " + o.buyCount + "，" + o.seller.name + " 的商队运送"
                + RES[o.sellType] + " " + o.sellCount + "，" + v.seconds + "秒后到达");
    }

    /** 1084 (type 1 leaving, 2 coming, 3 returning): LIST of TD name, x, y, resType, resNum, time left, traderNum. */
    private String caravanList(City c, int type) {
        settle();
        List<Raw> l = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Caravan v : caravans) {
            City other = type == 2 ? v.from : v.to;
            boolean match = type == 1 ? v.from == c && !v.delivered : type == 2 ? v.to == c && !v.delivered : v.from == c && v.delivered;
            long end = v.start + (v.delivered ? 2 : 1) * v.seconds * 1000;
            if (match) l.add(m("TD", other.name, other.x, other.y, v.resType, v.delivered ? 0 : v.resNum, (int) ((end - now) / 1000), v.traders));
        }
        return list(l).s();
    }

    /** The tribute share (percent of output) of types 1..4 that the city set with 1205 type 1; 1020 shows it as transport. */
    int[] share(City c) { return tribute.getOrDefault(c, new int[5]); }

    /** 1206's list: RI type 1..4, currentStock, output and maxStock as the city desk's 1020 has them, transport the share. */
    private String stock(City c) {
        settle();
        List<Raw> l = new ArrayList<>();
        int[] ratio = share(c);
        for (int t = 1; t <= 4; t++) l.add(m("RI", t, c.res[t % 4], CityDesk.output(c, 15 + t), CityDesk.capacity(c, t % 4), ratio[t]));
        return list(l).s();
    }

    // ---- tribute ----

    /** 1206: RTI cityId, cityName (the royal city), list of RI (stock()). */
    private String tributeInfo(City c) {
        return m("RTI", "" + ROYAL_ID, ROYAL_NAME, new Raw(stock(c))).s();
    }

    /** 1205 (food, iron, stone, wood, type 0 resources to the royal city / 1 ratios of output, target): TR. */
    private String pay(City c, Map<String, String> p) {
        int[] v = {0, parse(p.get("wood")), parse(p.get("stone")), parse(p.get("iron")), parse(p.get("food"))};
        int target = parse(p.get("target"));
        if (target != ROYAL_ID) return tr(1, "请选择进贡的皇城");
        if (parse(p.get("type")) == 1) {
            for (int t = 1; t <= 4; t++) if (v[t] < 0 || v[t] > 50) return tr(1, "进贡比例为0至50%，" + RES[t] + "为 " + v[t] + "%");
            tribute.put(c, v);
            return tr(0, "已设置向" + ROYAL_NAME + "进贡产量：木材" + v[1] + "% 石料" + v[2] + "% 铁矿" + v[3] + "% 粮食" + v[4] + "%");
        }
        int sum = 0;
        for (int t = 1; t <= 4; t++) {
            if (v[t] < 0 || v[t] > c.res[t % 4]) return tr(1, RES[t] + "不足，当前只有 " + c.res[t % 4]);
            sum += v[t];
        }
        if (sum == 0) return tr(1, "进贡的资源不能为0!");
        for (int t = 1; t <= 4; t++) { c.res[t % 4] -= v[t]; royalStock[t] += v[t]; }
        return tr(0, "已向" + ROYAL_NAME + "进贡资源 " + sum);
    }

    // ---- shop ----

    private static int item(int cid, int pid) {
        for (int i = 0; i < ITEMS.length; i++) if (ITEMS[i][0] == cid && ITEMS[i][1] == pid) return i;
        return -1;
    }

    /** 1085 (cid 1..8): PPAWI gold, list of PAWI pid, cid, count (owned), prince, deadLine, number, desc, name. */
    private String shop(City c, int cid) {
        List<Raw> l = new ArrayList<>();
        Map<String, Integer> own = items.getOrDefault(c, Map.of());
        for (int i = 0; i < ITEMS.length; i++) {
            if (ITEMS[i][0] != cid) continue;
            l.add(m("PAWI", ITEMS[i][1], cid, own.getOrDefault(cid + ":" + ITEMS[i][1], 0), ITEMS[i][2], 0, 999,
                    ITEM_TEXT[i][1], ITEM_TEXT[i][0]));
        }
        return m("PPAWI", c.gold, list(l)).s();
    }

    /** 1086 (cid, pid, count): spends gold on items; never adds gold. TR. */
    private String purchase(City c, int cid, int pid, int count) {
        int i = item(cid, pid);
        if (i < 0) return tr(1, "没有这个道具");
        if (count <= 0) return tr(1, "请输入购买数量");
        int cost = ITEMS[i][2] * count;
        if (cost > c.gold) return tr(1, "元宝不足：需要 " + cost + "，当前 " + c.gold);
        c.gold -= cost;
        items.computeIfAbsent(c, k -> new HashMap<>()).merge(cid + ":" + pid, count, Integer::sum);
        return tr(0, "购买" + ITEM_TEXT[i][0] + " " + count + " 个，花费元宝 " + cost + "，剩余 " + c.gold);
    }

    /** 1087 (cid, pid, para): uses one owned item; resource orders add 5000, 1:12 shares all resources by para %. TR. */
    private String use(City c, int cid, int pid, String para) {
        int i = item(cid, pid);
        Map<String, Integer> own = items.computeIfAbsent(c, k -> new HashMap<>());
        if (i < 0 || own.getOrDefault(cid + ":" + pid, 0) <= 0) return tr(1, "您没有" + (i < 0 ? "这个道具" : ITEM_TEXT[i][0]) + "，请到商城购买");
        if (cid == 1 && pid == 12) {
            Map<String, String> pct = new HashMap<>();
            for (String kv : para.replaceAll("[{}]", "").split(",")) if (kv.contains("=")) pct.put(kv.split("=")[0], kv.split("=")[1]);
            int[] r = {0, parse(pct.get("wood")), parse(pct.get("stone")), parse(pct.get("iron")), parse(pct.get("food"))};
            if (r[1] < 0 || r[2] < 0 || r[3] < 0 || r[4] < 0 || r[1] + r[2] + r[3] + r[4] != 100) return tr(1, "分配比例之和必须为100%");
            int total = c.res[0] + c.res[1] + c.res[2] + c.res[3];
            for (int t = 1; t <= 4; t++) c.res[t % 4] = total * r[t] / 100;
        } else if (cid == 1) {
            c.res[pid % 4] += ITEMS[i][3];
        }
        own.merge(cid + ":" + pid, -1, Integer::sum);
        return tr(0, "使用" + ITEM_TEXT[i][0] + "成功");
    }

    // ---- rankings ----

    /** 1108/1109 (type 1 兵力 = 10, 2 人口 = 100 per building level; 3 alliances: none kept here; 4 generals). */
    private List<Raw> ranking(Session s, int type, String name, String sort) {
        if (type == 4) return generalRanking(s, name, sort);
        List<City> l = new ArrayList<>();
        if (type == 1 || type == 2) {
            for (Map.Entry<String, City> e : server.cities.entrySet()) if (e.getKey().startsWith(s.host() + "|")) l.add(e.getValue());
        }
        l.sort((a, b) -> score(b, type) - score(a, type) != 0 ? score(b, type) - score(a, type) : a.name.compareTo(b.name));
        List<Raw> rows = new ArrayList<>();
        for (int i = 0; i < l.size(); i++) {
            City c = l.get(i);
            boolean hit = name == null || (!name.isEmpty() && c.name.contains(name)) || sort.equals(String.valueOf(i + 1));
            if (hit) rows.add(m("ST", type, c.name, score(c, type), c.cid, i + 1, c.x, c.y, ""));
        }
        return rows;
    }

    /** 1108/1109 type 4: the generals of the server's cities (ArmyDesk's) by level, then name; num the level, extValue the gid. */
    private List<Raw> generalRanking(Session s, String name, String sort) {
        Map<ArmyDesk.General, City> home = new HashMap<>();
        for (Map.Entry<String, City> e : server.cities.entrySet()) {
            if (e.getKey().startsWith(s.host() + "|")) for (ArmyDesk.General g : server.army().generalsOf(e.getValue())) home.put(g, e.getValue());
        }
        List<ArmyDesk.General> l = new ArrayList<>(home.keySet());
        l.sort(Comparator.comparingInt((ArmyDesk.General g) -> -g.level).thenComparing(g -> g.name));
        List<Raw> rows = new ArrayList<>();
        for (int i = 0; i < l.size(); i++) {
            ArmyDesk.General g = l.get(i);
            City c = home.get(g);
            boolean hit = name == null || (!name.isEmpty() && g.name.contains(name)) || sort.equals(String.valueOf(i + 1));
            if (hit) rows.add(m("ST", 4, g.name, g.level, c.cid, i + 1, c.x, c.y, "" + g.gid));
        }
        return rows;
    }

    private static int score(City c, int type) {
        int levels = 0;
        for (GameServerStandIn.Building b : c.buildings) levels += b.level;
        return levels * (type == 1 ? 10 : 100);
    }

    // ---- quests ----

    private Map<String, Integer> questsOf(City c) {
        Map<String, Integer> q = quests.computeIfAbsent(c, k -> new HashMap<>());
        for (String[] d : QUESTS) {
            q.putIfAbsent(d[1], 1);
            if (q.get(d[1]) == 2 && done(c, d[1])) q.put(d[1], 3);
        }
        return q;
    }

    private boolean done(City c, String tid) {
        switch (tid) {
            case "m1": for (GameServerStandIn.Building b : c.buildings) if (b.type % 100 == 10 && b.level >= 1) return true; return false;
            case "m2": return c.res[0] >= 3000;
            default: return ordersPlaced.getOrDefault(c, 0) > 0;
        }
    }

    /** 1026 (type): LIST of TI tid, status, name, desc; claimed quests are left out. */
    private String questList(City c, int type) {
        Map<String, Integer> q = questsOf(c);
        List<Raw> l = new ArrayList<>();
        for (String[] d : QUESTS) if (parse(d[0]) == type && q.get(d[1]) < 4) l.add(m("TI", d[1], q.get(d[1]), d[2], d[3]));
        return list(l).s();
    }

    private static String[] quest(String tid) {
        for (String[] d : QUESTS) if (d[1].equals(tid)) return d;
        return null;
    }

    /** 1027 accept (1 to 2), 1028 give up (2 to 1): TR. */
    private String questStep(City c, String tid, int from, int to, String ok, String refused) {
        Map<String, Integer> q = questsOf(c);
        if (quest(tid) == null || q.get(tid) != from) return tr(1, refused);
        q.put(tid, to);
        return tr(0, ok + quest(tid)[2]);
    }

    /** 1029: the reward of a completed quest (resources, never gold); TR. */
    private String claim(City c, String tid) {
        Map<String, Integer> q = questsOf(c);
        if (quest(tid) == null || q.get(tid) != 3) return tr(1, "任务尚未完成");
        q.put(tid, 4);
        int[] add = tid.equals("m1") ? new int[] {500, 500, 500, 500} : tid.equals("m2") ? new int[] {0, 300, 300, 300} : new int[] {1000, 0, 0, 0};
        for (int k = 0; k < 4; k++) c.res[k] += add[k];
        return tr(0, "领取奖励成功：" + quest(tid)[3].substring(quest(tid)[3].indexOf("奖励：") + 3));
    }
}
