package com.lanbebex.dragonsanguo.stub;

import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.City;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.Raw;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.Refused;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.list;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.m;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the game server stand-in: the commands for the world map, tiles, resource points, moving
 * the city, fiefs. Each game server host has a small world inside the map size its server list gives: the
 * players' cities at their coordinates, and a few places (other kingdoms' cities, a 黄巾军 camp and
 * one resource point of each kind) around the quarter point where new cities are founded.
 */
public final class WorldDesk implements GameServerStandIn.Desk {
    /** {G type, dx, dy, num} from (width / 4, height / 4): 1-3 a kingdom's city, 5 黄巾军, 6-9 wood, stone, iron, food. */
    static final int[][] PLACES = {{2, -6, 4, 1200}, {3, 7, -5, 3400}, {5, -3, -4, 500},
        {6, 3, 2, 300}, {7, -2, 5, 300}, {8, 5, 4, 300}, {9, -4, -1, 300}};
    static final String[] PLACE_NAMES = {"", "", "成都", "建业", "", "黄巾军"};
    static final String[] POINT_NAMES = {"木材", "石矿", "铁矿", "粮田"};

    static final class Place { int type, x, y, num; String name; City owner; }

    private final GameServerStandIn server;
    private final Map<String, List<Place>> places = new HashMap<>();    // host -> places
    private final Map<String, Set<City>> cities = new HashMap<>();      // host -> cities seen
    private final Map<String, List<Place>> fiefs = new HashMap<>();     // host -> fiefs (分城) built, type = the builder's kingdom

    WorldDesk(GameServerStandIn server) { this.server = server; }

    public String answer(GameServerStandIn.Session s, String ct, Map<String, String> p) {
        switch (ct) {
            case "1016": return tiles(s, p);
            case "1110": return points(s);
            case "1117": return abandonPoint(s, p);
            case "1203": return switchCity(s, p);
            case "1204": return abandonCity(s, p);
            case "1310": return fiefCost(s);
            case "1311": return buildFief(s, p);
            case "1087": return "4".equals(p.get("cid")) && "3".equals(p.get("pid")) ? moveCity(s, p) : null;
            default: return null;
        }
    }

    /** Gives a resource point to a player's city on the first server, as a claim march (type 4) arriving would. */
    public void occupy(String id, int x, int y) {
        synchronized (server) {
            GameServerStandIn.Session s = new GameServerStandIn.Session("", GameServerStandIn.SERVERS[0][1], id);
            Place pl = placeAt(s.host(), x, y);
            if (pl == null || pl.type < 6) throw new IllegalArgumentException("no resource point at " + x + "," + y);
            pl.owner = city(s);
        }
    }

    /** Where a player's city on the first server stands: [x, y]. */
    public List<Integer> position(String id) {
        synchronized (server) {
            City c = server.city(new GameServerStandIn.Session("", GameServerStandIn.SERVERS[0][1], id));
            return List.of(c.x, c.y);
        }
    }

    /** The requester's city, remembered so that the map shows it to everyone on its host. */
    private City city(GameServerStandIn.Session s) {
        City c = server.city(s);
        cities.computeIfAbsent(s.host(), h -> new LinkedHashSet<>()).add(c);
        return c;
    }

    private List<Place> world(String host) {
        return places.computeIfAbsent(host, h -> {
            int[] size = GameServerStandIn.mapSize(h);
            List<Place> l = new ArrayList<>();
            for (int[] d : PLACES) {
                Place pl = new Place();
                pl.type = d[0]; pl.x = size[0] / 4 + d[1]; pl.y = size[1] / 4 + d[2]; pl.num = d[3];
                pl.name = pl.type < 6 ? PLACE_NAMES[pl.type] : "";
                l.add(pl);
            }
            return l;
        });
    }

    private Place placeAt(String host, int x, int y) {
        for (Place pl : world(host)) if (pl.x == x && pl.y == y) return pl;
        return null;
    }

    private List<Place> fiefsOf(String host, City c) {
        List<Place> l = new ArrayList<>();
        for (Place pl : fiefs.getOrDefault(host, List.of())) if (pl.owner == c) l.add(pl);
        return l;
    }

    private City cityAt(String host, int x, int y) {
        for (City c : cities.getOrDefault(host, Set.of())) if (c.x == x && c.y == y) return c;
        return null;
    }

    static int population(City c) {
        int levels = 0;
        for (GameServerStandIn.Building b : c.buildings) levels += b.level;
        return levels * 100;
    }

    /** 1016 (x, y, dia): G2 uname, LIST of G for the cells within dia of (x, y), the requester's city first. */
    private String tiles(GameServerStandIn.Session s, Map<String, String> p) {
        City me = city(s);
        int x = parse(p.get("x")), y = parse(p.get("y")), dia = parse(p.get("dia"));
        List<Raw> l = new ArrayList<>();
        List<City> shown = new ArrayList<>(cities.get(s.host()));
        shown.remove(me);
        shown.add(0, me);
        for (City c : shown) {
            if (Math.abs(c.x - x) <= dia && Math.abs(c.y - y) <= dia)
                l.add(m("G", c.cid, c.x, c.y, c.name, "", population(c), "", 0, 0, 0));
        }
        for (Place pl : world(s.host())) {
            if (Math.abs(pl.x - x) <= dia && Math.abs(pl.y - y) <= dia)
                l.add(m("G", pl.type, pl.x, pl.y, pl.owner == null ? pl.name : pl.owner.name, "", pl.num, "", 0, 0, 0));
        }
        for (Place pl : fiefs.getOrDefault(s.host(), List.of())) {
            if (Math.abs(pl.x - x) <= dia && Math.abs(pl.y - y) <= dia) l.add(m("G", pl.type, pl.x, pl.y, pl.name, "", 0, "", 0, 0, 0));
        }
        return m("G2", "", list(l)).s();
    }

    /** 1110: LIST of RL id, type, x, y: the resource points the requester's city holds. */
    private String points(GameServerStandIn.Session s) {
        return list(held(s.host(), city(s))).s();
    }

    private List<Raw> held(String host, City c) {
        List<Raw> l = new ArrayList<>();
        for (Place pl : world(host)) if (pl.owner == c) l.add(m("RL", "P" + pl.x + "_" + pl.y, pl.type, pl.x, pl.y));
        return l;
    }

    /** 1117 (x, y): AR = TR + the points still held; only the holder may give a point up. */
    private String abandonPoint(GameServerStandIn.Session s, Map<String, String> p) {
        City me = city(s);
        Place pl = placeAt(s.host(), parse(p.get("x")), parse(p.get("y")));
        if (pl == null || pl.type < 6 || pl.owner != me) return m("AR", m("TR", 1, "您没有占领这个矿点"), list(held(s.host(), me))).s();
        pl.owner = null;
        return m("AR", m("TR", 0, "已放弃" + POINT_NAMES[pl.type - 6] + "矿点（" + pl.x + "," + pl.y + "）"), list(held(s.host(), me))).s();
    }

    /** 1203 (id, or x and y): TR; 0 when the requester owns that city, so the client goes to its city map. */
    private String switchCity(GameServerStandIn.Session s, Map<String, String> p) {
        City me = city(s);
        boolean mine = p.containsKey("id") ? String.valueOf(me.x * 1000 + me.y).equals(p.get("id")) : cityAt(s.host(), parse(p.get("x")), parse(p.get("y"))) == me;
        return mine ? m("TR", 0, "进入城池 " + me.name).s() : m("TR", 1, "这里不是您的城池").s();
    }

    /** 1204 (x, y): TR; a player's only city is the main city, which cannot be given up. */
    private String abandonCity(GameServerStandIn.Session s, Map<String, String> p) {
        City me = city(s);
        if (cityAt(s.host(), parse(p.get("x")), parse(p.get("y"))) != me) return m("TR", 1, "这里不是您的城池").s();
        return m("TR", 1, "主城 " + me.name + " 不能放弃").s();
    }

    static final int FIEFS = 8, FIEF_COST = 300;

    /** The cost of the n-th fief: food, wood, stone, iron FIEF_COST * n each, no gold, 100 * n people (shown, not kept). */
    private static int[] fiefCost(int n) {
        return new int[] {FIEF_COST * n, FIEF_COST * n, FIEF_COST * n, FIEF_COST * n, 0, 100 * n, 0};
    }

    /** 1310: TC no (the number of the next fief), desc, rri (RRI its cost); people 0 once the eight are built. */
    private String fiefCost(GameServerStandIn.Session s) {
        int n = fiefsOf(s.host(), city(s)).size() + 1;
        int[] r = n > FIEFS ? new int[7] : fiefCost(n);
        return m("TC", n, "建设第 " + n + " 座封地", m("RRI", r[0], r[1], r[2], r[3], r[4], r[5], r[6])).s();
    }

    /** 1311 (type 1..4, gid: a template of the builder's kingdom, x, y): TR; pays the cost and builds on a free place. */
    private String buildFief(GameServerStandIn.Session s, Map<String, String> p) {
        City me = city(s);
        int type = parse(p.get("type")), gid = parse(p.get("gid")), x = parse(p.get("x")), y = parse(p.get("y"));
        int[] size = GameServerStandIn.mapSize(s.host());
        List<Place> mine = fiefsOf(s.host(), me);
        if (mine.size() >= FIEFS) return m("TR", 1, "最多建造八个分城！").s();
        if (type < 1 || type > 4 || gid / 100 != me.cid || gid % 100 < 1 || gid % 100 > 3) return m("TR", 1, "封地类型或模板有误").s();
        if (x < 0 || y < 0 || x >= size[0] || y >= size[1]) return m("TR", 1, "坐标（" + x + "," + y + "）不在地图内").s();
        boolean taken = cityAt(s.host(), x, y) != null || placeAt(s.host(), x, y) != null;
        for (Place pl : fiefs.getOrDefault(s.host(), List.of())) taken |= pl.x == x && pl.y == y;
        if (taken) return m("TR", 1, "（" + x + "," + y + "）已被占用，请另选坐标").s();
        int[] cost = fiefCost(mine.size() + 1);
        for (int i = 0; i < 4; i++) if (me.res[i] < cost[i]) return m("TR", 1, "资源不足，建设封地需要四种资源各 " + cost[i]).s();
        for (int i = 0; i < 4; i++) me.res[i] -= cost[i];
        Place pl = new Place();
        pl.type = me.cid; pl.x = x; pl.y = y; pl.owner = me; pl.name = me.name + "分城" + (mine.size() + 1);
        fiefs.computeIfAbsent(s.host(), h -> new ArrayList<>()).add(pl);
        return m("TR", 0, pl.name + " 建造成功").s();
    }

    private static final Pattern XY = Pattern.compile("\\{x=(-?\\d+),y=(-?\\d+)\\}");

    /** 1087 cid 4 pid 3 (the move-city item), para {x=..,y=..}: TR; the city takes the new place if it is free and on the map. */
    private String moveCity(GameServerStandIn.Session s, Map<String, String> p) {
        City me = city(s);
        Matcher xy = XY.matcher(p.getOrDefault("para", ""));
        if (!xy.matches()) throw new Refused(1, "迁城坐标有误：" + p.get("para"));
        int x = Integer.parseInt(xy.group(1)), y = Integer.parseInt(xy.group(2));
        int[] size = GameServerStandIn.mapSize(s.host());
        if (x < 0 || y < 0 || x >= size[0] || y >= size[1]) return m("TR", 1, "坐标（" + x + "," + y + "）不在地图内").s();
        City other = cityAt(s.host(), x, y);
        if (other == me) return m("TR", 1, "您的城池已在（" + x + "," + y + "）").s();
        if (other != null || placeAt(s.host(), x, y) != null) return m("TR", 1, "（" + x + "," + y + "）已被占用，请另选坐标").s();
        me.x = x;
        me.y = y;
        return m("TR", 0, "迁城成功，" + me.name + " 已迁至（" + x + "," + y + "）").s();
    }
}
