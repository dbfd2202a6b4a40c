package com.lanbebex.dragonsanguo.stub;

import java.util.Map;

/** Part of the game server stand-in: the commands for alliances, members, diplomacy, donations, strongholds. */
final class AllianceDesk implements GameServerStandIn.Desk {
    private final GameServerStandIn server;

    AllianceDesk(GameServerStandIn server) { this.server = server; }

    public String answer(GameServerStandIn.Session s, String ct, Map<String, String> p) {
        switch (ct) {
            default: return null;
        }
    }
}
