package com.lanbebex.dragonsanguo.stub;

import com.lanbebex.dragonsanguo.stub.GameServerStandIn.City;
import com.lanbebex.dragonsanguo.stub.GameServerStandIn.Raw;
import com.lanbebex.dragonsanguo.stub.GameServerStandIn.Refused;
import com.lanbebex.dragonsanguo.stub.GameServerStandIn.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.list;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.m;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.parse;

/**
 * Part of the game server stand-in: the commands for mail, battle reports, friends, invitations, chat room.
 * It keeps each city's mails (type 1 system, 2 letter, 3 battle report; newest first), its friends and
 * blacklist (cities), the friend invitations it received (adding a friend invites the other back), and per
 * server the chat's lines (CASAY, type 0 全体 / 1 联盟) and shouts (CALB, type 2) with their stamps, which the
 * chat room, the city's chat bar and the heartbeat's counts (CityDesk, 1102) all read; a viewer never sees the
 * lines of a city on its blacklist, nor gets its letters, and sees 联盟 lines only of its own alliance (as the
 * alliance desk keeps them). Battle reports and system mails are fought or written elsewhere: tests put them
 * in through report() and systemMail().
 */
public final class MailDesk implements GameServerStandIn.Desk {
    static final class Mail {
        String id, title, sender, time, text; int type, status;
        List<Raw> records = new ArrayList<>();   // WI of a battle report
    }
    /** A chat line or shout: its stamp, speaker, text, CA type; union is the speaker's alliance for a 联盟 line. */
    record Line(long stamp, City from, String mess, int type, AllianceDesk.Union union) {}

    /**
     * The heartbeat's message bit (City.message) for a mail of type 1 system, 2 letter, 3 report: the list
     * that the client's mail button opens for that bit (1 letters, 2 system mails, 4 reports); reading the list clears it.
     */
    static final int[] BITS = {0, 2, 1, 4};

    private final GameServerStandIn server;
    private final Map<City, List<Mail>> mails = new HashMap<>();
    private final Map<City, List<City>> friends = new HashMap<>(), blacklist = new HashMap<>(), invitations = new HashMap<>();
    private final Map<String, List<Line>> lines = new HashMap<>(), shouts = new HashMap<>();   // host -> oldest first
    private int mailCount;
    long lastStamp;   // the newest line's stamp: the heartbeat's last

    MailDesk(GameServerStandIn server) { this.server = server; }

    public String answer(Session s, String ct, Map<String, String> p) {
        switch (ct) {
            case "1059": return mailList(server.city(s), parse(p.get("type")), parse(p.get("n")));
            case "1060": return detail(server.city(s), p.get("id"));
            case "1100": return send(s, server.city(s), p);
            case "1111": return allianceMail(server.city(s), p);
            case "1112": return delete(server.city(s), p);
            case "1072": return cities(s.host(), of(parse(p.get("type")) == 1 ? friends : blacklist, server.city(s)));
            case "1073": return listEdit(s.host(), server.city(s), p, true);
            case "1074": return listEdit(s.host(), server.city(s), p, false);
            case "1075": return invitationList(server.city(s));
            case "1076": return answerInvitation(s.host(), server.city(s), p);
            case "1115": return room(s.host(), server.city(s), p);
            case "1116": return speak(s.host(), server.city(s), p);
            default: return null;
        }
    }

    private static <K, T> List<T> of(Map<K, List<T>> map, K key) { return map.computeIfAbsent(key, k -> new ArrayList<>()); }

    private static Raw tr(int result, String desc) { return m("TR", result, desc); }

    // ---- mail and reports ----

    private Mail deliver(City to, int type, String title, String sender, String text) {
        Mail ml = new Mail();
        ml.id = "M" + ++mailCount; ml.type = type; ml.title = title; ml.sender = sender; ml.text = text;
        ml.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        of(mails, to).add(0, ml);
        to.message |= BITS[type];
        return ml;
    }

    private static Raw mil(Mail ml) { return m("MIL", ml.id, ml.type, ml.title, ml.sender, ml.time, ml.text, ml.status); }

    /** 1059 (type 1 system, 2 letters, 3 reports; n): MILN TR, LIST of MIL, newest first, at most n. */
    private String mailList(City c, int type, int n) {
        if (type >= 1 && type <= 3) c.message &= ~BITS[type];
        return m("MILN", tr(0, ""), mils(c, type, n)).s();
    }

    private Raw mils(City c, int type, int n) {
        List<Raw> l = new ArrayList<>();
        for (Mail ml : of(mails, c)) if (ml.type == type && l.size() < n) l.add(mil(ml));
        return list(l);
    }

    /** 1060 (id, type 1): MD TR, MIL, WI records of a report; reading marks the mail read. */
    private String detail(City c, String id) {
        for (Mail ml : of(mails, c)) {
            if (!ml.id.equals(id)) continue;
            ml.status = 1;
            return m("MD", tr(0, ""), mil(ml), list(ml.records)).s();
        }
        throw new Refused(1, "信件不存在或已删除");
    }

    /** 1100 (title, cname, context): TR; the letter goes to the city of that name unless it blacklisted the sender. */
    private String send(Session s, City c, Map<String, String> p) {
        String title = p.getOrDefault("title", ""), to = p.getOrDefault("cname", ""), text = p.getOrDefault("context", "");
        if (title.isEmpty() || to.isEmpty() || text.isEmpty()) return tr(1, "信息不能为空").s();
        City r = server.cityNamed(s.host(), to);
        if (r == null) return tr(1, "没有名为“" + to + "”的城池").s();
        if (of(blacklist, r).contains(c)) return tr(1, "“" + to + "”已将您列入黑名单，信件未送达").s();
        deliver(r, 2, title, c.name, text);
        return tr(0, "信件已送达“" + to + "”").s();
    }

    /** 1111 (title, context): TR; the letter goes to every member of the sender's alliance (the sender too) but those that blacklisted the sender. */
    private String allianceMail(City c, Map<String, String> p) {
        String title = p.getOrDefault("title", ""), text = p.getOrDefault("context", "");
        AllianceDesk.Union u = server.alliance().union(c);
        if (u == null) return tr(1, "您还没有加入联盟").s();
        if (title.isEmpty() || text.isEmpty()) return tr(1, "信息不能为空").s();
        int n = 0;
        for (City r : u.roles.keySet()) if (!of(blacklist, r).contains(c)) { deliver(r, 2, title, c.name, text); n++; }
        return tr(0, "信件已送达联盟“" + u.name + "”的 " + n + " 位成员").s();
    }

    /** 1112: type 1 deletes mail id; type 2 deletes up to n mails of kind ctype. MILN TR, the kind's mails left. */
    private String delete(City c, Map<String, String> p) {
        int kind = parse(p.get("ctype")), n = parse(p.get("n")), deleted = 0;
        boolean one = parse(p.get("type")) == 1;
        for (java.util.Iterator<Mail> it = of(mails, c).iterator(); it.hasNext(); ) {
            Mail ml = it.next();
            if (ml.type == kind && (one ? ml.id.equals(p.get("id")) : deleted < n)) { it.remove(); deleted++; }
        }
        if (one && deleted == 0) throw new Refused(1, "信件不存在或已删除");
        String desc = deleted == 0 ? "没有可删除的信件" : "已删除 " + deleted + " 封";
        return m("MILN", tr(0, desc), mils(c, kind, Integer.MAX_VALUE)).s();
    }

    /** For tests: a system mail to the account's city; pop makes the next heartbeat show it (MessagePanel). */
    public void systemMail(String id, String title, String text, boolean pop) {
        synchronized (server) {
            City c = server.city(new Session("", GameServerStandIn.SERVERS[0][1], id));
            Mail ml = deliver(c, 1, title, "系统", text);
            if (pop) c.popMsg = ml.id;
        }
    }

    /**
     * For tests, standing in for a battle fought elsewhere: a report to the account's city with two records,
     * its own side then the enemy's; each side's soldiers are {type, count, lost}; booty is wood, iron, stone, food.
     */
    public void report(String id, String enemy, boolean won, int[][] mine, int[][] theirs, int[] booty) {
        synchronized (server) {
            City c = server.city(new Session("", GameServerStandIn.SERVERS[0][1], id));
            Mail ml = deliver(c, 3, (won ? "攻打" : "进攻失败：") + enemy, "系统", won ? "我军获胜" : "我军战败");
            String spoils = "掠夺 木材" + booty[0] + " 铁矿" + booty[1] + " 石料" + booty[2] + " 粮食" + booty[3];
            ml.records.add(side(c.cid, won ? 1 : 2, c.name, "我军", won ? spoils : "无", won ? booty : new int[4], mine));
            ml.records.add(side(2, won ? 2 : 1, enemy, "守军", won ? "失去资源" : spoils, won ? new int[4] : booty, theirs));
        }
    }

    private static Raw side(int type, int result, String city, String general, String booty, int[] res, int[][] troops) {
        List<Raw> sci = new ArrayList<>(), scid = new ArrayList<>();
        for (int[] t : troops) { sci.add(m("SCI", t[0], t[1])); scid.add(m("SCI", t[0], t[2])); }
        return m("WI", m("WBI", type, result, city, general, booty, res[0], res[1], res[2], res[3]), list(sci), list(scid));
    }

    /** For tests: a letter as the other account's client would send it (1100, with its rules); the TR reply. */
    public String letter(String fromId, String to, String title, String text) {
        synchronized (server) {
            Session s = new Session("", GameServerStandIn.SERVERS[0][1], fromId);
            return send(s, server.city(s), Map.of("title", title, "cname", to, "context", text));
        }
    }

    /** For tests: the titles of the account's mails of a type (1 system, 2 letters, 3 reports), newest first. */
    public List<String> titles(String id, int type) {
        synchronized (server) {
            List<String> l = new ArrayList<>();
            for (Mail ml : of(mails, server.city(new Session("", GameServerStandIn.SERVERS[0][1], id)))) if (ml.type == type) l.add(ml.title);
            return l;
        }
    }

    // ---- friends, blacklist, invitations ----

    /** 1072 (type 1 friends, 2 blacklist): LIST of FI cityName, cid, population, uName, x, y, isOnLine. */
    private String cities(String host, List<City> cs) {
        List<Raw> l = new ArrayList<>();
        for (City f : cs) {
            String id = server.accountOf(host, f);
            l.add(m("FI", f.name, f.cid, 0, id, f.x, f.y, server.online(host, id) ? 1 : 0));
        }
        return list(l).s();
    }

    /** 1073 friends / 1074 blacklist (name, type 1 add, 2 remove): TR. A friend added is invited to add back. */
    private String listEdit(String host, City c, Map<String, String> p, boolean friend) {
        String name = p.getOrDefault("name", ""), what = friend ? "好友" : "黑名单";
        List<City> l = of(friend ? friends : blacklist, c);
        City o = server.cityNamed(host, name);
        if (parse(p.get("type")) == 2) {
            if (o == null || !l.remove(o)) return tr(1, "“" + name + "”不在您的" + what + "中").s();
            return tr(0, "已将“" + name + "”移出" + what).s();
        }
        if (o == null) return tr(1, "没有名为“" + name + "”的城池").s();
        if (o == c) return tr(1, "不能把自己加入" + what).s();
        if (l.contains(o)) return tr(1, "“" + name + "”已在您的" + what + "中").s();
        l.add(o);
        of(friend ? blacklist : friends, c).remove(o);
        if (friend && !of(friends, o).contains(c) && !of(invitations, o).contains(c)) of(invitations, o).add(c);
        return tr(0, "已将“" + name + "”加入" + what).s();
    }

    /** For tests: the other account adds a city to its friends (1073, with its rules); the TR reply. */
    public String befriend(String fromId, String name) {
        synchronized (server) {
            String host = GameServerStandIn.SERVERS[0][1];
            return listEdit(host, server.city(new Session("", host, fromId)), Map.of("name", name, "type", "1"), true);
        }
    }

    /** For tests: the names of the account's friends (or blacklist). */
    public List<String> names(String id, boolean friend) {
        synchronized (server) {
            List<String> l = new ArrayList<>();
            for (City f : of(friend ? friends : blacklist, server.city(new Session("", GameServerStandIn.SERVERS[0][1], id)))) l.add(f.name);
            return l;
        }
    }

    /** 1075: LIST of FII name, x, y: the cities that added this one as a friend. */
    private String invitationList(City c) {
        List<Raw> l = new ArrayList<>();
        for (City f : of(invitations, c)) l.add(m("FII", f.name, f.x, f.y));
        return list(l).s();
    }

    /** 1076 (name, type 1 accept: befriend back, 2 refuse): TR; either way the invitation is gone. */
    private String answerInvitation(String host, City c, Map<String, String> p) {
        String name = p.getOrDefault("name", "");
        City o = server.cityNamed(host, name);
        if (o == null || !of(invitations, c).remove(o)) return tr(1, "没有来自“" + name + "”的邀请").s();
        if (parse(p.get("type")) != 1) return tr(0, "已拒绝“" + name + "”的邀请").s();
        if (!of(friends, c).contains(o)) of(friends, c).add(o);
        of(blacklist, c).remove(o);
        return tr(0, "已与“" + name + "”结为好友").s();
    }

    // ---- chat ----

    /** 1115 (num, page, num2, page2): CL TR, CASAY the chat lines and CALB the shouts the city may see. */
    private String room(String host, City c, Map<String, String> p) {
        return room(host, c, p, tr(0, "")).s();
    }

    private Raw room(String host, City c, Map<String, String> p, Raw tr) {
        return m("CL", tr, page(of(lines, host), c, parse(p.get("num")), parse(p.get("page"))),
                page(of(shouts, host), c, parse(p.get("num2")), parse(p.get("page2"))));
    }

    private boolean visible(Line l, City viewer) {
        return !of(blacklist, viewer).contains(l.from()) && (l.union() == null || l.union() == server.alliance().union(viewer));
    }

    /** Page `page` of num lines counted back from the newest, oldest first within the page (the newest last). */
    private Raw page(List<Line> all, City viewer, int num, int page) {
        List<Line> seen = new ArrayList<>();
        for (Line l : all) if (visible(l, viewer)) seen.add(l);
        int end = Math.max(0, seen.size() - Math.max(page, 0) * Math.max(num, 0));
        List<Raw> l = new ArrayList<>();
        for (Line x : seen.subList(Math.max(0, end - Math.max(num, 0)), end)) l.add(m("CA", x.from().name, x.mess(), x.type()));
        return list(l);
    }

    /** For the heartbeat (1102): how many shouts (or chat lines) the city may see were said after stamp last. */
    int newer(String host, City viewer, boolean shout, String last) {
        long since;
        try { since = Long.parseLong(last); } catch (RuntimeException e) { since = 0; }
        int count = 0;
        for (Line l : of(shout ? shouts : lines, host)) if (l.stamp() > since && visible(l, viewer)) count++;
        return count;
    }

    /**
     * 1116 (type 1 全体, 3 联盟 (members of an alliance only), 2 shout; msg; paging as 1115): CL with TR. A refusal
     * goes in the Result header, so that the city's chat bar and the chat room both show it.
     */
    private String speak(String host, City c, Map<String, String> p) {
        String msg = p.getOrDefault("msg", "").trim();
        int type = parse(p.get("type"));
        AllianceDesk.Union u = server.alliance().union(c);
        if (msg.isEmpty()) throw new Refused(1, "内容不能为空");
        if (type < 1 || type > 3) throw new Refused(1, "没有这个频道");
        if (type == 3 && u == null) throw new Refused(1, "您还没有加入联盟，不能在联盟频道发言");
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        of(type == 2 ? shouts : lines, host).add(new Line(lastStamp, c, msg, type == 3 ? 1 : type == 2 ? 2 : 0, type == 3 ? u : null));
        return room(host, c, p, tr(0, "")).s();
    }
}
