package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.ModernGuiMod;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics.ComponentLifecycle;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics.ComponentPath;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics.GuiErrorBoundary;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics.GuiFrameworkLog;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics.GuiSystem;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.event.HitTarget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.input.InputEvent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.input.InputResult;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.Align;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.ConstraintsResolver;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutPhase;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.OverflowMode;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.ScrollLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.profile.FrameworkProfiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Base class for all METRICS UI components (layout and leaf widgets).
 * <p>
 * Lifecycle (all phases required; do not merge):<br>
 * {@link #measure} → {@link #layout} → {@link #render}
 * </p>
 * Each {@link #layout} implementation must assign child bounds and call layout on children.
 * {@link #render} skips and logs an error for components that have not been laid out.
 */
public abstract class GuiComponent {

    private final String id;
    private GuiComponent parent;

    private Bounds bounds = Bounds.EMPTY;

    /** Measured size from the most recent {@link #measure} pass — not render bounds. */
    private Size measuredSize = Size.ZERO;

    private LayoutConstraints constraints = LayoutConstraints.DEFAULT;

    private LayoutPhase layoutPhase = LayoutPhase.UNINITIALIZED;

    private boolean visible = true;
    private boolean enabled = true;
    private int zIndex;
    private boolean layoutDirty = true;

    /** When true, render does not apply a scissor clip (overlay portal). */
    private boolean overlayPortal;

    private BooleanSupplier visibilityGate = () -> true;
    private BooleanSupplier enabledGate = () -> true;
    private BooleanSupplier permissionGate = () -> true;
    private Supplier<Component> disabledReasonSupplier = () -> null;
    private boolean focused;

    /** Invoked on a parentless component when its layout is invalidated. */
    private Runnable layoutInvalidator;

    /** Diagnostic lifecycle state. */
    private ComponentLifecycle componentLifecycle = ComponentLifecycle.CONSTRUCTED;

    /** Screen name for crash isolation (set by host/screen). */
    private String screenName = "";

    protected GuiComponent(String id) {
        // A null or blank id is replaced with "anon_" plus the identity hash in hex, so id() is
        // never blank; that generated id can differ from run to run.
        this.id = id != null && !id.isBlank() ? id : "anon_" + Integer.toHexString(System.identityHashCode(this));
    }

    public ComponentLifecycle componentLifecycle() {
        return componentLifecycle;
    }

    protected void setComponentLifecycle(ComponentLifecycle lifecycle) {
        this.componentLifecycle = lifecycle;
    }

    /** Debug path of this component in the tree. */
    public String debugPath() {
        return ComponentPath.of(this);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName == null ? "" : screenName;
    }

    protected String screenName() {
        return screenName;
    }

    public final String id() {
        return id;
    }

    public Bounds bounds() {
        return bounds;
    }

    protected final void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    /** Last measured size for parent layout — not render size. */
    public Size measuredSize() {
        return measuredSize;
    }

    public void setMeasuredSize(Size measuredSize) {
        this.measuredSize = measuredSize == null ? Size.ZERO : measuredSize;
    }

    public LayoutPhase layoutPhase() {
        return layoutPhase;
    }

    public void setLayoutPhase(LayoutPhase layoutPhase) {
        this.layoutPhase = layoutPhase;
    }

    /**
     * Resets layout phase recursively for full tree relayout.
     */
    public void resetLayoutPhase() {
        // Walks layoutChildren(), not children(), so nodes only reachable through paint order are
        // not reset. The dirty flag and bounds are left as they are.
        layoutPhase = LayoutPhase.UNINITIALIZED;
        measuredSize = Size.ZERO;
        for (GuiComponent child : layoutChildren()) {
            child.resetLayoutPhase();
        }
    }

    /**
     * Children walked by the layout engine. Defaults to {@link #children()}.
     */
    public List<GuiComponent> layoutChildren() {
        return children();
    }

    public LayoutConstraints constraints() {
        return constraints;
    }

    public GuiComponent withConstraints(LayoutConstraints c) {
        this.constraints = c;
        markLayoutDirty();
        return this;
    }

    public boolean isOverlayPortal() {
        return overlayPortal;
    }

    /**
     * Marks this node as an overlay portal; portals are not scissor-clipped on render.
     */
    public GuiComponent overlayPortal(boolean portal) {
        this.overlayPortal = portal;
        return this;
    }

    public boolean isVisible() {
        // Gates are evaluated on every call, so visibility can change between layout and render
        // without markLayoutDirty being called.
        return visible && visibilityGate.getAsBoolean() && permissionGate.getAsBoolean();
    }

    /**
     * Whether this component participates in layout/measure/arrange: visible and layout-visible per constraints.
     */
    public boolean participatesInLayout() {
        return isVisible() && constraints().layoutVisible();
    }

    public boolean isEnabled() {
        // A hidden component is never enabled, whatever its own flag and gate say.
        return enabled && enabledGate.getAsBoolean() && isVisible();
    }

    public GuiComponent visible(boolean v) {
        this.visible = v;
        return this;
    }

    public GuiComponent enabled(boolean e) {
        this.enabled = e;
        return this;
    }

    public GuiComponent visibilityGate(BooleanSupplier gate) {
        this.visibilityGate = gate;
        return this;
    }

    public GuiComponent enabledGate(BooleanSupplier gate) {
        this.enabledGate = gate;
        return this;
    }

    /** Permission / capability gate — evaluated at render and input time. */
    public GuiComponent permissionGate(BooleanSupplier gate) {
        this.permissionGate = gate;
        return this;
    }

    public GuiComponent disabledReason(Component reason) {
        this.disabledReasonSupplier = () -> reason;
        return this;
    }

    public GuiComponent disabledReason(Supplier<Component> reasonSupplier) {
        this.disabledReasonSupplier = reasonSupplier == null ? () -> null : reasonSupplier;
        return this;
    }

    public Component disabledReason() {
        return disabledReasonSupplier.get();
    }

    public boolean hasDisabledReason() {
        var reason = disabledReason();
        // A reason whose text is blank counts as no reason, so no empty tooltip is shown.
        return reason != null && !reason.getString().isBlank();
    }

    /** Semantic tooltip when component is disabled — delegates to {@link GuiContext#tooltipHost()}. */
    protected void showDisabledReasonTooltip(GuiContext ctx) {
        if (ctx.tooltipHost() == null || isEnabled() || !hasDisabledReason()) {
            return;
        }
        showHoverTooltip(ctx, disabledReason());
    }

    /** Semantic hover tooltip — delegates to {@link GuiContext#tooltipHost()}. */
    protected void showHoverTooltip(GuiContext ctx, Component text) {
        if (ctx.tooltipHost() == null || text == null || text.getString().isBlank()) {
            return;
        }
        // Uses the frame's mouse position from the context, not an input event, and shows nothing
        // while the pointer is outside this component's bounds.
        if (!bounds().contains(ctx.mouseX(), ctx.mouseY())) {
            return;
        }
        ctx.tooltipHost().showCellTooltip(text, ctx.mouseX(), ctx.mouseY());
    }

    /** Multi-line semantic tooltip. */
    protected void showHoverTooltip(GuiContext ctx, List<Component> lines) {
        if (ctx.tooltipHost() == null || lines == null || lines.isEmpty()) {
            return;
        }
        if (!bounds().contains(ctx.mouseX(), ctx.mouseY())) {
            return;
        }
        ctx.tooltipHost().showCellTooltip(lines, ctx.mouseX(), ctx.mouseY());
    }

    public int zIndex() {
        return zIndex;
    }

    public GuiComponent zIndex(int z) {
        this.zIndex = z;
        return this;
    }

    public GuiComponent parent() {
        return parent;
    }

    public void setParent(GuiComponent parent) {
        this.parent = parent;
    }

    public void setLayoutInvalidator(Runnable invalidator) {
        this.layoutInvalidator = invalidator;
    }

    public boolean isLayoutDirty() {
        return layoutDirty;
    }

    public void markLayoutDirty() {
        // The first invalidation after a layout resets the phase and is recorded once. Repeat
        // calls on an already dirty, uninitialized node skip this but still propagate upward.
        if (!layoutDirty || layoutPhase != LayoutPhase.UNINITIALIZED) {
            layoutDirty = true;
            layoutPhase = LayoutPhase.UNINITIALIZED;
            FrameworkProfiler.recordLayoutInvalidation(id);
        }
        // Every call climbs to the root, so only the root's layoutInvalidator is ever run;
        // invalidators set on non-root nodes are ignored while they have a parent.
        if (parent != null) {
            parent.markLayoutDirty();
        } else if (layoutInvalidator != null) {
            layoutInvalidator.run();
        }
    }

    /**
     * Finds the nearest enclosing {@link ScrollLayout} for delegation from dynamic children.
     * Returns {@code this} if this component is a {@link ScrollLayout}; otherwise walks {@link #parent()}.
     * Returns null if none is found.
     */
    public GuiComponent findScrollAncestor() {
        // Starts at this node, so a ScrollLayout returns itself rather than an outer scroll
        // container.
        for (GuiComponent node = this; node != null; node = node.parent()) {
            if (node instanceof ScrollLayout) {
                return node;
            }
        }
        return null;
    }

    public void clearLayoutDirty() {
        this.layoutDirty = false;
    }

    /**
     * Measures this subtree. Leaf components override {@link #measureSelf}; containers compose child measures.
     */
    public final Size measure(GuiContext ctx, LayoutConstraints parentConstraints, int maxWidth, int maxHeight) {
        // Negative or Integer.MAX_VALUE extents become -1, the "unbounded" value passed to
        // measureSelf and the resolver. For example, measureWidth passes -1 for height.
        int safeW = sanitizeExtent(maxWidth);
        int safeH = sanitizeExtent(maxHeight);
        LayoutConstraints lc = ConstraintsResolver.forChild(parentConstraints, constraints(), safeW, safeH);
        // Intrinsic size comes from this node's resolved constraints; constrainMeasured then
        // applies min/max, so overrides need not clamp.
        Size intrinsic = measureSelf(ctx, lc, safeW, safeH);
        Size resolved = ConstraintsResolver.constrainMeasured(intrinsic, lc, safeW, safeH);
        setMeasuredSize(resolved);
        setComponentLifecycle(ComponentLifecycle.MEASURED);
        return resolved;
    }

    /** Unbounded measure (MAX_VALUE or negative) → -1 for helpers. */
    private static int sanitizeExtent(int value) {
        if (value < 0 || value == Integer.MAX_VALUE) {
            return -1;
        }
        return value;
    }

    /**
     * Intrinsic size before constraint resolution. Override in leaf/layout containers.
     * Default: preferred size from constraints only.
     */
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        int w = 0;
        int h = 0;
        if (lc.prefWidth() >= 0) {
            w = lc.prefWidth();
        }
        if (lc.prefHeight() >= 0) {
            h = lc.prefHeight();
        }
        return Size.of(w, h);
    }

    /** @deprecated Use {@link #measure}. */
    @Deprecated
    public int measureWidth(GuiContext ctx, int maxWidth) {
        // The height is unbounded here, so only the width of the result is meaningful.
        return measure(ctx, LayoutConstraints.DEFAULT, maxWidth, -1).width();
    }

    /** @deprecated Use {@link #measure}. */
    @Deprecated
    public int measureHeight(GuiContext ctx, int maxWidth, int maxHeight) {
        return measure(ctx, LayoutConstraints.DEFAULT, maxWidth, maxHeight).height();
    }

    /**
     * Assigns final bounds and lays out children. Containers must override and always call children's
     * {@link #layout} (and {@link #applyLayout(Bounds)} on self).
     * Do not centralize child placement in base class.
     */
    public void layout(GuiContext ctx, Bounds assigned) {
        applyLayout(assigned);
    }

    /** Final-phase helper: assign bounds, mark LAID_OUT, clear dirty. */
    public final void applyLayout(Bounds assigned) {
        // Bounds are sanitized before the phase becomes LAID_OUT, which is the only state render
        // accepts for participating nodes.
        setBounds(sanitizeBounds(assigned));
        setLayoutPhase(LayoutPhase.LAID_OUT);
        setComponentLifecycle(ComponentLifecycle.LAID_OUT);
        clearLayoutDirty();
    }

    private static Bounds sanitizeBounds(Bounds assigned) {
        // Null becomes Bounds.EMPTY, and bounds that report empty pass through unchanged.
        // Otherwise a negative width or height is raised to 0, and a new Bounds is built only if
        // something changed.
        if (assigned == null || assigned.isEmpty()) {
            return assigned == null ? Bounds.EMPTY : assigned;
        }
        int w = Math.max(0, assigned.width());
        int h = Math.max(0, assigned.height());
        if (w == assigned.width() && h == assigned.height()) {
            return assigned;
        }
        return new Bounds(assigned.x(), assigned.y(), w, h);
    }

    /**
     * Render entry — wraps self + children with optional scissor clipping.
     */
    public final void render(GuiGraphics graphics, GuiContext ctx) {
        // Hidden nodes skip their whole subtree, including children.
        if (!isVisible()) {
            return;
        }
        // A participating node that was never laid out skips itself and its children. A node
        // excluded from layout by its constraints renders with whatever bounds it last had.
        if (layoutPhase != LayoutPhase.LAID_OUT && participatesInLayout()) {
            ModernGuiMod.LOGGER.error(
                    "Render before layout: {} ({})",
                    id,
                    getClass().getSimpleName());
            return;
        }
        Bounds b = bounds();
        // Empty bounds skip the subtree, children included, even if those children lie outside
        // this node.
        if (b.isEmpty()) {
            return;
        }
        boolean clip = shouldClipOnRender();
        // The clip is pushed before the try and popped in finally, so the scissor stack stays
        // balanced even when rendering throws or falls back.
        if (clip) {
            ctx.pushClip(graphics, b);
        }
        try {
            GuiErrorBoundary.runVoid(GuiSystem.ROOT, screenName(), this, "render", () -> {
                renderSelf(graphics, ctx);
                renderChildren(graphics, ctx);
            });
            // Reached only when the boundary returns normally; a fallback render leaves the
            // lifecycle unchanged.
            setComponentLifecycle(ComponentLifecycle.RENDERED);
        } catch (Throwable t) {
            GuiErrorBoundary.renderFallback(graphics, ctx, this, screenName(), "render", t);
        } finally {
            if (clip) {
                ctx.popClip(graphics);
            }
        }
    }

    /** Clips unless this is an overlay portal or overflow is VISIBLE. */
    protected boolean shouldClipOnRender() {
        if (isOverlayPortal()) {
            return false;
        }
        return constraints().overflow()
                != OverflowMode.VISIBLE;
    }

    /** Paint this component only (not children). */
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        // Override in concrete components.
    }

    /** Paint visible children in list order. */
    protected void renderChildren(GuiGraphics graphics, GuiContext ctx) {
        for (GuiComponent child : children()) {
            if (child.isVisible()) {
                child.render(graphics, ctx);
            }
        }
    }

    /** Direct children in paint order (iteration order = bottom → top). */
    protected List<GuiComponent> children() {
        return Collections.emptyList();
    }

    /**
     * Deepest-first input, restricted to events inside {@link #bounds()}.
     */
    public InputResult handleInput(GuiContext ctx, InputEvent event) {
        // Events outside this node's bounds are never offered to its children, even children
        // placed outside it. Enabled state is not checked here.
        if (!isVisible() || bounds.isEmpty()) {
            return InputResult.PASS;
        }
        if (!bounds.contains(event.mouseX(), event.mouseY())) {
            return InputResult.PASS;
        }
        // If the handler throws, the boundary's fallback answers PASS, so the event moves on to
        // lower siblings.
        return GuiErrorBoundary.run(GuiSystem.INPUT, screenName(), this, "handleInput",
                () -> handleInputSafe(ctx, event),
                () -> InputResult.PASS);
    }

    private InputResult handleInputSafe(GuiContext ctx, InputEvent event) {
        List<GuiComponent> kids = children();
        // Children are visited last to first, so the topmost child in paint order gets the event
        // first, and the first consumed result stops the walk.
        for (int i = kids.size() - 1; i >= 0; i--) {
            GuiComponent c = kids.get(i);
            InputResult r = c.handleInput(ctx, event);
            if (r.consumed()) {
                return r;
            }
        }
        return InputResult.PASS;
    }

    /**
     * Collects interactive targets, checking the topmost (last) children first.
     * Override {@link #isInteractive()} on leaf widgets.
     */
    public boolean hitTest(GuiContext ctx, int mouseX, int mouseY, List<HitTarget> out) {
        if (!isVisible() || bounds.isEmpty() || !bounds.contains(mouseX, mouseY)) {
            return false;
        }
        boolean consumed = false;
        List<GuiComponent> kids = children();
        // The first child that reports a blocking hit stops the walk over lower siblings, and this
        // node then does not add itself.
        for (int i = kids.size() - 1; i >= 0; i--) {
            GuiComponent c = kids.get(i);
            if (c.hitTest(ctx, mouseX, mouseY, out)) {
                consumed = true;
                break;
            }
        }
        if (!consumed && isInteractive()) {
            out.add(new HitTarget(this, zIndex));
            consumed = true;
        }
        // An interactive node that does not block still adds its target, but returns false so the
        // parent keeps testing siblings beneath it.
        return consumed && blocksHitBehind();
    }

    protected boolean isInteractive() {
        return false;
    }

    /**
     * When true, hit testing does not fall through to layout siblings at the same point.
     */
    protected boolean blocksHitBehind() {
        return true;
    }

    /** Optional per-frame hook. */
    public void tick(GuiContext ctx) {
        for (GuiComponent child : children()) {
            child.tick(ctx);
        }
    }

    // --- Mouse helpers (override as needed) ---

    public boolean onMouseClicked(GuiContext ctx, double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean onMouseReleased(GuiContext ctx, double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean onMouseDragged(GuiContext ctx, double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean onMouseScrolled(GuiContext ctx, double mouseX, double mouseY, double delta) {
        return false;
    }

    public boolean onKeyPressed(GuiContext ctx, int key, int scanCode, int modifiers) {
        return false;
    }

    public boolean onCharTyped(GuiContext ctx, char codePoint, int modifiers) {
        return false;
    }

    public void onFocusLost() {
        // Override to clear focus-local state.
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /** Depth-first visit including self. */
    public void visitTree(Consumer<GuiComponent> visitor) {
        visitor.accept(this);
        for (GuiComponent child : children()) {
            child.visitTree(visitor);
        }
    }

    // --- Geometry helpers for layout implementations ---

    protected static int clamp(int v, int min, int max) {
        // A min or max of 0 or less means no limit. Max is applied last, so it wins when min >
        // max: clamp(5, 10, 0) is 10, and clamp(50, 20, 40) is 40.
        if (min > 0) {
            v = Math.max(v, min);
        }
        if (max > 0) {
            v = Math.min(v, max);
        }
        return v;
    }

    protected static Bounds applyMargins(Bounds b, LayoutConstraints c) {
        return b.inset(c.marginLeft(), c.marginTop(), c.marginRight(), c.marginBottom());
    }

    protected static int alignOffset(Align align,
                                       int parent, int child) {
        return switch (align) {
            case START -> 0;
            // Integer division rounds toward zero, so parent 100 and child 31 give 34. A child
            // larger than its parent gives a negative offset.
            case CENTER -> (parent - child) / 2;
            case END -> parent - child;
            case STRETCH -> 0;
        };
    }

    /** Internal helper to build immutable child lists. */
    protected static final class ChildList {
        private final List<GuiComponent> list = new ArrayList<>();

        public ChildList add(GuiComponent c) {
            list.add(c);
            if (c != null) {
                // Parents are cleared on add and only set in build, so a child has no parent
                // between the two calls.
                c.setParent(null); // parents set when container builds
            }
            return this;
        }

        /**
         * Freezes children and wires parent pointers. Central place for safety rules.
         */
        public List<GuiComponent> build(GuiComponent owner) {
            // Null entries are skipped with a warning, and a component added twice appears twice.
            // The list is not cleared, so build can run again with the same result.
            for (GuiComponent c : list) {
                if (c == null) {
                    GuiFrameworkLog.devWarn("Null child omitted under " + owner.id());
                    continue;
                }
                c.setParent(owner);
                c.setComponentLifecycle(ComponentLifecycle.ATTACHED);
            }
            // The returned list is immutable; containers cannot add children to it later.
            return List.copyOf(list.stream().filter(c -> c != null).toList());
        }
    }
}
