/*
 * Wraps a legacy GuiComponent tree as a single leaf node in a ModernScreen's retained tree. Layout
 * stores the viewport size on the scaled legacy plane, passes the same rectangle to a LayoutPass,
 * and reports logical bounds to the host. Render, tick and input each build a fresh GuiContext
 * from that stored size and convert host mouse coordinates to the legacy plane. Cell tooltips
 * reported while the tree renders are buffered and then pushed to the host overlay.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.adapter;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.event.HitTarget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutPass;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.table.CellTooltipHost;
import com.melvatra.moderngui.api.ModernScreen;
import com.melvatra.moderngui.core.DirtyMask;
import com.melvatra.moderngui.core.UiBounds;
import com.melvatra.moderngui.core.UiContext;
import com.melvatra.moderngui.core.UiNode;
import com.melvatra.moderngui.scale.LogicalGuiScale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Bridge that runs the legacy component tree inside {@link ModernScreen}'s retained tree.
 */
public final class LegacyGuiComponentNode implements UiNode, CellTooltipHost {
	/**
	 * Because this node reports no children, the host reaches legacy components only through the
	 * methods below.
	 */
	private final GuiComponent root;
	private final ModernScreen host;
	private final LayoutPass legacyLayout = new LayoutPass();
	private UiBounds bounds = UiBounds.EMPTY;
	/** Viewport dimensions on the scaled legacy coordinate plane. */
	private int scaledViewportWidth;
	/**
	 * Both stay zero until the first layout with a positive size, and they keep their last values
	 * when a later layout is skipped.
	 */
	private int scaledViewportHeight;
	/**
	 * showCellTooltip writes this while root renders, and render reads it right afterwards, so it
	 * only holds this frame's tooltip.
	 */
	private Component pendingTooltip = Component.empty();

	public LegacyGuiComponentNode(GuiComponent root, ModernScreen host) {
		this.root = root;
		this.host = host;
		// Turns the root's layout invalidation into a LAYOUT dirty mark on the host, so the next
		// host layout pass runs the legacy layout again.
		root.setLayoutInvalidator(() -> host.markDirty(DirtyMask.LAYOUT));
	}

	public GuiComponent root() {
		return root;
	}

	@Override
	public UiBounds bounds() {
		return bounds;
	}

	@Override
	public List<UiNode> children() {
		return Collections.emptyList();
	}

	@Override
	public void measure(UiContext ctx, int maxWidth, int maxHeight) {
		// Legacy components size themselves during layout.
	}

	@Override
	public void layout(UiContext ctx, int x, int y, int width, int height) {
		if (width <= 0 || height <= 0) {
			bounds = UiBounds.EMPTY;
			return;
		}
		scaledViewportWidth = width;
		scaledViewportHeight = height;
		// These values are on the scaled legacy plane: the legacy pass gets them unchanged, while
		// the host gets them converted to logical coordinates.
		bounds = toHostBounds(ctx.guiScale(), x, y, width, height);
		GuiContext legacy = legacyContext(ctx, width, height);
		legacyLayout.execute(legacy, root, new Bounds(x, y, width, height));
	}

	@Override
	public void render(UiContext ctx, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Clearing first drops the previous frame's tooltip, so it disappears once no cell reports
		// one during this render.
		clearCellTooltip();
		int legacyMouseX = toLegacyMouseX(ctx, mouseX);
		int legacyMouseY = toLegacyMouseY(ctx, mouseY);
		GuiContext legacy = legacyContext(ctx, scaledViewportWidth, scaledViewportHeight, legacyMouseX, legacyMouseY);
		root.render(graphics, legacy);
		if (pendingTooltip != null && !pendingTooltip.getString().isBlank()) {
			host.overlay().tooltipLayer().show(pendingTooltip, mouseX, mouseY);
		}
	}

	@Override
	public void tick(UiContext ctx) {
		root.tick(legacyContext(ctx, scaledViewportWidth, scaledViewportHeight));
	}

	@Override
	public boolean onClick(UiContext ctx, double mouseX, double mouseY, int button) {
		double legacyMouseX = toLegacyMouseX(ctx, mouseX);
		double legacyMouseY = toLegacyMouseY(ctx, mouseY);
		// Handlers get the scaled coordinates as doubles, but the context and hit test get them
		// truncated to int. For example, 101 with an inverse scale of 0.5 gives 50.5 to handlers
		// and 50 to hit testing.
		GuiContext legacy = legacyContext(ctx, scaledViewportWidth, scaledViewportHeight, (int) legacyMouseX, (int) legacyMouseY);
		// The hit target is offered the click first, and the root is asked when there is no target
		// or the target declines.
		GuiComponent target = resolveTarget(legacy, (int) legacyMouseX, (int) legacyMouseY);
		if (target != null && target.onMouseClicked(legacy, legacyMouseX, legacyMouseY, button)) {
			return true;
		}
		return root.onMouseClicked(legacy, legacyMouseX, legacyMouseY, button);
	}

	@Override
	public boolean onMouseScrolled(UiContext ctx, double mouseX, double mouseY, double deltaX, double deltaY) {
		double legacyMouseX = toLegacyMouseX(ctx, mouseX);
		double legacyMouseY = toLegacyMouseY(ctx, mouseY);
		GuiContext legacy = legacyContext(ctx, scaledViewportWidth, scaledViewportHeight, (int) legacyMouseX, (int) legacyMouseY);
		GuiComponent target = resolveTarget(legacy, (int) legacyMouseX, (int) legacyMouseY);
		// Scrolling bubbles from the hit target up through its parents until one consumes it. Only
		// the vertical delta is passed on.
		for (GuiComponent node = target; node != null; node = node.parent()) {
			if (node.onMouseScrolled(legacy, legacyMouseX, legacyMouseY, deltaY)) {
				return true;
			}
		}
		return root.onMouseScrolled(legacy, legacyMouseX, legacyMouseY, deltaY);
	}

	@Override
	public boolean onKeyPressed(UiContext ctx, int keyCode, int scanCode, int modifiers) {
		GuiContext legacy = legacyContext(ctx, scaledViewportWidth, scaledViewportHeight);
		// No focus is tracked. Keys travel depth-first through the whole tree, children before
		// their parent and later children first, and stop at the first handler that returns true.
		// For a root with children A and B, the order is B's subtree, then A's subtree, then the
		// root.
		return dispatchKeyToTree(root, legacy, keyCode, scanCode, modifiers);
	}

	@Override
	public boolean onCharTyped(UiContext ctx, char codePoint, int modifiers) {
		GuiContext legacy = legacyContext(ctx, scaledViewportWidth, scaledViewportHeight);
		return dispatchCharToTree(root, legacy, codePoint, modifiers);
	}

	private static boolean dispatchKeyToTree(GuiComponent node, GuiContext ctx, int keyCode, int scanCode, int modifiers) {
		for (GuiComponent child : reverseChildren(node)) {
			if (dispatchKeyToTree(child, ctx, keyCode, scanCode, modifiers)) {
				return true;
			}
		}
		return node.onKeyPressed(ctx, keyCode, scanCode, modifiers);
	}

	private static boolean dispatchCharToTree(GuiComponent node, GuiContext ctx, char codePoint, int modifiers) {
		for (GuiComponent child : reverseChildren(node)) {
			if (dispatchCharToTree(child, ctx, codePoint, modifiers)) {
				return true;
			}
		}
		return node.onCharTyped(ctx, codePoint, modifiers);
	}

	private static List<GuiComponent> reverseChildren(GuiComponent node) {
		List<GuiComponent> kids = node.layoutChildren();
		if (kids.isEmpty()) {
			return kids;
		}
		// The list is copied before reversing, so the list from layoutChildren stays unchanged; an
		// empty list is returned as it is.
		List<GuiComponent> reversed = new ArrayList<>(kids);
		Collections.reverse(reversed);
		return reversed;
	}

	@Override
	public void showCellTooltip(Component text, int screenX, int screenY) {
		// The screen position is ignored, and the tooltip is drawn at the render's mouse position.
		// A null text becomes empty, which render treats as no tooltip.
		pendingTooltip = text == null ? Component.empty() : text;
	}

	@Override
	public void clearCellTooltip() {
		pendingTooltip = Component.empty();
		host.overlay().tooltipLayer().clear();
	}

	private GuiContext legacyContext(UiContext ctx, int width, int height) {
		return legacyContext(ctx, width, height, toLegacyMouseX(ctx, ctx.mouseX()), toLegacyMouseY(ctx, ctx.mouseY()));
	}

	private GuiContext legacyContext(UiContext ctx, int width, int height, int mouseX, int mouseY) {
		return LegacyGuiContextBridge.create(ctx, width, height, mouseX, mouseY, this);
	}

	private static UiBounds toHostBounds(LogicalGuiScale scale, int x, int y, int width, int height) {
		int lx = scale.toLogicalX(x);
		int ly = scale.toLogicalY(y);
		// The far edge is converted and the near edge subtracted, and the result is clamped to at
		// least 1. A thin rectangle whose edges map to the same logical coordinate still gets a
		// size of 1.
		int lw = Math.max(1, scale.toLogicalX(x + width) - lx);
		int lh = Math.max(1, scale.toLogicalY(y + height) - ly);
		return new UiBounds(lx, ly, lw, lh);
	}

	private static int toLegacyMouseX(UiContext ctx, int mouseX) {
		return ctx.guiScale().toScaledX(mouseX);
	}

	private static int toLegacyMouseY(UiContext ctx, int mouseY) {
		return ctx.guiScale().toScaledY(mouseY);
	}

	private static double toLegacyMouseX(UiContext ctx, double mouseX) {
		return mouseX * ctx.guiScale().inverseScale();
	}

	private static double toLegacyMouseY(UiContext ctx, double mouseY) {
		return mouseY * ctx.guiScale().inverseScale();
	}

	private GuiComponent resolveTarget(GuiContext ctx, int mouseX, int mouseY) {
		List<HitTarget> hits = new ArrayList<>();
		if (root.hitTest(ctx, mouseX, mouseY, hits) && !hits.isEmpty()) {
			// The last entry in the hit list is the target; null means nothing was hit.
			return hits.get(hits.size() - 1).component();
		}
		return null;
	}
}
