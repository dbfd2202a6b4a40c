package com.lanbebex.dragonsanguo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Stand-in for the game's server (account server, version check, server list and game server);
 * it is NOT a rebuild of that server. One small HTTP server on 127.0.0.1, reached through the
 * JVM's http.proxyHost/http.proxyPort, so every request arrives with an absolute URI:
 * http://z.server.example:6999/server.txt, http://(z.)server.example:7010/sangoadmin?B64,
 * http://game.server.example:8000/sango?B64 (the address its own server list gives).
 * The query is Base64("&comtype=NNNN&k=v..."); each command has one small handler that answers,
 * from a small in-memory state and the request, the message its caller parses
 * (net/MessageParser.messageSpecs, fields in wire order). Errors go as net/HttpWorker reads them:
 * a Result header 1, 2 or 3 with a Base64 Message and no body.
 * Billing answers unpaid; only a test's own call (setPaid, setSmsChannel) changes that.
 */
public final class GameServerStandIn {

    // ---- test hooks (static: they hold until stop(), which resets them) ----
    public static final String APP_VERSION = "1.0";
    private static volatile String clientVersion = APP_VERSION;
    private static volatile boolean paid;
    private static volatile String[] smsChannel;
    private static final Map<String, String> injected = new HashMap<>();

    /** The version the check (2006) names; another than the app's own offers an update. */
    public static void setClientVersion(String version) { clientVersion = version; }
    /** Lets card orders (2001 on the game server) credit gold; off by default. */
    public static void setPaid(boolean isPaid) { paid = isPaid; }
    /** Offers one SMS channel on 2007 (refused while null); fmt is split on '*' by the client. */
    public static void setSmsChannel(String carrier, String chDesc, String target, String fmt) {
        smsChannel = carrier == null ? null : new String[] {carrier, chDesc, target, fmt};
    }
    /** The next reply to comtype (or "server.txt") is this raw body, e.g. a malformed one. */
    public static void injectReply(String comtype, String rawBody) {
        synchronized (injected) { injected.put(comtype, rawBody); }
    }
    private static void resetHooks() {
        clientVersion = APP_VERSION; paid = false; smsChannel = null;
        synchronized (injected) { injected.clear(); }
    }

    /** The server list: name carrying the "(WxH)" map size (at most 150, the client's bound), host:port, channel number. */
    static final String[][] SERVERS = {
        {"一区(150x150)", "game.server.example:8000", "1"},
        {"二区(100x100)", "game2.server.example:8000", "2"},
    };
    static final String[] KINGDOMS = {"魏", "蜀", "吴"};
    static final String[] ROLES = {"猛将", "智将", "统帅"};
    static final String[] BUILDING_NAMES = {"建造司", "军机处", "将军府", "箭塔", "仓库", "粮仓", "集市",
        "步兵营", "骑兵营", "皇宫", "地窖", "军械厂", "驿站", "军备司", "城墙", "木材场", "石矿场", "铁矿场", "粮田"};
    /** A new city: {building type 1..21, pos (index into CityMapView.gridCoords pairs)}. */
    static final int[][] NEW_CITY = {{10, 9}, {16, 20}, {17, 21}, {18, 22}, {19, 23}};
    static final int START_RESOURCE = 1000, GOLD_RATIO = 10;

    static final class Account { String id, pwd, phone; }
    static final class Building { int type, level, pos, status, deadLine; String bid; }
    static final class City {
        String name; int cid, gid, x, y, gold;
        int message; // HT message bits that the desks set: 1 new mail (letters), 2 alert (system mails), 4 invitation (reports: what the client opens)
        int[] res = {START_RESOURCE, START_RESOURCE, START_RESOURCE, START_RESOURCE}; // food wood stone iron
        List<Building> buildings = new ArrayList<>();
        String popMsg = "";   // a mail id the next heartbeat pops up (MessagePanel), or ""
    }
    record Session(String sid, String host, String id) {}
    /** A nested message or list, written as it is (not Base64). */
    record Raw(String s) { public String toString() { return s; } }
    static final class Refused extends RuntimeException {
        final int result;
        Refused(int result, String message) { super(message); this.result = result; }
    }

    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, City> cities = new HashMap<>();         // host + "|" + account id
    private final Map<String, Session> sessions = new HashMap<>();    // sid header -> session
    private final Map<String, String> captchas = new HashMap<>();     // code -> answer
    private final Random random = new Random(7);
    private int captchaCount, accountCount, sessionCount;
    private HttpServer server;
    private ExecutorService executor;

    /** One area of the game server's commands, a file each: the reply, or null for another's command. */
    interface Desk { String answer(Session s, String ct, Map<String, String> p); }
    private final Desk[] desks = {new CityDesk(this), new ArmyDesk(this), new WorldDesk(this),
        new AllianceDesk(this), new MailDesk(this), new MarketDesk(this)};

    private GameServerStandIn() {}

    public static GameServerStandIn start() throws IOException {
        GameServerStandIn s = new GameServerStandIn();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server-stand-in"); t.setDaemon(true); return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        resetHooks();
    }

    /** Adds an account as registration would (for tests that log in without registering). */
    public synchronized void addAccount(String id, String pwd, String phone) {
        Account a = new Account(); a.id = id; a.pwd = pwd; a.phone = phone == null ? "" : phone;
        accounts.put(id, a);
    }

    /** Adds an account with a city on the first server, as registering and founding one would. */
    public synchronized void addPlayer(String id, String pwd, String cityName, int cid) {
        addPlayer(id, pwd, cityName, cid, 1);
    }

    /** The same, founding the city facing dir (1 NW, 2 NE, 3 SW, 4 SE). */
    public synchronized void addPlayer(String id, String pwd, String cityName, int cid, int dir) {
        addAccount(id, pwd, null);
        String host = SERVERS[0][1];
        foundCity(new Session("", host, id), host, Map.of("cid", "" + cid, "gid", cid + "01", "cname", cityName, "dir", "" + dir));
    }

    /** The world desk (map places, resource points), for a test to act as a finished march would. */
    public WorldDesk world() { return (WorldDesk) desks[2]; }

    /** The army desk, whose generals the rankings read and whose squads the alliance desk stations. */
    ArmyDesk army() { return (ArmyDesk) desks[1]; }

    /** The text drawn in captcha image code; the n-th captcha since start reads n*1111 mod 10000. */
    public synchronized String captchaAnswer(String code) { return captchas.get(code); }

    /** The gold stored for an account's city on a game server host, or -1 when it has none. */
    public synchronized int goldOf(String host, String id) {
        City c = cities.get(host + "|" + id);
        return c == null ? -1 : c.gold;
    }

    /** Sets the gold stored for an account's city on the first server (billing stays unpaid). */
    public synchronized void setGold(String id, int gold) { cities.get(SERVERS[0][1] + "|" + id).gold = gold; }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI u = ex.getRequestURI();
            String host = u.getHost() != null ? u.getHost() + (u.getPort() > 0 ? ":" + u.getPort() : "")
                    : ex.getRequestHeaders().getFirst("Host");
            String path = u.getPath();
            if (path.startsWith("/update/")) { download(ex, path); return; }
            Map<String, String> p = path.equals("/server.txt") ? new HashMap<>() : decode(u.getRawQuery());
            String ct = path.equals("/server.txt") ? "server.txt" : p.get("comtype");
            String body;
            synchronized (injected) { body = injected.remove(ct); }
            if (body == null) {
                synchronized (this) { body = dispatch(path, host, ex.getRequestHeaders().getFirst("sid"), ct, p); }
            }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        } catch (Refused r) {
            refuse(ex, r.result, r.getMessage());
        } catch (RuntimeException e) {
            refuse(ex, 2, "服务器错误：" + e);
        } finally {
            ex.close();
        }
    }

    private static void refuse(HttpExchange ex, int result, String message) throws IOException {
        ex.getResponseHeaders().add("Result", String.valueOf(result));
        ex.getResponseHeaders().add("Message", b64(message));
        ex.sendResponseHeaders(200, -1);
    }

    /** Base64 query -> "&comtype=2006&sc=91..." -> map; values are raw (not URL-encoded). */
    static Map<String, String> decode(String rawQuery) {
        Map<String, String> p = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) throw new Refused(1, "请求为空");
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(rawQuery), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Refused(1, "请求无法解码");
        }
        for (String kv : text.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) p.put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        return p;
    }

    private String dispatch(String path, String host, String sid, String ct, Map<String, String> p) {
        String service = switch (path) {
            case "/server.txt" -> "list";
            case "/sangoadmin" -> "admin";
            case "/sango" -> "game";
            default -> throw new Refused(1, "没有这个地址：" + path);
        };
        if (service.equals("game") && mapSize(host) == null) throw new Refused(1, "没有这个服务器：" + host);
        return switch (service + ":" + ct) {
            case "list:server.txt" -> serverList();
            case "admin:2006" -> version(p);
            case "admin:2000" -> captcha();
            case "admin:2001" -> register(p);
            case "admin:2005" -> forgotten(p);
            case "admin:2007" -> smsChannels();
            case "game:1001" -> login(host, p);
            case "game:1003" -> foundCity(session(sid, host), host, p);
            case "game:1007" -> templates(p);
            case "game:1038" -> buildings(city(session(sid, host)));
            case "game:1114" -> readGold(session(sid, host));
            case "game:2001" -> cardOrder(city(session(sid, host)), p);
            default -> {
                if (service.equals("game")) {
                    Session s = session(sid, host);
                    for (Desk d : desks) {
                        String reply = d.answer(s, ct, p);
                        if (reply != null) yield reply;
                    }
                }
                throw new Refused(1, "未知命令 comtype=" + ct + "（" + service + "）");
            }
        };
    }

    private Session session(String sid, String host) {
        Session s = sid == null ? null : sessions.get(sid);
        if (s == null || !s.host().equals(host)) throw new Refused(3, "登录已失效，请重新登录");
        return s;
    }

    City city(Session s) {
        City c = cities.get(s.host() + "|" + s.id());
        if (c == null) throw new Refused(1, "您还没有城池");
        return c;
    }

    /** The city of that name on a game server host, or null. */
    City cityNamed(String host, String name) {
        for (Map.Entry<String, City> e : cities.entrySet()) {
            if (e.getKey().startsWith(host + "|") && e.getValue().name.equals(name)) return e.getValue();
        }
        return null;
    }

    /** The account whose city on that host this is, or null. */
    String accountOf(String host, City c) {
        for (Map.Entry<String, City> e : cities.entrySet()) {
            if (e.getValue() == c && e.getKey().startsWith(host + "|")) return e.getKey().substring(host.length() + 1);
        }
        return null;
    }

    /** Whether the account has logged in on that host since start. */
    boolean online(String host, String id) {
        for (Session s : sessions.values()) if (s.host().equals(host) && s.id().equals(id)) return true;
        return false;
    }

    /** The mail desk, for tests that put in what is written elsewhere (battle reports, system mails). */
    public MailDesk mail() {
        for (Desk d : desks) if (d instanceof MailDesk) return (MailDesk) d;
        return null;
    }

    /** The alliance desk and the market desk, for the desks that ask them (联盟 chat and mail; the tribute share). */
    AllianceDesk alliance() { return (AllianceDesk) desks[3]; }
    MarketDesk market() { return (MarketDesk) desks[5]; }

    static int[] mapSize(String host) {
        for (String[] sv : SERVERS) {
            if (sv[1].equals(host)) {
                String wh = sv[0].substring(sv[0].indexOf('(') + 1, sv[0].indexOf(')'));
                String[] a = wh.split("x");
                return new int[] {Integer.parseInt(a[0]), Integer.parseInt(a[1])};
            }
        }
        return null;
    }

    // ---- wire format: {NAME:v,v,...}; ints decimal, strings Base64 UTF-8, Raw nested as is ----

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static Raw m(String name, Object... values) {
        StringBuilder sb = new StringBuilder("{").append(name).append(':');
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(',');
            Object v = values[i];
            sb.append(v instanceof String ? b64((String) v) : String.valueOf(v));
        }
        return new Raw(sb.append('}').toString());
    }

    static Raw list(List<Raw> items) {
        StringBuilder sb = new StringBuilder("{LIST:");
        for (int i = 0; i < items.size(); i++) sb.append(i > 0 ? "," : "").append(items.get(i));
        return new Raw(sb.append('}').toString());
    }

    // ---- server list, account server ----

    private String serverList() {
        List<Raw> l = new ArrayList<>();
        for (String[] sv : SERVERS) l.add(m("SL", sv[0], sv[1], Integer.parseInt(sv[2])));
        return list(l).s();
    }

    /** 2006: VER clientVer, clientURL, verDesc. */
    private String version(Map<String, String> p) {
        String v = clientVersion;
        boolean same = v.equals(p.get("ver"));
        return m("VER", v, "http://z.server.example:7010/update/dragonsanguo-" + v + ".apk",
                same ? "已是最新版本" : "发现新版本 " + v + "，您的版本是 " + p.get("ver")).s();
    }

    /** 2000: REG code, img (img is the PNG's Base64 inside the Base64 field; the caller decodes twice). */
    private String captcha() {
        int n = ++captchaCount;
        String code = "c" + n, answer = String.format("%04d", n * 1111 % 10000);
        captchas.put(code, answer);
        return m("REG", code, Base64.getEncoder().encodeToString(captchaPng(answer))).s();
    }

    /** 2001 on the account server: AI userId, pwd, TR{result, desc}; result 1 is registerfail. */
    private String register(Map<String, String> p) {
        String answer = captchas.remove(p.get("code"));
        String phone = p.getOrDefault("mail", "");
        if (answer == null || !answer.equals(p.get("in"))) return m("AI", "", "", m("TR", 1, "验证码错误，请重新输入")).s();
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) return m("AI", "", "", m("TR", 1, "该手机号已绑定账号 " + a.id)).s();
        }
        String id = String.valueOf(10000 + ++accountCount), pwd = String.format("%06d", random.nextInt(1000000));
        addAccount(id, pwd, phone);
        return m("AI", id, pwd, m("TR", 0, "注册成功！请牢记账号和密码" + (phone.isEmpty() ? "" : "，已绑定手机 " + phone))).s();
    }

    /** 2005: TR result, desc (the caller reads them at top level). */
    private String forgotten(Map<String, String> p) {
        String phone = p.getOrDefault("mobile", "");
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) return m("TR", 0, "账号 " + a.id + " 的密码已发送到手机 " + phone).s();
        }
        return m("TR", 1, "手机号 " + phone + " 没有绑定任何账号").s();
    }

    /** 2007: refused unless a test set a channel; then LIST of SMSC chId, carrier, chDesc, target, fmt. */
    private String smsChannels() {
        String[] c = smsChannel;
        if (c == null) throw new Refused(1, "短信充值暂未开放");
        return list(List.of(m("SMSC", 1, c[0], c[1], c[2], c[3]))).s();
    }

    // ---- game server ----

    /** 1001: OR; result 1 = wrong id or password (desc shown), 3 = no city yet, 0 = in; desc is the sid. */
    private String login(String host, Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        int[] size = mapSize(host);
        if (a == null || !a.pwd.equals(p.get("pass"))) return or(1, "账号或密码错误", null, size);
        String sid = "S" + ++sessionCount + "U" + a.id;
        sessions.put(sid, new Session(sid, host, a.id));
        City c = cities.get(host + "|" + a.id);
        return or(c == null ? 3 : 0, sid, c, size);
    }

    private static String or(int result, String desc, City c, int[] size) {
        return m("OR", result, desc, c == null ? 0 : c.cid, c == null ? 0 : c.gid, c == null ? "" : c.name,
                c == null ? "" : c.name, c == null ? 0 : c.x, c == null ? 0 : c.y, "", c == null ? 0 : c.gold,
                0, 0, 0, size[0], size[1], list(List.of()), list(List.of()), 0).s();
    }

    /** 1003 (cid, gid = cid "0" group, cname, gname, dir 1..4): CC result, x, y, desc, notice. */
    private String foundCity(Session s, String host, Map<String, String> p) {
        int cid = parse(p.get("cid")), dir = parse(p.get("dir"));
        String gid = p.getOrDefault("gid", ""), name = p.getOrDefault("cname", "").trim();
        if (cities.containsKey(host + "|" + s.id())) return m("CC", 1, 0, 0, "您已经有城池了", "").s();
        if (cid < 1 || cid > 3 || !gid.matches(cid + "0[123]") || dir < 1 || dir > 4)
            return m("CC", 1, 0, 0, "国家或模板选择有误", "").s();
        if (name.isEmpty()) return m("CC", 1, 0, 0, "城池名不能为空", "").s();
        int count = 0;
        for (Map.Entry<String, City> e : cities.entrySet()) {
            if (!e.getKey().startsWith(host + "|")) continue;
            if (e.getValue().name.equals(name)) return m("CC", 1, 0, 0, "城池名“" + name + "”已被使用", "").s();
            count++;
        }
        int[] size = mapSize(host);
        City c = new City();
        c.name = name; c.cid = cid; c.gid = Integer.parseInt(gid);
        // quadrant by direction (1 NW, 2 NE, 3 SW, 4 SE), then a spiral step per city already there
        c.x = size[0] / 4 * ((dir - 1) % 2 == 0 ? 1 : 3) + (count % 7) * 3;
        c.y = size[1] / 4 * (dir <= 2 ? 1 : 3) + (count / 7) * 3;
        for (int[] b : NEW_CITY) {
            Building bd = new Building();
            bd.type = cid * 100 + b[0]; bd.level = 1; bd.pos = b[1]; bd.bid = "B" + s.id() + "-" + b[1];
            c.buildings.add(bd);
        }
        cities.put(host + "|" + s.id(), c);
        return m("CC", 0, c.x, c.y, s.sid(), "").s();
    }

    /** 1007 (cid): LIST of three CGI gid, name, desc, attack, defend, maintenance, upgradePoint. */
    private String templates(Map<String, String> p) {
        int cid = parse(p.get("cid"));
        if (cid < 1 || cid > 3) throw new Refused(1, "没有这个国家：" + p.get("cid"));
        List<Raw> l = new ArrayList<>();
        for (int g = 1; g <= 3; g++) {
            int attack = 40 + (g == 1 ? 20 : 0) + cid * 2, defend = 40 + (g == 3 ? 20 : 0) + cid, upkeep = g == 2 ? 5 : 10;
            l.add(m("CGI", cid * 100 + g, KINGDOMS[cid - 1] + "·" + ROLES[g - 1],
                    KINGDOMS[cid - 1] + "国" + ROLES[g - 1] + "模板", attack, defend, upkeep, 3));
        }
        return list(l).s();
    }

    /** 1038: CBI = TR + BI list (type, category, currentLevel, status, deadLine, bid, desc, pos). */
    private String buildings(City c) {
        List<Raw> l = new ArrayList<>();
        CityDesk.settle(c);
        for (Building b : c.buildings) {
            int n = b.type % 100;
            l.add(m("BI", b.type, n >= 16 && n <= 19 ? 2 : 1, b.level, b.status, CityDesk.left(b), b.bid,
                    BUILDING_NAMES[n - 1] + " " + b.level + "级", b.pos));
        }
        return m("CBI", m("TR", 0, ""), list(l)).s();
    }

    /** 1114 (type 3): PBT result, id, sangoGold, ratio, desc; the stored gold, unchanged. */
    private String readGold(Session s) {
        City c = cities.get(s.host() + "|" + s.id());
        int gold = c == null ? 0 : c.gold;
        return m("PBT", 0, s.id(), gold, GOLD_RATIO, "您当前有元宝 " + gold + "，1元可兑换 " + GOLD_RATIO + " 元宝").s();
    }

    /** 2001 with card, pass, gold, type on the game server: TR; unpaid credits nothing. */
    private String cardOrder(City c, Map<String, String> p) {
        String card = p.getOrDefault("card", ""), pass = p.getOrDefault("pass", "");
        int amount = parse(p.get("gold"));
        if (card.isEmpty() || pass.isEmpty() || amount <= 0) return m("TR", 1, "卡号、密码或金额有误").s();
        if (!paid) return m("TR", 1, "未支付：充值卡 " + card + " 未扣款，元宝未增加（当前 " + c.gold + "）").s();
        c.gold += amount * GOLD_RATIO;
        return m("TR", 0, "充值成功，获得元宝 " + amount * GOLD_RATIO + "，当前 " + c.gold).s();
    }

    static int parse(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return -1; }
    }

    // ---- captcha image and update download ----

    static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
        "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** A real PNG: the answer's digits in a 3x5 pixel font scaled by 4, on a speckled background. */
    private byte[] captchaPng(String text) {
        int scale = 4, w = 4 + text.length() * 4 * scale, h = 5 * scale + 8;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, random.nextInt(8) == 0 ? 0xB0B0B0 : 0xF0F0E0);
        for (int i = 0; i < text.length(); i++) {
            String glyph = DIGITS[text.charAt(i) - '0'];
            for (int k = 0; k < 15; k++) {
                if (glyph.charAt(k) != '1') continue;
                for (int dy = 0; dy < scale; dy++) for (int dx = 0; dx < scale; dx++)
                    img.setRGB(4 + i * 4 * scale + (k % 3) * scale + dx, 4 + (k / 3) * scale + dy, 0x203080);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    /** The APK that clientURL names: 256 KiB in 16 KiB pieces, 30 ms apart, so a cancel can land. */
    private void download(HttpExchange ex, String path) throws IOException {
        if (!path.equals("/update/dragonsanguo-" + clientVersion + ".apk")) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] piece = new byte[16 * 1024];
        for (int i = 0; i < piece.length; i++) piece[i] = (byte) (i * 31);
        ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, 16L * piece.length);
        try (OutputStream os = ex.getResponseBody()) {
            for (int i = 0; i < 16; i++) {
                os.write(piece);
                os.flush();
                try { Thread.sleep(30); } catch (InterruptedException e) { return; }
            }
        }
    }
}
