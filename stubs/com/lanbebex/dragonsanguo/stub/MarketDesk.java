package com.lanbebex.dragonsanguo.stub;

import java.util.Map;

/** Part of the game server stand-in: the commands for market orders, caravans, tribute, shop, rankings, quests. */
final class MarketDesk implements GameServerStandIn.Desk {
    private final GameServerStandIn server;

    MarketDesk(GameServerStandIn server) { this.server = server; }

    public String answer(GameServerStandIn.Session s, String ct, Map<String, String> p) {
        switch (ct) {
            default: return null;
        }
    }
}
