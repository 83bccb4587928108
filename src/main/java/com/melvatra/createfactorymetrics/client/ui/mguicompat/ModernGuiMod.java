package com.melvatra.createfactorymetrics.client.ui.mguicompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared constants for the mod-local ModernGui-compatible UI framework.
 */
public final class ModernGuiMod {
	public static final String MOD_ID = "create_factory_metrics";
	/**
	 * The logger is named after MOD_ID, so log lines carry the mod id.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	private ModernGuiMod() {
	}
}
