/*
 * Translates the host theme into the legacy ThemeTokens, filling each legacy slot from a host
 * token value, a fixed constant or the shared chart array.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.adapter;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.ThemeRegistry;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.ThemeTokens;

public final class ThemeTokenBridge {
	private static final int[] DEFAULT_CHART = {
			0xFF5B8CFF,
			0xFF7FE0FF,
			0xFFFFB86B,
			0xFF4CD964,
			0xFFFF5B6A,
			0xFFB388FF,
			0xFF78D9C0
	};

	private ThemeTokenBridge() {
	}

	public static ThemeTokens fromModern(com.melvatra.moderngui.theme.ThemeTokens modern) {
		if (modern == null) {
			// When there is no host theme, the DENSE_ADMIN preset is used.
			return ThemeRegistry.DENSE_ADMIN;
		}
		// Some host values fill more than one legacy slot: border fills three and textSecondary
		// and accent two each. The last slot is the corner radius raised to at least 6, so 4
		// becomes 6 and 10 stays 10.
		return new ThemeTokens(
				modern.id(),
				modern.background(),
				modern.surface(),
				modern.surfaceRaised(),
				modern.border(),
				modern.border(),
				modern.textPrimary(),
				modern.textSecondary(),
				modern.textSecondary(),
				modern.accent(),
				modern.accentHover(),
				modern.success(),
				modern.warning(),
				modern.error(),
				modern.accent(),
				modern.scrim(),
				0,
				0,
				0x66FFFFFF,
				modern.border(),
				DEFAULT_CHART,
				modern.cornerRadius(),
				Math.max(modern.cornerRadius(), 6));
	}
}
