/*
 * Central logger for the GUI framework, writing through the mod's logger with a
 * "[ModernGUI][system]" prefix. Errors are deduplicated by a key of system, screen, path,
 * operation, exception class and message, with the last log time per key held in a shared
 * concurrent map.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.ModernGuiMod;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GuiFrameworkLog {

    /**
     * Window in milliseconds during which a repeated error key is dropped.
     */
    private static final long RATE_LIMIT_MS = 5_000L;
    private static final Map<String, Long> LAST_LOGGED = new ConcurrentHashMap<>();

    private GuiFrameworkLog() {
    }

    public static void error(GuiSystem system,
                             String screenName,
                             String componentPath,
                             String operation,
                             Throwable error) {
        error(system, screenName, componentPath, operation, null, null, error);
    }

    public static void error(GuiSystem system,
                             String screenName,
                             String componentPath,
                             String operation,
                             Bounds layoutRect,
                             String inputEvent,
                             Throwable error) {
        // A null error logs nothing and records no timestamp.
        if (error == null) {
            return;
        }
        // Identical errors are only logged once per rate-limit window.
        String key = system + "|" + nullToEmpty(screenName) + "|" + nullToEmpty(componentPath)
                + "|" + nullToEmpty(operation) + "|" + error.getClass().getName()
                + "|" + nullToEmpty(error.getMessage());
        long now = System.currentTimeMillis();
        Long last = LAST_LOGGED.get(key);
        // Example: an error logged at t=0 is dropped at t=3000 and logged again at t=5000, since
        // only a gap below 5000 suppresses it.
        if (last != null && (now - last) < RATE_LIMIT_MS) {
            return;
        }
        LAST_LOGGED.put(key, now);
        // Null or empty bounds print as "-", otherwise as "x,y widthxheight", for example "10,20
        // 100x30".
        String rect = layoutRect == null || layoutRect.isEmpty()
                ? "-"
                : layoutRect.x() + "," + layoutRect.y() + " " + layoutRect.width() + "x" + layoutRect.height();
        String event = inputEvent == null || inputEvent.isBlank() ? "-" : inputEvent;
        ModernGuiMod.LOGGER.error(
                "[ModernGUI][{}] screen={} path={} op={} rect={} event={}",
                system,
                nullToEmpty(screenName),
                nullToEmpty(componentPath),
                nullToEmpty(operation),
                rect,
                event,
                error);
    }

    /**
     * Warnings are not rate limited, unlike error.
     */
    public static void warn(GuiSystem system, String screenName, String message) {
        ModernGuiMod.LOGGER.warn("[ModernGUI][{}] screen={} {}",
                system, nullToEmpty(screenName), message);
    }

    /**
     * Suppressed when the system property moderngui.dev.silent is "true" in any letter case, for
     * example via -Dmoderngui.dev.silent=true.
     */
    public static void devWarn(String message) {
        if (Boolean.getBoolean("moderngui.dev.silent")) {
            return;
        }
        ModernGuiMod.LOGGER.warn("[ModernGUI][dev] {}", message);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
