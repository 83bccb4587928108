/*
 * Picks a stable display color for each channel name from a fixed eight-entry palette.
 */
package com.melvatra.createfactorymetrics.client;

import java.util.Locale;

public final class ChannelVisuals {
    private static final int[] PALETTE = {
            0x8ED3C7,
            0x9CC4F5,
            0xF1C0A8,
            0xD6B3FF,
            0xB7E4C7,
            0xF6D4A1,
            0xA8DADC,
            0xD9C2F0
    };

    private ChannelVisuals() {
    }

    public static int colorForChannel(String channel) {
        if (channel == null || channel.isBlank()) {
            return 0x9FD8FF;
        }

        // floorMod keeps the index in 0..7 even for negative hashes (-3 gives 5), and lowercasing
        // first makes case variants of a name share a color.
        int index = Math.floorMod(channel.toLowerCase(Locale.ROOT).hashCode(), PALETTE.length);
        return PALETTE[index];
    }
}
