package com.lanbebex.dragonsanguo.stub;

import java.util.Map;

/** Part of the game server stand-in: the commands for soldiers, research, generals, equipment, marches. */
final class ArmyDesk implements GameServerStandIn.Desk {
    private final GameServerStandIn server;

    ArmyDesk(GameServerStandIn server) { this.server = server; }

    public String answer(GameServerStandIn.Session s, String ct, Map<String, String> p) {
        switch (ct) {
            default: return null;
        }
    }
}
