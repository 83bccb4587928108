/*
 * Abstracts reading and writing of the user scale delta. CLIENT_CONFIG forwards both directly to
 * ModernGuiClientConfig with no clamping or snapping of its own; UiScale.snapUserDelta applies
 * those when the scale is resolved.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.config.ModernGuiClientConfig;

/** Port for persisting user UI-scale delta. */
public interface UserUiScaleStore {

    UserUiScaleStore CLIENT_CONFIG = new UserUiScaleStore() {
        @Override
        public float getUserScaleDelta() {
            return ModernGuiClientConfig.userUiScaleDelta();
        }

        @Override
        public void setUserScaleDelta(float delta) {
            ModernGuiClientConfig.setUserUiScaleDelta(delta);
        }
    };

    float getUserScaleDelta();

    void setUserScaleDelta(float delta);
}
