package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

/** The user's preferred chart presentation, stored in the user preferences by id. */
public enum ChartPreferenceKind {
    /** Each chart keeps the kind and options it was built with. */
    AUTO("auto");

    private final String id;

    ChartPreferenceKind(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * Matches case-insensitively; null, empty or unknown ids fall back to AUTO rather than failing.
     */
    public static ChartPreferenceKind byId(String id) {
        if (id == null || id.isEmpty()) {
            return AUTO;
        }
        for (ChartPreferenceKind k : values()) {
            if (k.id.equalsIgnoreCase(id)) {
                return k;
            }
        }
        return AUTO;
    }
}
