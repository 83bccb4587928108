/*
 * Kinds of quantity a node can measure, each with a display name and the unit suffix UnitFormatter
 * appends after a number; items have none.
 */
package com.melvatra.createfactorymetrics.data;

public enum NodeType {
    ITEM("Item", ""),
    FLUID("Fluid", " mB"),
    STRESS("Stress", " SU"),
    ENERGY("Energy", " FE");

    private final String displayName;
    private final String unitSuffix;

    NodeType(String displayName, String unitSuffix) {
        this.displayName = displayName;
        this.unitSuffix = unitSuffix;
    }

    public String displayName() {
        return displayName;
    }

    public String unitSuffix() {
        return unitSuffix;
    }
}
