package com.lanbebex.dragonsanguo.stub;

import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.list;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.m;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.parse;

import com.lanbebex.dragonsanguo.stub.GameServerStandIn.City;
import com.lanbebex.dragonsanguo.stub.GameServerStandIn.Raw;
import com.lanbebex.dragonsanguo.stub.GameServerStandIn.Refused;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Part of the game server stand-in: the commands for soldiers, research, generals, equipment, marches. */
final class ArmyDesk implements GameServerStandIn.Desk {
    /** Per soldier of kind k (type cid*100+k): attack, walkDefend, rideDefend, speed, load, consume; cost food, wood, stone, iron; seconds. */
    static final int[][] UNITS = {{10, 12, 8, 6, 30, 1, 30, 20, 10, 10, 20}, {18, 20, 14, 5, 25, 2, 50, 30, 20, 30, 40},
        {28, 30, 24, 5, 20, 3, 80, 40, 30, 60, 60}, {0, 2, 2, 12, 0, 1, 20, 20, 0, 10, 15}, {22, 10, 16, 12, 60, 3, 60, 30, 20, 40, 50},
        {34, 14, 22, 14, 50, 4, 90, 40, 30, 70, 80}, {60, 4, 4, 3, 0, 6, 100, 150, 100, 60, 120}, {45, 6, 6, 4, 0, 5, 80, 120, 80, 50, 100}};
    static final int POPULATION = 300, GARRISON = 20;   // a new city's people, and its first foot soldiers (kind 1)

    static final class Queued { int type, num; long deadline; String squid; }
    /** A march: its list (0 attacks out, 1 attacks in, 2 reinforcements out, 3 in, 4 garrisons, 5 stationed out), target,
     *  deadline, the soldiers by kind (1..8) and the seconds of the way. */
    static final class March { int list, tx, ty, seconds; int[] soldiers = new int[9]; long deadline; String squid, target; }
    /** A general: points spent on attack, defend and maintenance (政务) out of 3 a level; right is what is left;
     *  experience toward the next level; anger (无双 at 100) and the end of 无双; the end of an injury (hp 0 until then). */
    static final class General {
        int gid, level = 5, attack, defend, maintenance, reborn, exp = 500, anger = 100;
        long wushuangUntil, hurtUntil;
        String name;
        int right() { return level * 3 - attack - defend - maintenance; }
        boolean wushuang() { return wushuangUntil > System.currentTimeMillis(); }
        List<Item> items = new ArrayList<>();
    }
    static final String[] ATTRS = {"", "攻击", "防御", "政务"};
    /** An item of a general's equipment: slot type 1..5 (武 盔 腰 甲 鞋), picture ctype, level (+N from stones), worn,
     *  stamina out of 100, attributes {type, value}. */
    static final class Item {
        String id, name; int type, ctype, level, requireLv, stamina; boolean worn;
        List<int[]> attrs = new ArrayList<>();
        String fullName() { return level > 0 ? name + "+" + level : name; }
    }
    /** What the desk keeps for a city: soldiers in it by kind (1..8), the recruit queue, research {level, status, deadline} by "type|category". */
    static final class Army {
        int[] soldiers = new int[9];
        List<Queued> queue = new ArrayList<>();
        Map<String, long[]> tech = new HashMap<>();
        int squads, governor;   // governor: gid of the general appointed 太守, 0 for none
        List<General> generals = new ArrayList<>();
        List<March> marches = new ArrayList<>();
        int[] stones = {0, 6, 2, 0};   // 宝石 by level 1..3

        /** The item named by id, of any of the city's generals. */
        Item item(Map<String, String> p) {
            for (General g : generals) for (Item i : g.items) if (i.id.equals(p.get("id"))) return i;
            throw new Refused(1, "没有这件装备：" + p.get("id"));
        }

        General owner(Item i) {
            for (General g : generals) if (g.items.contains(i)) return g;
            return null;
        }

        /** The general named by gid (or id, as GeneralDetail sends it). */
        General general(Map<String, String> p) {
            int gid = parse(p.containsKey("gid") ? p.get("gid") : p.get("id"));
            for (General g : generals) if (g.gid == gid) return g;
            throw new Refused(1, "没有这个将领：" + gid);
        }
    }

    private final GameServerStandIn server;
    private final Map<City, Army> armies = new IdentityHashMap<>();
    private final Random random = new Random(7);

    ArmyDesk(GameServerStandIn server) { this.server = server; }

    public String answer(GameServerStandIn.Session s, String ct, Map<String, String> p) {
        switch (ct) {
            case "1200": return unitStats();
            case "1017": return soldiers(server.city(s));
            case "1041": return unitCost(server.city(s), p);
            case "1005": return recruit(server.city(s), p);
            case "1018": return recruitQueue(server.city(s));
            case "1015": return techList(server.city(s));
            case "1040": return techCost(p);
            case "1019": return research(server.city(s), p);
            case "1031": case "1032": case "1033": case "1034": case "1035": case "1036":
                return marches(server.city(s), parse(ct) - 1031);
            case "1014": return marchTime(server.city(s), p);
            case "1021": return march(server.city(s), p);
            case "1037": return squad(server.city(s), p);
            case "1202": return cities(server.city(s));
            case "1312": return generals(server.city(s));
            case "1313": return governor(army(server.city(s)));
            case "1314": return appoint(army(server.city(s)), p);
            case "1023": return general(army(server.city(s)).general(p));
            case "1024": return levelUp(army(server.city(s)).general(p));
            case "1101": return wushuang(army(server.city(s)).general(p));
            case "1104": return m("GPUI", 0, 0, 0).s();   // no training item is in use: 1087 (UseItemPage) is not kept
            case "1089": return m("PHQ", 3600, secondsLeft(army(server.city(s)).general(p).hurtUntil)).s();
            case "1088": return heal(server.city(s), army(server.city(s)).general(p));
            case "1174": return rebirth(army(server.city(s)).general(p));
            case "1105": return addPoints(army(server.city(s)).general(p), p);
            case "1106": return resetPoints(server.city(s), army(server.city(s)).general(p));
            case "1063": return items(army(server.city(s)).general(p));
            case "1064": return item(army(server.city(s)).item(p));
            case "1065": return stamina(army(server.city(s)).item(p));
            case "1067": return wear(army(server.city(s)), p);
            case "1068": return discard(army(server.city(s)), p);
            case "1069": return takeOff(army(server.city(s)).item(p));
            case "1070": return repair(server.city(s), army(server.city(s)).item(p), p);
            case "1171": return stones(army(server.city(s)), p);
            case "1071": return upgrade(army(server.city(s)), p);
            case "1172": return attributes(army(server.city(s)).item(p));
            case "1173": return wash(server.city(s), army(server.city(s)).item(p), p);
            default: return null;
        }
    }

    /** The army of a city, with finished recruits and research settled. */
    Army army(City c) {
        Army a = armies.computeIfAbsent(c, k -> {
            Army n = new Army();
            n.soldiers[1] = GARRISON;
            General g = new General();
            g.gid = c.cid * 100 + 1; g.name = GameServerStandIn.KINGDOMS[c.cid - 1] + "国将领";
            n.generals.add(g);
            g.items.add(item(g.gid + "1", "铁剑", 1, 1, 1, 60, true, 1, 5, 2, 3));
            g.items.add(item(g.gid + "2", "青铜剑", 1, 2, 5, 100, false, 1, 8));
            g.items.add(item(g.gid + "3", "皮盔", 2, 1, 1, 100, false, 2, 4));
            return n;
        });
        long now = System.currentTimeMillis();
        for (Iterator<Queued> it = a.queue.iterator(); it.hasNext(); ) {
            Queued q = it.next();
            if (q.deadline <= now) { a.soldiers[q.type % 100] += q.num; it.remove(); }
        }
        for (long[] t : a.tech.values()) if (t[1] == 1 && t[2] <= now) { t[0]++; t[1] = 0; }
        for (Iterator<March> it = a.marches.iterator(); it.hasNext(); ) {
            March mr = it.next();
            if (mr.deadline > now || mr.list == 5) continue;
            if (mr.list == 2) mr.list = 5;                                      // reinforcements stay at the target
            else if (!mr.target.equals(c.name)) home(c, mr, mr.deadline);       // an attack turns back
            else { for (int k = 1; k <= 8; k++) a.soldiers[k] += mr.soldiers[k]; it.remove(); }
        }
        return a;
    }

    static int secondsLeft(long deadline) {
        return (int) Math.max(0, (deadline - System.currentTimeMillis() + 999) / 1000);
    }

    /** 1200: LIST of STI type, attack, walkDefend, rideDefend, speed, load, consume, expand costs, requireCondition, especialFun, desc. */
    private String unitStats() {
        List<Raw> l = new ArrayList<>();
        for (int cid = 1; cid <= 3; cid++) {
            for (int k = 1; k <= 8; k++) {
                int[] u = UNITS[k - 1];
                l.add(m("STI", cid * 100 + k, u[0], u[1], u[2], u[3], u[4], u[5], u[6], u[9], u[8], u[7], 0, u[10], "", "", ""));
            }
        }
        return list(l).s();
    }

    /** 1017: PSCI TR, heroCount, SCI (LIST type, count: the soldiers in the city), HI (the general at home). */
    private String soldiers(City c) {
        Army a = army(c);
        List<Raw> l = new ArrayList<>();
        for (int k = 1; k <= 8; k++) l.add(m("SCI", c.cid * 100 + k, a.soldiers[k]));
        return m("PSCI", m("TR", 0, ""), 0, list(l), m("HI", 0, "", "", 0, c.name, c.x, c.y)).s();
    }

    /** Population not yet in soldiers (at home or marching) or in the queue. */
    private int freePeople(Army a) {
        int used = 0;
        for (int k = 1; k <= 8; k++) used += a.soldiers[k];
        for (Queued q : a.queue) used += q.num;
        for (March mr : a.marches) for (int k = 1; k <= 8; k++) used += mr.soldiers[k];
        return Math.max(0, POPULATION - used);
    }

    private static int[] unit(City c, String type) {
        int t = parse(type);
        if (t / 100 != c.cid || t % 100 < 1 || t % 100 > 8) throw new Refused(1, "没有这个兵种：" + type);
        return UNITS[t % 100 - 1];
    }

    /** 1041 (tid): RRI the cost of one soldier, the free population (people) and seconds per soldier. */
    private String unitCost(City c, Map<String, String> p) {
        int[] u = unit(c, p.get("tid"));
        return m("RRI", u[6], u[7], u[8], u[9], 0, freePeople(army(c)), u[10]).s();
    }

    /** 1005 (soid, count, accel): CR result, needTime, desc; pays from the stock, queues the soldiers; accel pays one ingot per 10 and skips the queue. */
    private String recruit(City c, Map<String, String> p) {
        int[] u = unit(c, p.get("soid"));
        int type = parse(p.get("soid")), n = parse(p.get("count"));
        boolean accel = "1".equals(p.get("accel"));
        Army a = army(c);
        if (n <= 0) return m("CR", 1, 0, "请输入征兵数量").s();
        if (n > freePeople(a)) return m("CR", 1, 0, "人口不足，最多还能征 " + freePeople(a) + " 人").s();
        int[] cost = {u[6] * n, u[7] * n, u[8] * n, u[9] * n};
        for (int i = 0; i < 4; i++) if (c.res[i] < cost[i]) return m("CR", 1, 0, "资源不足").s();
        int ingots = (n + 9) / 10;
        if (accel && c.gold < ingots) return m("CR", 1, 0, "元宝不足，直接制造需要 " + ingots + " 元宝").s();
        for (int i = 0; i < 4; i++) c.res[i] -= cost[i];
        if (accel) {
            c.gold -= ingots;
            a.soldiers[type % 100] += n;
            return m("CR", 0, 0, "直接制造 " + n + " 人完成").s();
        }
        long start = System.currentTimeMillis();
        for (Queued q : a.queue) if (q.type / 100 == type / 100 && q.deadline > start) start = q.deadline;
        Queued q = new Queued();
        q.type = type; q.num = n; q.deadline = start + (long) u[10] * n * 1000; q.squid = "Q" + ++a.squads;
        a.queue.add(q);
        return m("CR", 0, secondsLeft(q.deadline), "开始征兵 " + n + " 人").s();
    }

    /** 1018: LIST of RQI type, category (1 foot, 2 horse, 3 engines), squid, num, state (0 running, 1 waiting), time left. */
    private String recruitQueue(City c) {
        List<Raw> l = new ArrayList<>();
        boolean[] running = new boolean[4];
        for (Queued q : army(c).queue) {
            int k = q.type % 100, cat = k <= 4 ? 1 : k <= 6 ? 2 : 3;
            l.add(m("RQI", q.type, cat, q.squid, q.num, running[cat] ? 1 : 0, secondsLeft(q.deadline)));
            running[cat] = true;
        }
        return list(l).s();
    }

    /** 1031..1036: LIST of MACTI squid, playName, countryName, startName, x, y, follow, deadLine (seconds left), targetName, tx, ty. */
    private String marches(City c, int which) {
        List<Raw> l = new ArrayList<>();
        for (March mr : army(c).marches) {
            if (mr.list == which) l.add(m("MACTI", mr.squid, c.name, GameServerStandIn.KINGDOMS[c.cid - 1], c.name, c.x, c.y, 0,
                    secondsLeft(mr.deadline), mr.target, mr.tx, mr.ty));
        }
        return list(l).s();
    }

    /** Sends a march back to its city: the same way back, starting at from. */
    private static void home(City c, March mr, long from) {
        mr.list = 0; mr.target = c.name; mr.tx = c.x; mr.ty = c.y;
        mr.deadline = from + mr.seconds * 1000L;
    }

    /** army={101=5,102=0}: the soldiers by kind (1..8); more than there are (in the city, or in the squad) is refused. */
    static int[] sent(City c, String army, int[] have) {
        int[] n = new int[9];
        for (String kv : army.replaceAll("[{}]", "").split(",")) {
            int eq = kv.indexOf('=');
            if (eq < 0) continue;
            int t = parse(kv.substring(0, eq)), k = t % 100, v = parse(kv.substring(eq + 1));
            if (t / 100 != c.cid || k < 1 || k > 8 || v < 0) throw new Refused(1, "没有这个兵种：" + t);
            if (v > have[k]) throw new Refused(1, "兵力不足，只有 " + have[k] + " 人");
            n[k] = v;
        }
        return n;
    }

    /** Seconds from (x0,y0) to (x1,y1): 60 a tile (straight line, rounded up) over the slowest soldier's speed. */
    static int marchSeconds(int[] n, int x0, int y0, int x1, int y1) {
        int speed = Integer.MAX_VALUE;
        for (int k = 1; k <= 8; k++) if (n[k] > 0) speed = Math.min(speed, UNITS[k - 1][3]);
        if (speed == Integer.MAX_VALUE) throw new Refused(1, "您还没有调遣可出征的军队");
        int tiles = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0));
        return Math.max(1, tiles) * 60 / speed;
    }

    /** The squad named by squid, or null for the soldiers in the city. */
    private static March squad(Army a, String squid) {
        if (squid == null) return null;
        for (March mr : a.marches) if (mr.squid.equals(squid)) return mr;
        throw new Refused(1, "没有这支部队：" + squid);
    }

    /** 1014 (army, x, y, follow, startx, starty for a squad): DNT needTime, speedUpneedTime (half, for 2 ingots). */
    private String marchTime(City c, Map<String, String> p) {
        Army a = army(c);
        int[] have = a.soldiers.clone();
        if (p.containsKey("startx")) java.util.Arrays.fill(have, Integer.MAX_VALUE);   // a squad's move: 1021 checks its soldiers
        int[] n = sent(c, p.getOrDefault("army", ""), have);
        int x0 = p.containsKey("startx") ? parse(p.get("startx")) : c.x, y0 = p.containsKey("starty") ? parse(p.get("starty")) : c.y;
        int t = marchSeconds(n, x0, y0, parse(p.get("x")), parse(p.get("y")));
        return m("DNT", t, t / 2).s();
    }

    /** 1021 (army, x, y, follow, accel, type 1,2 attack, 3,4 reinforce, 6 squid home): TR; the soldiers leave the city (or squad). */
    private String march(City c, Map<String, String> p) {
        Army a = army(c);
        int type = parse(p.get("type")), x = parse(p.get("x")), y = parse(p.get("y"));
        March from = type == 6 ? squad(a, p.get("squid")) : null;
        int[] n = sent(c, p.getOrDefault("army", ""), from == null ? a.soldiers : from.soldiers);
        if (from != null && from.list != 5) return m("TR", 1, "这支部队正在行军中").s();
        if (from == null && (type < 1 || type > 4)) return m("TR", 1, "没有这种出征方式").s();
        if (from == null && x == c.x && y == c.y) return m("TR", 1, "不能向自己的城池出征").s();
        int t = from == null ? marchSeconds(n, c.x, c.y, x, y) : marchSeconds(n, from.tx, from.ty, c.x, c.y);
        boolean accel = "1".equals(p.get("accel"));
        if (accel && c.gold < 2) return m("TR", 1, "元宝不足，加速行军需要 2 元宝").s();
        if (accel) { c.gold -= 2; t /= 2; }
        March mr = new March();
        mr.squid = "M" + ++a.squads; mr.seconds = t;
        int[] have = from == null ? a.soldiers : from.soldiers;
        for (int k = 1; k <= 8; k++) { have[k] -= n[k]; mr.soldiers[k] = n[k]; }
        if (from != null) {
            boolean empty = true;
            for (int k = 1; k <= 8; k++) empty &= from.soldiers[k] == 0;
            if (empty) a.marches.remove(from);
            home(c, mr, System.currentTimeMillis());
        } else {
            mr.list = type <= 2 ? 0 : 2; mr.tx = x; mr.ty = y; mr.target = "(" + x + "," + y + ")";
            mr.deadline = System.currentTimeMillis() + t * 1000L;
        }
        a.marches.add(mr);
        return m("TR", 0, (from != null ? "部队回城" : "部队出发") + "，" + t + " 秒后到达").s();
    }

    /** 1037 (squid): PSCI the squad's soldiers (heroCount 0). */
    private String squad(City c, Map<String, String> p) {
        March mr = squad(army(c), p.get("squid"));
        List<Raw> l = new ArrayList<>();
        for (int k = 1; k <= 8; k++) if (mr.soldiers[k] > 0) l.add(m("SCI", c.cid * 100 + k, mr.soldiers[k]));
        return m("PSCI", m("TR", 0, ""), 0, list(l), m("HI", 0, "", "", 0, c.name, c.x, c.y)).s();
    }

    /** 1202: LIST of CTI cname, x, y, type (the kingdom), id, cid, gid, gName, num: the player's cities (one), with its soldiers at home. */
    private String cities(City c) {
        int n = 0;
        for (int k = 1; k <= 8; k++) n += army(c).soldiers[k];
        return list(List.of(m("CTI", c.name, c.x, c.y, c.cid, "" + (c.x * 1000 + c.y), c.cid, c.gid, "", n))).s();
    }

    /** 1312: LIST of HI gid, name, stateDesc, lv, cityName, x, y. */
    private String generals(City c) {
        List<Raw> l = new ArrayList<>();
        for (General g : army(c).generals) l.add(m("HI", g.gid, g.name, "城内", g.level, c.name, c.x, c.y));
        return list(l).s();
    }

    /** 1313: PGI the general appointed 太守 (id 0 when none is). */
    private static String governor(Army a) {
        for (General g : a.generals) if (g.gid == a.governor) return general(g);
        return m("PGI", 0, "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0).s();
    }

    /** 1314 (gid): PBT result, id, sangoGold, ratio, desc; appoints the general 太守. */
    private static String appoint(Army a, Map<String, String> p) {
        General g = a.general(p);
        if (g.gid == a.governor) return m("PBT", 1, "" + g.gid, 0, 0, g.name + " 已经是太守").s();
        a.governor = g.gid;
        return m("PBT", 0, "" + g.gid, 0, 0, "任命 " + g.name + " 为太守").s();
    }

    /** For the general ranking (MarketDesk's 1108 type 4): a city's generals. */
    List<General> generalsOf(City c) { return army(c).generals; }

    /** 1023 (gid): PGI the general: base 10 a side plus the points spent, right = points left; the _Add fields are
     *  what its worn equipment gives, plus a fifth of the base in 无双. */
    private static String general(General g) {
        int[] add = new int[4];
        for (Item i : g.items) if (i.worn) for (int[] a : i.attrs) add[a[0]] += a[1];
        int[] base = {0, 10 + g.attack, 10 + g.defend, 10 + g.maintenance};
        if (g.wushuang()) for (int k = 1; k <= 3; k++) add[k] += base[k] / 5;
        return m("PGI", g.gid, g.name, "勇猛", base[1], base[2], base[3], g.right(), 1, 0, 1, 0,
                g.exp, g.level, g.hurtUntil > System.currentTimeMillis() ? 0 : 100, 10, g.wushuang() ? 1 : 0, g.anger, 0,
                secondsLeft(g.wushuangUntil), 0, 0, 0, add[1], add[2], add[3], 0, 0, 0, 0, g.reborn).s();
    }

    /** The experience from level lv - 1 to lv (as OfficerTemplate.expForLevel). */
    static int expForLevel(int lv) {
        return lv <= 30 ? lv * lv * 5 + 50 : lv <= 60 ? lv * lv * 8 + 5000 : lv * lv * 10 + 10000;
    }

    /** 1024 (gid, type 3): spends the experience of the next level on it (3 more points); PGI. */
    private static String levelUp(General g) {
        int need = expForLevel(g.level + 1);
        if (g.level >= 120) throw new Refused(1, "已到 120 级，请转生");
        if (g.exp < need) throw new Refused(1, "经验不足，升级需要 " + need + " 经验");
        g.exp -= need;
        g.level++;
        return general(g);
    }

    /** 1101 (gid): at 100 anger starts 无双 for an hour, anger back to 0; PGI. */
    private static String wushuang(General g) {
        if (g.wushuang()) throw new Refused(1, "无双状态正在使用中");
        if (g.anger < 100) throw new Refused(1, "怒气不足 100，不能开启无双");
        g.anger = 0;
        g.wushuangUntil = System.currentTimeMillis() + 3600_000L;
        return general(g);
    }

    /** 1088 (gid, type 1): heals an injured general at once for 5 ingots; TR. */
    private static String heal(City c, General g) {
        if (g.hurtUntil <= System.currentTimeMillis()) throw new Refused(1, g.name + " 没有受伤");
        if (c.gold < 5) throw new Refused(1, "元宝不足，立即恢复需要 5 元宝");
        c.gold -= 5;
        g.hurtUntil = 0;
        return m("TR", 0, g.name + " 已恢复").s();
    }

    /** 1174 (gid): whether the general may be reborn (转生, at 120); TR; the item itself is used through 1087. */
    private static String rebirth(General g) {
        return g.level >= 120 ? m("TR", 0, "可以转生").s() : m("TR", 1, "120 级才能转生").s();
    }

    /** 1105 (gid, type 1 政务, 2 attack, 3 defend, num): adds points out of right; PGI. */
    private static String addPoints(General g, Map<String, String> p) {
        int type = parse(p.get("type")), n = parse(p.get("num"));
        if (n <= 0 || n > g.right()) throw new Refused(1, "属性点不足，还有 " + g.right() + " 点");
        if (type == 1) g.maintenance += n;
        else if (type == 2) g.attack += n;
        else if (type == 3) g.defend += n;
        else throw new Refused(1, "没有这项属性");
        return general(g);
    }

    /** 1106 (gid, type 0): gives back every point spent for 20 ingots; PGI. */
    private static String resetPoints(City c, General g) {
        if (c.gold < 20) throw new Refused(1, "元宝不足，洗点需要 20 元宝");
        c.gold -= 20;
        g.attack = g.defend = g.maintenance = 0;
        return general(g);
    }

    private long[] tech(Army a, int type, int category) {
        return a.tech.computeIfAbsent(type + "|" + category, k -> new long[3]);
    }

    /** 1015 (type 0): LIST of SATI type (1 armour, 2 weapon), category (soldier type), status, needTime, level, desc, cvalue, nvalue. */
    private String techList(City c) {
        Army a = army(c);
        List<Raw> l = new ArrayList<>();
        for (int k = 1; k <= 8; k++) {
            for (int type = 1; type <= 2; type++) {
                long[] t = tech(a, type, c.cid * 100 + k);
                l.add(m("SATI", type, c.cid * 100 + k, (int) t[1], t[1] == 1 ? secondsLeft(t[2]) : 0, (int) t[0], "",
                        (int) t[0] * 5, (int) (t[0] + 1) * 5));
            }
        }
        return list(l).s();
    }

    /** 1040 (ct, cd, lv): RRI the cost and seconds of research to level lv. */
    private String techCost(Map<String, String> p) {
        int lv = Math.max(1, parse(p.get("lv")));
        return m("RRI", 100 * lv, 100 * lv, 80 * lv, 60 * lv, 0, 0, 60 * lv).s();
    }

    /** 1019 (type, category, accel 0): STUR result, needTime, desc; pays the cost and starts the research. */
    private String research(City c, Map<String, String> p) {
        int type = parse(p.get("type")), category = parse(p.get("category"));
        if (type < 1 || type > 2 || category / 100 != c.cid) throw new Refused(1, "没有这项科技");
        Army a = army(c);
        for (long[] t : a.tech.values()) if (t[1] == 1) return m("STUR", 1, 0, "已有科技正在研究中").s();
        long[] t = tech(a, type, category);
        if (t[0] >= 20) return m("STUR", 1, 0, "该科技已经满级").s();
        int lv = (int) t[0] + 1;
        int[] cost = {100 * lv, 100 * lv, 80 * lv, 60 * lv};
        for (int i = 0; i < 4; i++) if (c.res[i] < cost[i]) return m("STUR", 1, 0, "资源不足").s();
        for (int i = 0; i < 4; i++) c.res[i] -= cost[i];
        t[1] = 1; t[2] = System.currentTimeMillis() + 60_000L * lv;
        return m("STUR", 0, 60 * lv, "开始研究，需要 " + 60 * lv + " 秒").s();
    }

    /** A general's starting item; attrs are pairs of type and value. */
    private static Item item(String id, String name, int type, int ctype, int requireLv, int stamina, boolean worn, int... attrs) {
        Item i = new Item();
        i.id = id; i.name = name; i.type = type; i.ctype = ctype; i.requireLv = requireLv; i.stamina = stamina; i.worn = worn;
        for (int k = 0; k < attrs.length; k += 2) i.attrs.add(new int[] {attrs[k], attrs[k + 1]});
        return i;
    }

    /** 1063 (gid): LIST of EPI id, type, isE (1 worn), ctype, level, requireLv. */
    private static String items(General g) {
        List<Raw> l = new ArrayList<>();
        for (Item i : g.items) l.add(m("EPI", i.id, i.type, i.worn ? 1 : 0, i.ctype, i.level, i.requireLv));
        return list(l).s();
    }

    /** 1064 (id): EPID name, memo (the attributes and stamina), type, ctype, requireLv. */
    private static String item(Item i) {
        StringBuilder memo = new StringBuilder();
        for (int[] a : i.attrs) memo.append(ATTRS[a[0]]).append('+').append(a[1]).append(' ');
        return m("EPID", i.fullName(), memo + "耐久" + i.stamina + "/100", i.type, i.ctype, i.requireLv).s();
    }

    /** 1065 (id): EFQ TR, lowNum (iron of a repair), highNum (ingots of one), nowSTA, maxSTA. */
    private static String stamina(Item i) {
        return m("EFQ", m("TR", 0, ""), 2 * (100 - i.stamina), 2, i.stamina, 100).s();
    }

    /** 1067 (id, gid): the general wears the item, taking off the one in its slot; TR. */
    private static String wear(Army a, Map<String, String> p) {
        Item i = a.item(p);
        General g = a.general(p);
        if (a.owner(i) != g) return m("TR", 1, "这件装备不属于该将领").s();
        if (i.worn) return m("TR", 1, i.fullName() + " 已经装备").s();
        if (g.level < i.requireLv) return m("TR", 1, "将领等级不足，需要 " + i.requireLv + " 级").s();
        for (Item o : g.items) if (o.type == i.type) o.worn = false;
        i.worn = true;
        return m("TR", 0, "装备 " + i.fullName() + " 成功").s();
    }

    /** 1068 (id): throws away an item that is not worn; TR. */
    private static String discard(Army a, Map<String, String> p) {
        Item i = a.item(p);
        if (i.worn) return m("TR", 1, "请先卸下 " + i.fullName()).s();
        a.owner(i).items.remove(i);
        return m("TR", 0, "已丢弃 " + i.fullName()).s();
    }

    /** 1069 (id): takes off a worn item; TR. */
    private static String takeOff(Item i) {
        if (!i.worn) return m("TR", 1, i.fullName() + " 没有装备").s();
        i.worn = false;
        return m("TR", 0, "卸下 " + i.fullName() + " 成功").s();
    }

    /** 1070 (id, type 0 for 2 iron a point, 1 for 2 ingots): restores the stamina to 100; TR. */
    private static String repair(City c, Item i, Map<String, String> p) {
        int iron = 2 * (100 - i.stamina);
        if (iron == 0) return m("TR", 1, "耐久已满，无需修理").s();
        if ("1".equals(p.get("type"))) {
            if (c.gold < 2) return m("TR", 1, "元宝不足，修理需要 2 元宝").s();
            c.gold -= 2;
        } else {
            if (c.res[3] < iron) return m("TR", 1, "铁不足，修理需要 " + iron + " 铁").s();
            c.res[3] -= iron;
        }
        i.stamina = 100;
        return m("TR", 0, "修理完成，耐久 100/100").s();
    }

    /** The stone an item's next level needs: 初级 up to +3, 中级 up to +6, then 高级; its rate in percent. */
    private static int stoneLevel(Item i) { return Math.min(3, i.level / 3 + 1); }
    private static final int[] RATES = {0, 50, 30, 20};

    /** 1171 (id): UEP stoneLv, stoneNum (the city's stones of that level), rate, desc. */
    private static String stones(Army a, Map<String, String> p) {
        Item i = a.item(p);
        int lv = stoneLevel(i);
        return m("UEP", lv, a.stones[lv], RATES[lv], "每颗宝石成功率 " + RATES[lv] + "%，成功后升为+" + (i.level + 1)).s();
    }

    /** 1071 (id, num): spends num stones; succeeds with num * rate percent (100 at most) and raises the level; TR. */
    private String upgrade(Army a, Map<String, String> p) {
        Item i = a.item(p);
        int lv = stoneLevel(i), n = parse(p.get("num"));
        if (n <= 0) return m("TR", 1, "请选择宝石数量").s();
        if (n > a.stones[lv]) return m("TR", 1, "宝石不足，只有 " + a.stones[lv] + " 颗").s();
        a.stones[lv] -= n;
        if (random.nextInt(100) >= n * RATES[lv]) return m("TR", 0, "强化失败，宝石已消耗").s();
        i.level++;
        return m("TR", 0, "强化成功，" + i.fullName()).s();
    }

    /** 1172 (id): WEP EPID, LIST of EA type, desc (the attributes), desc (the cost). */
    private static String attributes(Item i) {
        List<Raw> l = new ArrayList<>();
        for (int[] a : i.attrs) l.add(m("EA", a[0], ATTRS[a[0]] + "+" + a[1]));
        return m("WEP", m("EPID", i.fullName(), "", i.type, i.ctype, i.requireLv), list(l), "洗炼一次 2 元宝，每锁定一条再加 1 元宝").s();
    }

    /** 1173 (id, lock: the locked attribute types, or 0s): draws new values for the others; TR with desc "" when done. */
    private String wash(City c, Item i, Map<String, String> p) {
        List<Integer> locked = new ArrayList<>();
        for (String t : p.getOrDefault("lock", "").split(",")) if (t.matches("[1-9]\\d*")) locked.add(parse(t));
        int cost = 2 + locked.size();
        if (c.gold < cost) return m("TR", 1, "元宝不足，洗炼需要 " + cost + " 元宝").s();
        c.gold -= cost;
        for (int[] a : i.attrs) if (!locked.contains(a[0])) a[1] = 1 + random.nextInt(10 + 2 * i.level);
        return m("TR", 0, "").s();
    }
}
