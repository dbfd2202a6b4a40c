package com.lanbebex.dragonsanguo.stub;

import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.list;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.m;
import static com.lanbebex.dragonsanguo.stub.GameServerStandIn.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server stand-in: the commands for alliances, members, diplomacy, donations, strongholds.
 * It keeps the alliances (name, purpose, flag, members with their role 0 成员 / 1 副盟主 / 2 盟主 and
 * devotion, applicants, relations to other alliances 0 neutral / 1 friendly / 2 hostile, the six
 * technologies fed by tiger tokens), each city's pending invitations and tiger tokens, and the
 * strongholds: their holder, the alliances' challenge bids in tiger tokens (the highest bidder is the
 * challenger) and the squads (the army desk's marches, stationed) sent to attack or defend them.
 */
final class AllianceDesk implements GameServerStandIn.Desk {
    static final int FLAG_COST = 200, START_TOKENS = 10, RALLY_TOKENS = 5, DEVOTE_PER_TOKEN = 3, EXP_PER_LEVEL = 10;
    static final String[] TECHS = {"攻击", "防御", "粮食", "木材", "石料", "铁矿"};

    static final class Union {
        String name, purpose, flagWord = "无"; int flagColor = 0xffffff, flagTemplate, borderColor, point;
        boolean flagSet;
        final Map<GameServerStandIn.City, Integer> roles = new LinkedHashMap<>();
        final List<GameServerStandIn.City> applicants = new ArrayList<>();
        final Map<String, Integer> relations = new HashMap<>();
        final int[] techExp = new int[TECHS.length];
        int tokens, rally; // rally: 0 可集结, 1 进攻途中, 2 完成, 3 解散
    }

    static final class Stronghold {
        final int id, x, y; final String name; Union holder;
        final Map<Union, Integer> bids = new LinkedHashMap<>();
        final Map<ArmyDesk.March, GameServerStandIn.City> attack = new LinkedHashMap<>(), defend = new LinkedHashMap<>();
        Stronghold(int id, String name) { this.id = id; this.name = name; x = 100 + 50 * id; y = 100; }

        Union challenger() {
            Union top = null;
            for (Map.Entry<Union, Integer> e : bids.entrySet()) if (top == null || e.getValue() > bids.get(top)) top = e.getKey();
            return top;
        }
    }

    private final GameServerStandIn server;
    private final List<Union> unions = new ArrayList<>();
    private final List<Stronghold> strongholds = List.of(new Stronghold(1, "虎牢关"), new Stronghold(2, "汜水关"), new Stronghold(3, "函谷关"));
    private final Map<GameServerStandIn.City, Union> unionOf = new HashMap<>();
    private final Map<GameServerStandIn.City, List<Union>> invites = new HashMap<>();
    private final Map<GameServerStandIn.City, Integer> tokens = new HashMap<>(), devote = new HashMap<>();

    AllianceDesk(GameServerStandIn server) { this.server = server; }

    public String answer(GameServerStandIn.Session s, String ct, Map<String, String> p) {
        GameServerStandIn.City c = server.city(s);
        switch (ct) {
            case "1050": return home(c);
            case "1043": return unionList(c, "", 0);
            case "1057": return unionList(c, p.getOrDefault("uname", ""), parse(p.get("usort")));
            case "1046": return apply(c, p.getOrDefault("uname", ""));
            case "1044": return canCreate(c);
            case "1045": return create(c, p.getOrDefault("uname", "").trim(), p.getOrDefault("udesc", ""));
            case "1123": return flag(c);
            case "1122": return setFlag(c, p);
            case "1047": return members(c, true);
            case "1053": return members(c, false);
            case "1052": return decide(c, s.host(), p.getOrDefault("name", ""), parse(p.get("type")));
            case "1055": return manage(c, s.host(), p.getOrDefault("name", ""), parse(p.get("type")));
            case "1048": return invite(c, s.host(), p.getOrDefault("name", ""));
            case "1049": return invitations(c);
            case "1054": return answerInvite(c, p.getOrDefault("uname", ""), parse(p.get("type")));
            case "1056": return leave(c);
            case "1120": return setRelation(c, p.getOrDefault("name", ""), parse(p.get("type")));
            case "1121": return setRelation(c, p.getOrDefault("name", ""), 0);
            case "1093": return techs(c);
            case "1091": case "1092": return m("PAPQ", m("TR", 0, ""), tokensOf(c)).s();
            case "1062": return donate(c, parse(p.get("count")), parse(p.get("type")));
            case "1301": return unionInfo(c);
            case "1302": return rallyState(c);
            case "1304": return rally(c);
            case "1305": return disband(c);
            case "1058": return cities(c);
            case "1090": return strongholdList();
            case "1095": return challenge(c, stronghold(p), parse(p.get("count")));
            case "1096": return station(c, stronghold(p), p.getOrDefault("army", ""), parse(p.get("target")));
            case "1098": return forces(c, stronghold(p));
            case "1099": return squads(c, stronghold(p), parse(p.get("cate")));
            default: return null;
        }
    }

    private static String tr(int result, String desc) { return m("TR", result, desc).s(); }

    private Union own(GameServerStandIn.City c) {
        Union u = unionOf.get(c);
        if (u == null) throw new GameServerStandIn.Refused(1, "您还没有加入联盟");
        return u;
    }

    /** The city's alliance, or null: the mail desk's 联盟 chat and alliance mail (1111) ask it. */
    Union union(GameServerStandIn.City c) { return unionOf.get(c); }

    private int tokensOf(GameServerStandIn.City c) { return tokens.getOrDefault(c, START_TOKENS); }

    private Union named(String name) {
        for (Union u : unions) if (u.name.equals(name)) return u;
        return null;
    }

    private GameServerStandIn.City leader(Union u) {
        for (Map.Entry<GameServerStandIn.City, Integer> e : u.roles.entrySet()) if (e.getValue() == 2) return e.getKey();
        return null;
    }

    private int level(Union u) {
        int sum = 0;
        for (int e : u.techExp) sum += e;
        return 1 + sum / (EXP_PER_LEVEL * TECHS.length);
    }

    /** UI unitTop (level), unitName, unitPop (members), unitPoint, unitPurpose, unitOwner, relation (as seen from c). */
    private GameServerStandIn.Raw ui(Union u, GameServerStandIn.City c) {
        Union mine = unionOf.get(c);
        int relation = mine == null || mine == u ? 0 : mine.relations.getOrDefault(u.name, 0);
        return m("UI", level(u), u.name, u.roles.size(), u.point, u.purpose, leader(u).name, relation);
    }

    /** 1050: QUR with the player's own alliance. */
    private String home(GameServerStandIn.City c) {
        Union u = unionOf.get(c);
        if (u == null) return m("QUR", m("TR", 1, "您还没有加入联盟，请先创建或加入一个联盟"), list(List.of())).s();
        return m("QUR", m("TR", 0, ""), list(List.of(ui(u, c)))).s();
    }

    /** 1043 / 1057 (uname part of the name, usort 1 by members else by level): QUR of the other alliances. */
    private String unionList(GameServerStandIn.City c, String part, int sort) {
        List<Union> found = new ArrayList<>();
        for (Union u : unions) if (u != unionOf.get(c) && u.name.contains(part)) found.add(u);
        if (found.isEmpty()) return m("QUR", m("TR", 1, part.isEmpty() ? "暂无其他联盟" : "没有找到名称含“" + part + "”的联盟"), list(List.of())).s();
        found.sort((a, b) -> sort == 1 ? b.roles.size() - a.roles.size() : level(b) - level(a));
        List<GameServerStandIn.Raw> l = new ArrayList<>();
        for (Union u : found) l.add(ui(u, c));
        return m("QUR", m("TR", 0, ""), list(l)).s();
    }

    /** 1046: applies to join an alliance. */
    private String apply(GameServerStandIn.City c, String name) {
        Union u = named(name);
        if (unionOf.containsKey(c)) return tr(1, "您已经加入了联盟“" + unionOf.get(c).name + "”");
        if (u == null) return tr(1, "没有这个联盟：" + name);
        if (u.applicants.contains(c)) return tr(1, "您已经申请过加入“" + name + "”，请等待审核");
        u.applicants.add(c);
        return tr(0, "已向“" + name + "”提交入盟申请，请等待审核");
    }

    /** 1044: may this player found an alliance. */
    private String canCreate(GameServerStandIn.City c) {
        if (unionOf.containsKey(c)) return tr(1, "您已经加入了联盟“" + unionOf.get(c).name + "”，不能再创建联盟");
        return tr(0, "");
    }

    /** 1045: founds an alliance with the player as 盟主; the name takes 2 to 16 characters and is unique. */
    private String create(GameServerStandIn.City c, String name, String purpose) {
        if (unionOf.containsKey(c)) return tr(1, "您已经加入了联盟，不能再创建联盟");
        if (name.length() < 2 || name.length() > 16) return tr(1, "联盟名称须为2至6个汉字或4至16个字母");
        if (named(name) != null) return tr(1, "联盟名称“" + name + "”已被使用");
        Union u = new Union();
        u.name = name; u.purpose = purpose; u.point = c.cid;
        u.roles.put(c, 2);
        unions.add(u);
        join(c, u);
        return tr(0, "联盟“" + name + "”创建成功！");
    }

    private void join(GameServerStandIn.City c, Union u) {
        u.roles.putIfAbsent(c, 0);
        unionOf.put(c, u);
        invites.remove(c);
        for (Union o : unions) o.applicants.remove(c);
    }

    /** 1123: UF with the alliance's flag. */
    private String flag(GameServerStandIn.City c) {
        Union u = unionOf.get(c);
        if (u == null) return m("UF", m("TR", 1, "您还没有加入联盟"), "", 0, 0, 0).s();
        String desc = "旗号只有盟主可以更改，" + (u.flagSet ? "每次修改消耗" + FLAG_COST + "金币" : "第一次设置免费");
        return m("UF", m("TR", 0, desc), u.flagWord, u.flagColor, u.flagTemplate, u.borderColor).s();
    }

    /** 1122 (flag, flagColor, flagTemplate, flagBorderColor): only the 盟主; free once, then FLAG_COST gold. */
    private String setFlag(GameServerStandIn.City c, Map<String, String> p) {
        Union u = own(c);
        String word = p.getOrDefault("flag", "");
        if (u.roles.get(c) != 2) return tr(1, "只有盟主可以设置旗号");
        if (word.isEmpty() || word.length() > 2) return tr(1, "旗号须为1至2个字");
        if (u.flagSet && c.gold < FLAG_COST) return tr(1, "金币不足，修改旗号需要" + FLAG_COST + "金币");
        if (u.flagSet) c.gold -= FLAG_COST;
        u.flagSet = true;
        u.flagWord = word; u.flagColor = parse(p.get("flagColor")); u.flagTemplate = parse(p.get("flagTemplate"));
        u.borderColor = parse(p.get("flagBorderColor"));
        return tr(0, "旗号已设置为“" + word + "”");
    }

    /** 1047 applicants / 1053 members: WAUA with UPI cirtyName, cid, population, uName, uRank, x, y, devote. */
    private String members(GameServerStandIn.City c, boolean applicants) {
        Union u = unionOf.get(c);
        if (u == null) return m("WAUA", m("TR", 1, "您还没有加入联盟"), list(List.of())).s();
        if (applicants && u.roles.get(c) == 0) return m("WAUA", m("TR", 1, "只有盟主和副盟主可以审核申请"), list(List.of())).s();
        List<GameServerStandIn.Raw> l = new ArrayList<>();
        for (GameServerStandIn.City x : applicants ? u.applicants : new ArrayList<>(u.roles.keySet())) {
            l.add(m("UPI", x.name, x.cid, 100 * x.buildings.size(), x.name, applicants ? 0 : u.roles.get(x), x.x, x.y, devote.getOrDefault(x, 0)));
        }
        return m("WAUA", m("TR", 0, ""), list(l)).s();
    }

    /** 1052 (name, type 0 accept / 1 reject): an applicant; 盟主 or 副盟主 only. */
    private String decide(GameServerStandIn.City c, String host, String name, int type) {
        Union u = own(c);
        GameServerStandIn.City a = server.cityNamed(host, name);
        if (u.roles.get(c) == 0) return tr(1, "只有盟主和副盟主可以审核申请");
        if (a == null || !u.applicants.contains(a)) return tr(1, name + " 没有申请加入本盟");
        u.applicants.remove(a);
        if (type != 0) return tr(0, "已拒绝 " + name + " 的入盟申请");
        if (unionOf.containsKey(a)) return tr(1, name + " 已经加入了其他联盟");
        join(a, u);
        return tr(0, name + " 已加入本盟");
    }

    /** 1055 (name, type 1 开除 / 2 任命副盟主 / 3 罢免 / 4 禅让盟主): 开除 by a higher rank, the rest by the 盟主. */
    private String manage(GameServerStandIn.City c, String host, String name, int type) {
        Union u = own(c);
        GameServerStandIn.City t = server.cityNamed(host, name);
        if (t == null || !u.roles.containsKey(t)) return tr(1, name + " 不是本盟成员");
        if (t == c) return tr(1, "不能对自己执行此操作");
        int mine = u.roles.get(c), theirs = u.roles.get(t);
        if (type == 1) {
            if (mine <= theirs) return tr(1, "只能开除职位比您低的成员");
            u.roles.remove(t); unionOf.remove(t);
            return tr(0, name + " 已被开除出联盟");
        }
        if (mine != 2) return tr(1, "只有盟主可以执行此操作");
        if (type == 2) { u.roles.put(t, 1); return tr(0, name + " 已被任命为副盟主"); }
        if (type == 3) { u.roles.put(t, 0); return tr(0, name + " 已被罢免为成员"); }
        if (type == 4) { u.roles.put(t, 2); u.roles.put(c, 1); return tr(0, "盟主之位已禅让给 " + name); }
        return tr(1, "未知操作：" + type);
    }

    /** 1048 (name, x, y): invites a city by name; 盟主 or 副盟主 only. */
    private String invite(GameServerStandIn.City c, String host, String name) {
        Union u = own(c);
        GameServerStandIn.City t = server.cityNamed(host, name);
        if (u.roles.get(c) == 0) return tr(1, "只有盟主和副盟主可以发出邀请");
        if (t == null) return tr(1, "没有名为“" + name + "”的玩家");
        if (unionOf.containsKey(t)) return tr(1, name + " 已经加入了联盟");
        List<Union> l = invites.computeIfAbsent(t, k -> new ArrayList<>());
        if (l.contains(u)) return tr(1, "已经邀请过 " + name);
        l.add(u);
        return tr(0, "");
    }

    /** 1049: a LIST of UI, one per alliance that invited this player. */
    private String invitations(GameServerStandIn.City c) {
        List<GameServerStandIn.Raw> l = new ArrayList<>();
        for (Union u : invites.getOrDefault(c, List.of())) l.add(ui(u, c));
        return list(l).s();
    }

    /** 1054 (type 0 accept / 1 decline, uname). */
    private String answerInvite(GameServerStandIn.City c, String name, int type) {
        Union u = named(name);
        List<Union> l = invites.getOrDefault(c, new ArrayList<>());
        if (u == null || !l.contains(u)) return tr(1, "没有来自“" + name + "”的邀请函");
        l.remove(u);
        if (type != 0) return tr(0, "已拒绝“" + name + "”的邀请");
        if (unionOf.containsKey(c)) return tr(1, "您已经加入了联盟“" + unionOf.get(c).name + "”");
        join(c, u);
        return tr(0, "您已加入联盟“" + name + "”");
    }

    /** 1056: leaves the alliance; the 盟主 only when no one else is left, which disbands it. */
    private String leave(GameServerStandIn.City c) {
        Union u = own(c);
        if (u.roles.get(c) == 2 && u.roles.size() > 1) return tr(1, "盟主须先禅让盟主之位才能退出联盟");
        u.roles.remove(c); unionOf.remove(c);
        if (u.roles.isEmpty()) { unions.remove(u); return tr(0, "您已退出联盟，联盟“" + u.name + "”已解散"); }
        return tr(0, "您已退出联盟“" + u.name + "”");
    }

    /** 1120 (type 1 friendly / 2 hostile, name, top) and 1121 (neutral): QUR whose TR the page shows; 盟主 only. */
    private String setRelation(GameServerStandIn.City c, String name, int relation) {
        Union u = own(c);
        if (u.roles.get(c) != 2) return m("QUR", m("TR", 1, "只有盟主可以更改联盟关系"), list(List.of())).s();
        if (named(name) == null || name.equals(u.name)) return m("QUR", m("TR", 1, "没有这个联盟：" + name), list(List.of())).s();
        u.relations.put(name, relation);
        return m("QUR", m("TR", 0, "与“" + name + "”的关系已改为" + new String[] {"中立", "友好", "敌对"}[relation]), list(List.of())).s();
    }

    /** 1093: URQD with the six technologies (type 1..6), the alliance's tokens and the player's devotion. */
    private String techs(GameServerStandIn.City c) {
        Union u = unionOf.get(c);
        if (u == null) return m("URQD", m("TR", 1, "您还没有加入联盟"), list(List.of()), 0, 0).s();
        List<GameServerStandIn.Raw> l = new ArrayList<>();
        for (int i = 0; i < TECHS.length; i++) {
            int lv = u.techExp[i] / EXP_PER_LEVEL;
            l.add(m("URI", i + 1, lv, u.techExp[i], lv, lv));
        }
        return m("URQD", m("TR", 0, ""), list(l), u.tokens, devote.getOrDefault(c, 0)).s();
    }

    /** 1062 (count, type 1..6): gives tiger tokens to a technology; DEVOTE_PER_TOKEN devotion each. */
    private String donate(GameServerStandIn.City c, int count, int type) {
        Union u = own(c);
        if (type < 1 || type > TECHS.length) return tr(1, "没有这项联盟科技");
        if (count <= 0) return tr(1, "请输入捐献的虎符数量");
        if (count > tokensOf(c)) return tr(1, "虎符不足，您只有" + tokensOf(c) + "枚");
        tokens.put(c, tokensOf(c) - count);
        u.tokens += count;
        u.techExp[type - 1] += count;
        devote.merge(c, count * DEVOTE_PER_TOKEN, Integer::sum);
        return tr(0, "捐献成功，" + TECHS[type - 1] + "科技经验+" + count + "，获得贡献度" + count * DEVOTE_PER_TOKEN);
    }

    /** 1301: UN unionName, level, desc of the player's alliance. */
    private String unionInfo(GameServerStandIn.City c) {
        Union u = own(c);
        return m("UN", u.name, level(u), u.purpose + "（盟主 " + leader(u).name + "，成员 " + u.roles.size() + " 人）").s();
    }

    /** 1302: UM unionName, attack (the alliance's tokens), Desc, forces (MACTI list), limit (rally state). */
    private String rallyState(GameServerStandIn.City c) {
        Union u = own(c);
        return m("UM", u.name, u.tokens, "集结进攻需扣除联盟虎符" + RALLY_TOKENS + "枚，由盟主或副盟主发动", list(List.of()), u.rally).s();
    }

    /** 1304 (type 0): starts a rally, RALLY_TOKENS of the alliance's tokens; 盟主 or 副盟主, one at a time. */
    private String rally(GameServerStandIn.City c) {
        Union u = own(c);
        if (u.roles.get(c) == 0) return tr(1, "只有盟主和副盟主可以发动集结进攻");
        if (u.rally == 1) return tr(1, "集团已在进攻途中");
        if (u.tokens < RALLY_TOKENS) return tr(1, "联盟虎符不足，发动集结需要" + RALLY_TOKENS + "枚，现有" + u.tokens + "枚");
        u.tokens -= RALLY_TOKENS;
        u.rally = 1;
        return tr(0, "集结进攻已发动，扣除联盟虎符" + RALLY_TOKENS + "枚");
    }

    /** 1305 (type 0): disbands the rally under way. */
    private String disband(GameServerStandIn.City c) {
        Union u = own(c);
        if (u.roles.get(c) == 0) return tr(1, "只有盟主和副盟主可以解散集团");
        if (u.rally != 1) return tr(1, "当前没有集结中的集团");
        u.rally = 3;
        return tr(0, "集团已解散");
    }

    /** 1058: a LIST of UPI, the cities of the player's alliance. */
    private String cities(GameServerStandIn.City c) {
        Union u = own(c);
        List<GameServerStandIn.Raw> l = new ArrayList<>();
        for (Map.Entry<GameServerStandIn.City, Integer> e : u.roles.entrySet()) {
            GameServerStandIn.City x = e.getKey();
            l.add(m("UPI", x.name, x.cid, 100 * x.buildings.size(), u.name, e.getValue(), x.x, x.y, devote.getOrDefault(x, 0)));
        }
        return list(l).s();
    }

    private Stronghold stronghold(Map<String, String> p) {
        for (Stronghold h : strongholds) if (h.id == parse(p.get("id"))) return h;
        throw new GameServerStandIn.Refused(1, "没有这个据点：" + p.get("id"));
    }

    private static String nameOf(Union u) { return u == null ? "" : u.name; }

    /** 1090: a LIST of SHI strongholdName, strongholdId, holdUnionName, challengeUnionName. */
    private String strongholdList() {
        List<GameServerStandIn.Raw> l = new ArrayList<>();
        for (Stronghold h : strongholds) l.add(m("SHI", h.name, h.id, nameOf(h.holder), nameOf(h.challenger())));
        return list(l).s();
    }

    /** 1095 (id, count): bids the player's tiger tokens for the alliance's right to challenge the stronghold. */
    private String challenge(GameServerStandIn.City c, Stronghold h, int count) {
        Union u = own(c);
        if (h.holder == u) return tr(1, "贵联盟已占领" + h.name + "，无需挑战");
        if (count <= 0) return tr(1, "请输入投入的虎符数量");
        if (count > tokensOf(c)) return tr(1, "虎符不足，您只有" + tokensOf(c) + "枚");
        tokens.put(c, tokensOf(c) - count);
        h.bids.merge(u, count, Integer::sum);
        return tr(0, "为挑战" + h.name + "投入虎符" + count + "枚，贵联盟共投入" + h.bids.get(u) + "枚");
    }

    /** 1096 (army, id, target 1 attack / 2 defend): the soldiers leave the city as a squad stationed at the stronghold;
     *  only the challenger attacks, only the holder defends. */
    private String station(GameServerStandIn.City c, Stronghold h, String army, int target) {
        Union u = own(c);
        if (target == 1 && h.challenger() != u) return m("TR", 1, "贵联盟没有" + h.name + "的挑战权，不能派兵进攻").s();
        if (target == 2 && h.holder != u) return m("TR", 1, "贵联盟没有占领" + h.name + "，不能派兵防守").s();
        ArmyDesk.Army a = server.army().army(c);
        int[] n = ArmyDesk.sent(c, army, a.soldiers);
        int sum = 0;
        for (int k = 1; k <= 8; k++) sum += n[k];
        if (sum == 0) return m("TR", 1, "您还没有调遣可出征的军队").s();
        ArmyDesk.March mr = new ArmyDesk.March();
        mr.squid = "M" + ++a.squads; mr.list = 5; mr.tx = h.x; mr.ty = h.y; mr.target = h.name;
        mr.deadline = System.currentTimeMillis();
        for (int k = 1; k <= 8; k++) { a.soldiers[k] -= n[k]; mr.soldiers[k] = n[k]; }
        a.marches.add(mr);
        (target == 1 ? h.attack : h.defend).put(mr, c);
        return m("TR", 0, sum + "名士兵已进驻" + h.name + (target == 1 ? "，准备进攻" : "，协助防守")).s();
    }

    /** The squads of one side still stationed at the stronghold (a squad called home leaves it). */
    private Map<ArmyDesk.March, GameServerStandIn.City> side(Stronghold h, int cate) {
        Map<ArmyDesk.March, GameServerStandIn.City> f = cate == 1 ? h.attack : h.defend;
        f.entrySet().removeIf(e -> !server.army().army(e.getValue()).marches.contains(e.getKey()) || e.getKey().list != 5);
        return f;
    }

    /** 1098 (id): STAPI with the soldiers stationed to attack and to defend the stronghold. */
    private String forces(GameServerStandIn.City c, Stronghold h) {
        own(c);
        int[] total = new int[3];
        for (int cate = 1; cate <= 2; cate++) for (ArmyDesk.March mr : side(h, cate).keySet()) for (int k = 1; k <= 8; k++) total[cate] += mr.soldiers[k];
        return m("STAPI", m("TR", 0, ""), total[1], total[2]).s();
    }

    /** 1099 (cate 1 attack / 2 defend, id): BPAL with a MACTI for each squad of that side. */
    private String squads(GameServerStandIn.City c, Stronghold h, int cate) {
        own(c);
        List<GameServerStandIn.Raw> l = new ArrayList<>();
        for (Map.Entry<ArmyDesk.March, GameServerStandIn.City> e : side(h, cate).entrySet()) {
            GameServerStandIn.City x = e.getValue();
            ArmyDesk.March mr = e.getKey();
            l.add(m("MACTI", mr.squid, x.name, GameServerStandIn.KINGDOMS[x.cid - 1], x.name, x.x, x.y, 0, 0, h.name, h.x, h.y));
        }
        if (l.isEmpty()) return m("BPAL", m("TR", 1, h.name + "暂无" + (cate == 1 ? "进攻" : "防守") + "部队"), list(l)).s();
        return m("BPAL", m("TR", 0, ""), list(l)).s();
    }
}
