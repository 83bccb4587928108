// Stand-in for the maker's ModernGui library's DirtyMask: flags passed to ModernScreen.markDirty.
package com.melvatra.moderngui.core;

public final class DirtyMask {
    /** Measure and lay the root out again on the host's next layout pass. */
    public static final int LAYOUT = 1;

    private DirtyMask() {
    }
}
