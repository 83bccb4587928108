package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;

/** Applies {@link LayoutConstraints} during measure and layout. Extents of -1 are unbounded. */
public final class ConstraintsResolver {

    private ConstraintsResolver() {
    }

    /**
     * The constraints a node measures with. A parent's own constraints (its grow, margins,
     * alignment) describe its slot in its own parent, so they do not cascade: the node keeps its own.
     */
    public static LayoutConstraints forChild(LayoutConstraints parentConstraints, LayoutConstraints own,
                                             int maxWidth, int maxHeight) {
        return own;
    }

    /**
     * Caps the intrinsic size at the offered extents, then applies min and max sizes. A min size
     * wins over a smaller extent; the container decides what happens to the overflow.
     */
    public static Size constrainMeasured(Size intrinsic, LayoutConstraints lc, int maxWidth, int maxHeight) {
        int w = maxWidth >= 0 ? Math.min(intrinsic.width(), maxWidth) : intrinsic.width();
        int h = maxHeight >= 0 ? Math.min(intrinsic.height(), maxHeight) : intrinsic.height();
        return new Size(w, h).constrain(lc.minWidth(), lc.minHeight(), 0, lc.maxHeight());
    }

    /** The area left for content once the constraints' margins are taken off. */
    public static Bounds contentBounds(Bounds available, LayoutConstraints lc) {
        return available.inset(lc.marginLeft(), lc.marginTop(), lc.marginRight(), lc.marginBottom());
    }
}
