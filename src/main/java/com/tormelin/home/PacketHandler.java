package com.tormelin.home;

import android.text.TextUtils;

import com.tormelin.netprotocol.ProtocolData;

/**
 * Shows a packet that the server gave for a content code: its action in the check popup, which
 * opens it on confirm.
 */
final class PacketHandler {

    private PacketHandler() {
    }

    static void handle(Changdu home, ProtocolData.PacketData packet) {
        if (packet == null) {
            return;
        }
        String action = !TextUtils.isEmpty(packet.actionUrl) ? packet.actionUrl : packet.linkUrl;
        if (!TextUtils.isEmpty(action)) {
            home.containsActivityName(action);
        }
    }
}
