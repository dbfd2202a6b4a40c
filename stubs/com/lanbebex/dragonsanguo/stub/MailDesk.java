package com.lanbebex.dragonsanguo.stub;

import java.util.Map;

/** Part of the game server stand-in: the commands for mail, battle reports, friends, invitations, chat room. */
final class MailDesk implements GameServerStandIn.Desk {
    private final GameServerStandIn server;

    MailDesk(GameServerStandIn server) { this.server = server; }

    public String answer(GameServerStandIn.Session s, String ct, Map<String, String> p) {
        switch (ct) {
            default: return null;
        }
    }
}
