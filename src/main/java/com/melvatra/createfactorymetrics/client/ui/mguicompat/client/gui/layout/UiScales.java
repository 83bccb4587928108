/*
 * Builds a scale that multiplies a given base by the user delta read from ModernGuiClientConfig on
 * each resolve, so stored changes take effect immediately.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.config.ModernGuiClientConfig;

/** 永続ユーザースケールを read する配線ヘルパ。 */
public final class UiScales {

    private UiScales() {
    }

    /**
     * base に {@code ModernGuiClientConfig} の永続ユーザー倍率を重ねる。
     */
    public static UiScale clientWithStoredUserDelta(UiScale base) {
        return UiScale.withUserDelta(base, ModernGuiClientConfig::userUiScaleDeltaAsDouble);
    }
}
