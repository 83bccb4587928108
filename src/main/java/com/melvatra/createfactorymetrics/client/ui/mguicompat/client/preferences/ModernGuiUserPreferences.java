/*
 * Keeps the client's UI preferences (theme, UI scale, density preset, three density levels, chart
 * kind and per-screen-family overrides) in static fields. They are loaded lazily from a JSON file
 * under the config directory and the whole file is rewritten after each change. Every public
 * getter and setter calls ensureLoaded first, so the file is read once, on first use, before any
 * value is read or replaced. Setters normalise their input, return early when nothing changes, and
 * otherwise save at once. The text density preset is derived from the numeric densityLevel, and
 * the legacy preset maps back to levels when it is set or when a file lacks level keys.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.preferences;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.ModernGuiMod;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartPreferenceKind;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.scale.UiScalePreset;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.DensityPreset;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.ThemeRegistry;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

public final class ModernGuiUserPreferences {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "user_preferences.json";
    private static final String KEY_THEME = "themePreset";
    private static final String KEY_SCALE = "uiScalePreset";
    private static final String KEY_DENSITY = "densityPreset";
    private static final String KEY_DENSITY_LEVEL = "densityLevel";
    private static final String KEY_HORIZONTAL_DENSITY_LEVEL = "horizontalDensityLevel";
    private static final String KEY_VERTICAL_DENSITY_LEVEL = "verticalDensityLevel";
    private static final String KEY_CHART_PREFERENCE = "chartPreferenceKind";
    private static final String KEY_OVERRIDES = "screenFamilyOverrides";

    /**
     * Set at the start of load, so a missing or unreadable file is tried only once and the
     * defaults below stay in effect.
     */
    private static boolean loaded;
    private static String themePreset = ThemeRegistry.DENSE_ADMIN.id();
    private static String uiScalePreset = UiScalePreset.MS.id();
    private static String densityPreset = "comfortable";
    /**
     * The defaults of 3 apply only when no file exists. A file without level keys derives the
     * levels from densityPreset instead, giving 2 or 4.
     */
    private static int densityLevel = 3;
    private static int horizontalDensityLevel = 3;
    private static int verticalDensityLevel = 3;
    private static ChartPreferenceKind chartPreferenceKind = ChartPreferenceKind.AUTO;

    /**
     * Raw JSON objects keyed by screen family, whose themePreset or uiScalePreset entries override
     * the global values. Only load fills this map, and save writes it back as read.
     */
    private static final Map<String, JsonObject> screenFamilyOverrides = new HashMap<>();

    private ModernGuiUserPreferences() {}

    public static void ensureLoaded() {
        if (!loaded) load();
    }

    public static String themePreset() {
        ensureLoaded();
        return themePreset;
    }

    public static String uiScalePreset() {
        ensureLoaded();
        return uiScalePreset;
    }

    public static void setThemePreset(String id) {
        ensureLoaded();
        // Null or empty restores the default theme id; otherwise the id is stored as given, with
        // no check against the registry.
        String next = id != null && !id.isEmpty() ? id : ThemeRegistry.DENSE_ADMIN.id();
        if (next.equals(themePreset)) return;
        themePreset = next;
        save();
    }

    public static void setUiScalePreset(String id) {
        ensureLoaded();
        String next = id != null && !id.isEmpty() ? id : UiScalePreset.MS.id();
        if (next.equals(uiScalePreset)) return;
        uiScalePreset = next;
        save();
    }

    public static String densityPreset() {
        ensureLoaded();
        return densityPreset;
    }

    public static void setDensityPreset(String id) {
        ensureLoaded();
        String next = id != null && !id.isEmpty() ? id : "comfortable";
        if (next.equals(densityPreset)) return;
        densityPreset = next;
        // Resets all three levels from the preset and then re-derives the preset from
        // densityLevel. So "compact" (any case) gives levels of 4, and any other id gives levels
        // of 2 and ends up stored as "comfortable".
        migrateLegacyDensityPreset(next);
        save();
    }

    public static int densityLevel() {
        ensureLoaded();
        return densityLevel;
    }

    public static void setDensityLevel(int level) {
        ensureLoaded();
        // Clamping goes through DensityPreset.byLevel, so an out-of-range level is stored as
        // whatever level that lookup resolves to.
        int next = clampDensityLevel(level);
        if (next == densityLevel) return;
        densityLevel = next;
        // Only the combined level drives the text preset: a level of 4 or more stores "compact",
        // and 3 stores "comfortable". The horizontal and vertical levels are left unchanged.
        syncLegacyDensityPreset();
        save();
    }

    public static int horizontalDensityLevel() {
        ensureLoaded();
        return horizontalDensityLevel;
    }

    public static void setHorizontalDensityLevel(int level) {
        ensureLoaded();
        int next = clampDensityLevel(level);
        if (next == horizontalDensityLevel) return;
        horizontalDensityLevel = next;
        save();
    }

    public static int verticalDensityLevel() {
        ensureLoaded();
        return verticalDensityLevel;
    }

    public static void setVerticalDensityLevel(int level) {
        ensureLoaded();
        int next = clampDensityLevel(level);
        if (next == verticalDensityLevel) return;
        verticalDensityLevel = next;
        save();
    }

    public static ChartPreferenceKind chartPreferenceKind() {
        ensureLoaded();
        return chartPreferenceKind;
    }

    public static void setChartPreferenceKind(ChartPreferenceKind kind) {
        ensureLoaded();
        // Null falls back to AUTO, the same value load uses when the file has no chart entry.
        ChartPreferenceKind next = kind == null ? ChartPreferenceKind.AUTO : kind;
        if (next == chartPreferenceKind) return;
        chartPreferenceKind = next;
        save();
    }

    public static String themePresetForFamily(String familyKey) {
        ensureLoaded();
        // The global theme is returned when there is no family key, no override object for the
        // family, or no themePreset entry in that object.
        if (familyKey == null || familyKey.isEmpty()) return themePreset();
        JsonObject o = screenFamilyOverrides.get(familyKey);
        if (o != null && o.has(KEY_THEME)) {
            return o.get(KEY_THEME).getAsString();
        }
        return themePreset();
    }

    public static String uiScalePresetForFamily(String familyKey) {
        ensureLoaded();
        if (familyKey == null || familyKey.isEmpty()) return uiScalePreset();
        JsonObject o = screenFamilyOverrides.get(familyKey);
        if (o != null && o.has(KEY_SCALE)) {
            return o.get(KEY_SCALE).getAsString();
        }
        return uiScalePreset();
    }

    private static Path filePath() {
        return FMLPaths.CONFIGDIR.get().resolve("create_factory_metrics").resolve(FILE_NAME);
    }

    private static void load() {
        loaded = true;
        Path path = filePath();
        // With no file, the field initialisers stay as the defaults, and nothing is written until
        // a setter changes a value.
        if (!Files.isRegularFile(path)) return;
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (root.has(KEY_THEME)) themePreset = root.get(KEY_THEME).getAsString();
            if (root.has(KEY_SCALE)) uiScalePreset = root.get(KEY_SCALE).getAsString();
            if (root.has(KEY_DENSITY)) densityPreset = root.get(KEY_DENSITY).getAsString();
            // Each level key is clamped when present. When it is absent, the level comes from the
            // legacy preset, so a file holding only densityPreset "compact" loads all three levels
            // as 4.
            if (root.has(KEY_DENSITY_LEVEL)) {
                densityLevel = clampDensityLevel(root.get(KEY_DENSITY_LEVEL).getAsInt());
            } else {
                densityLevel = legacyDensityLevel(densityPreset);
            }
            if (root.has(KEY_HORIZONTAL_DENSITY_LEVEL)) {
                horizontalDensityLevel = clampDensityLevel(root.get(KEY_HORIZONTAL_DENSITY_LEVEL).getAsInt());
            } else {
                horizontalDensityLevel = legacyDensityLevel(densityPreset);
            }
            if (root.has(KEY_VERTICAL_DENSITY_LEVEL)) {
                verticalDensityLevel = clampDensityLevel(root.get(KEY_VERTICAL_DENSITY_LEVEL).getAsInt());
            } else {
                verticalDensityLevel = legacyDensityLevel(densityPreset);
            }
            if (root.has(KEY_CHART_PREFERENCE)) {
                chartPreferenceKind = ChartPreferenceKind.byId(root.get(KEY_CHART_PREFERENCE).getAsString());
            } else {
                chartPreferenceKind = ChartPreferenceKind.AUTO;
            }
            // Runs after the levels are read, so the stored level wins over the stored preset:
            // densityLevel 3 with densityPreset "compact" loads as "comfortable".
            syncLegacyDensityPreset();
            // Cleared before refilling so that a reload replaces the map rather than merging into
            // it. Entries whose value is not a JSON object are dropped.
            screenFamilyOverrides.clear();
            if (root.has(KEY_OVERRIDES) && root.get(KEY_OVERRIDES).isJsonObject()) {
                JsonObject overrides = root.getAsJsonObject(KEY_OVERRIDES);
                for (String key : overrides.keySet()) {
                    if (overrides.get(key).isJsonObject()) {
                        screenFamilyOverrides.put(key, overrides.getAsJsonObject(key));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as malformed JSON or a non-object root, is only logged. Fields
            // assigned before the failure keep their file values and the rest keep their defaults.
            ModernGuiMod.LOGGER.warn("Failed to load Modern GUI user preferences from {}", path, e);
        }
    }

    private static void save() {
        try {
            Path path = filePath();
            // The parent directory is created on each save so the first save works in a fresh
            // config folder.
            Files.createDirectories(path.getParent());
            JsonObject root = new JsonObject();
            root.addProperty(KEY_THEME, themePreset);
            root.addProperty(KEY_SCALE, uiScalePreset);
            root.addProperty(KEY_DENSITY, densityPreset);
            root.addProperty(KEY_DENSITY_LEVEL, densityLevel);
            root.addProperty(KEY_HORIZONTAL_DENSITY_LEVEL, horizontalDensityLevel);
            root.addProperty(KEY_VERTICAL_DENSITY_LEVEL, verticalDensityLevel);
            root.addProperty(KEY_CHART_PREFERENCE, chartPreferenceKind.id());
            // The overrides key is left out when the map is empty, which load treats the same as
            // an empty map.
            if (!screenFamilyOverrides.isEmpty()) {
                JsonObject overrides = new JsonObject();
                screenFamilyOverrides.forEach(overrides::add);
                root.add(KEY_OVERRIDES, overrides);
            }
            // The file is rebuilt from the in-memory fields alone, so any top-level keys not
            // listed above are not kept.
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException e) {
            ModernGuiMod.LOGGER.warn("Failed to save Modern GUI user preferences", e);
        }
    }

    private static void migrateLegacyDensityPreset(String preset) {
        int level = legacyDensityLevel(preset);
        densityLevel = level;
        horizontalDensityLevel = level;
        verticalDensityLevel = level;
        syncLegacyDensityPreset();
    }

    private static int legacyDensityLevel(String preset) {
        // Any preset other than "compact" (ignoring case), null included, maps to level 2.
        return "compact".equalsIgnoreCase(preset) ? 4 : 2;
    }

    private static int clampDensityLevel(int level) {
        return DensityPreset.byLevel(level).level();
    }

    private static void syncLegacyDensityPreset() {
        densityPreset = densityLevel >= 4 ? "compact" : "comfortable";
    }
}
