// Stand-in for the maker's ModernGui library's DensityProfile: how tightly a screen spaces its nodes.
package com.melvatra.moderngui.theme;

public record DensityProfile(String id) {
    private static final DensityProfile COMFORTABLE = new DensityProfile("comfortable");

    public static DensityProfile comfortable() {
        return COMFORTABLE;
    }
}
