/*
 * Holds a widget's placed rectangle. setBounds stores the origin and size, the final accessors
 * expose them, and contains asks the layout context whether that rectangle is hit.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;

import net.minecraft.util.Mth;

public abstract class AbstractPlaceableWidget implements Widget {
	protected int bx, by, bw, bh;

	public void setBounds(int x, int y, int w, int h) {
		this.bx = x;
		this.by = y;
		// Width and height are clamped to 0..10000, so -5 becomes 0 and 20000 becomes 10000; x and
		// y are kept as given.
		this.bw = Mth.clamp(w, 0, 10_000);
		this.bh = Mth.clamp(h, 0, 10_000);
	}

	public final int bx() { return bx; }

	public final int by() { return by; }

	public final int bw() { return bw; }

	public final int bh() { return bh; }

	public final boolean contains(LayoutContext ctx) {
		return ctx.contains(bx, by, bw, bh);
	}
}
