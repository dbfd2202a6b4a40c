package com.lanbebex.dragonsanguo.stub;

import java.util.Map;

/** Part of the game server stand-in: the commands for the world map, tiles, resource points, moving the city. */
final class WorldDesk implements GameServerStandIn.Desk {
    private final GameServerStandIn server;

    WorldDesk(GameServerStandIn server) { this.server = server; }

    public String answer(GameServerStandIn.Session s, String ct, Map<String, String> p) {
        switch (ct) {
            default: return null;
        }
    }
}
