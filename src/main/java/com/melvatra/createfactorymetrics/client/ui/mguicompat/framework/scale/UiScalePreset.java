/*
 * Defines five size presets ordered from smallest to largest. Each preset carries a short id, a
 * label, the layout multiplier used by GuiScaleManager and a gallery column cap. Helpers look a
 * preset up by id with MS as the fallback, return ids and labels as arrays in declaration order,
 * and step cyclically through the presets.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.scale;

import net.minecraft.network.chat.Component;

/** Size presets for responsive layouts. */
public enum UiScalePreset {
    /**
     * The gallery column cap falls as the layout multiplier grows, from 4 at ESS down to 1 at XLS.
     */
    ESS("ESS", "Extra small", 0.72F, 4),
    SS("SS", "Small", 0.86F, 3),
    MS("MS", "Medium", 1.0F, 2),
    LS("LS", "Large", 1.12F, 2),
    XLS("XLS", "Extra large", 1.28F, 1);

    private final String id;
    private final String label;
    private final float layoutMultiplier;
    private final int galleryMaxColumns;

    UiScalePreset(String id, String label, float layoutMultiplier, int galleryMaxColumns) {
        this.id = id;
        this.label = label;
        this.layoutMultiplier = layoutMultiplier;
        this.galleryMaxColumns = galleryMaxColumns;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    public float layoutMultiplier() {
        return layoutMultiplier;
    }

    public int galleryMaxColumns() {
        return galleryMaxColumns;
    }

    public Component displayName() {
        // The display name uses the short id, not the longer label.
        return Component.literal(id);
    }

    /**
     * Matching ignores case. Null, empty or unknown ids all resolve to MS.
     */
    public static UiScalePreset byId(String id) {
        if (id == null || id.isEmpty()) {
            return MS;
        }
        for (UiScalePreset p : values()) {
            if (p.id.equalsIgnoreCase(id)) {
                return p;
            }
        }
        return MS;
    }

    /**
     * Both arrays follow values() order, so ids()[i] and labels()[i] describe the same preset.
     */
    public static String[] ids() {
        UiScalePreset[] values = values();
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = values[i].id;
        }
        return out;
    }

    public static String[] labels() {
        UiScalePreset[] values = values();
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = values[i].label;
        }
        return out;
    }

    public UiScalePreset next() {
        UiScalePreset[] values = values();
        // Wraps around, so XLS.next() is ESS.
        return values[(ordinal() + 1) % values.length];
    }

    public UiScalePreset previous() {
        UiScalePreset[] values = values();
        // Adding the length before the modulo keeps the index non-negative. For ESS this gives (0
        // + 5 - 1) % 5 = 4, which is XLS.
        return values[(ordinal() + values.length - 1) % values.length];
    }
}
