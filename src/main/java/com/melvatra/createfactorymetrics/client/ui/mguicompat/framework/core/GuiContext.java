/*
 * Holds the values one frame's component tree reads while measuring, laying out and rendering:
 * font, theme, scale manager, viewport size, mouse position, partial tick, density settings and
 * the optional tooltip and interaction hosts. Every field is final, so a frame with a new mouse
 * position or viewport needs a new instance. The create overloads all pass through to the full
 * factory, which fills defaults for the values they leave out. The token helpers combine the scale
 * manager with one density-profile multiplier each, and pushClip and popClip wrap the graphics
 * scissor for GuiComponent.render.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartPreferenceKind;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.interaction.InteractionHost;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.scale.GuiScaleManager;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.scale.UiScalePreset;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.table.CellTooltipHost;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.Density;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.GuiDensityProfile;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.ThemeTokens;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Shared context passed through the component tree each frame, including density profile,
 * chart preference, and interaction service hooks.
 */
public final class GuiContext {

    private final Font font;
    private final ThemeTokens theme;
    private final GuiScaleManager scale;
    private final int viewportWidth;
    private final int viewportHeight;
    /**
     * Integer pointer position that GuiComponent's tooltip helpers test against a component's
     * bounds before showing anything.
     */
    private final int mouseX;
    private final int mouseY;
    private final float partialTick;
    private final Density density;
    private final GuiDensityProfile densityProfile;
    private final ChartPreferenceKind chartPreferenceKind;
    private final CellTooltipHost tooltipHost;
    private final InteractionHost interactionHost;

    /**
     * A null density profile falls back to levels 3, 3, 3, and a null chart preference falls back
     * to AUTO; every other argument is stored as given, so both hosts may be null. The scale
     * manager must be non-null for px, the spacing helpers, uiScalePreset and isCompact, which
     * call it directly.
     */
    public GuiContext(
            Font font,
            ThemeTokens theme,
            GuiScaleManager scale,
            int viewportWidth,
            int viewportHeight,
            int mouseX,
            int mouseY,
            float partialTick,
            Density density,
            GuiDensityProfile densityProfile,
            ChartPreferenceKind chartPreferenceKind,
            CellTooltipHost tooltipHost,
            InteractionHost interactionHost) {
        this.font = font;
        this.theme = theme;
        this.scale = scale;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.partialTick = partialTick;
        this.density = density;
        this.densityProfile = densityProfile != null
                ? densityProfile
                : GuiDensityProfile.ofLevels(3, 3, 3);
        this.chartPreferenceKind = chartPreferenceKind != null
                ? chartPreferenceKind
                : ChartPreferenceKind.AUTO;
        this.tooltipHost = tooltipHost;
        this.interactionHost = interactionHost;
    }

    /**
     * Gives no tooltip host, so GuiComponent.showHoverTooltip and showDisabledReasonTooltip return
     * without showing anything for contexts built this way.
     */
    public static GuiContext create(
            Font font,
            ThemeTokens theme,
            GuiScaleManager scale,
            int viewportWidth,
            int viewportHeight,
            int mouseX,
            int mouseY,
            float partialTick,
            Density density) {
        return create(font, theme, scale, viewportWidth, viewportHeight, mouseX, mouseY, partialTick, density,
                GuiDensityProfile.ofLevels(3, 3, 3), ChartPreferenceKind.AUTO, null, null);
    }

    /**
     * Same defaults as the shorter overload, but GuiComponent's hover and disabled-reason tooltips
     * can reach the given host.
     */
    public static GuiContext create(
            Font font,
            ThemeTokens theme,
            GuiScaleManager scale,
            int viewportWidth,
            int viewportHeight,
            int mouseX,
            int mouseY,
            float partialTick,
            Density density,
            CellTooltipHost tooltipHost) {
        return create(font, theme, scale, viewportWidth, viewportHeight, mouseX, mouseY, partialTick, density,
                GuiDensityProfile.ofLevels(3, 3, 3), ChartPreferenceKind.AUTO, tooltipHost, null);
    }

    /**
     * Full factory with the same effect as the constructor, including its null fallbacks for the
     * density profile and chart preference.
     */
    public static GuiContext create(
            Font font,
            ThemeTokens theme,
            GuiScaleManager scale,
            int viewportWidth,
            int viewportHeight,
            int mouseX,
            int mouseY,
            float partialTick,
            Density density,
            GuiDensityProfile densityProfile,
            ChartPreferenceKind chartPreferenceKind,
            CellTooltipHost tooltipHost,
            InteractionHost interactionHost) {
        return new GuiContext(font, theme, scale, viewportWidth, viewportHeight,
                mouseX, mouseY, partialTick, density, densityProfile,
                chartPreferenceKind, tooltipHost, interactionHost);
    }

    /** Shared tooltip host for semantic pointer hover — may be null. */
    public CellTooltipHost tooltipHost() {
        // A null result makes GuiComponent's tooltip helpers return early, so callers never need
        // their own check.
        return tooltipHost;
    }

    /** Shared interaction service — may be null. */
    public InteractionHost interactionHost() {
        return interactionHost;
    }

    public Font font() {
        return font;
    }

    public ThemeTokens theme() {
        return theme;
    }

    public GuiScaleManager scale() {
        return scale;
    }

    public int viewportWidth() {
        return viewportWidth;
    }

    public int viewportHeight() {
        return viewportHeight;
    }

    public int mouseX() {
        return mouseX;
    }

    public int mouseY() {
        return mouseY;
    }

    public float partialTick() {
        return partialTick;
    }

    public Density density() {
        return density;
    }

    /** Density profile for this frame. */
    public GuiDensityProfile densityProfile() {
        return densityProfile;
    }

    /** Shorthand for the profile's overall density level. */
    public int densityLevel() {
        return densityProfile.densityLevel();
    }

    public int horizontalDensityLevel() {
        return densityProfile.horizontalDensityLevel();
    }

    public int verticalDensityLevel() {
        return densityProfile.verticalDensityLevel();
    }

    /** Chart kind preference for this frame. */
    public ChartPreferenceKind chartPreferenceKind() {
        return chartPreferenceKind;
    }

    /** UI scale preset shorthand. */
    public UiScalePreset uiScalePreset() {
        return scale.preset();
    }

    /** Scale an arbitrary pixel value by the configured {@link UiScalePreset}. */
    public int px(int base) {
        return scale.scaled(base);
    }

    /** Scaled spacing token using the gap multiplier. */
    public int spacing(int token) {
        // Uses the same gap multiplier as denseGap, so the two give equal results for the same
        // token.
        return scale.scaled(token, densityProfile.gapMultiplier());
    }

    /** Horizontal spacing using inline density axis. */
    public int hSpacing(int token) {
        // Uses the horizontal axis multiplier, while vSpacing uses the vertical one, so one token
        // can scale differently along each axis.
        return scale.scaled(token, densityProfile.horizontalDensityMultiplier());
    }

    /** Vertical spacing using block density axis. */
    public int vSpacing(int token) {
        return scale.scaled(token, densityProfile.verticalDensityMultiplier());
    }

    /** Gap token for chain/grid/table layouts. */
    public int denseGap(int token) {
        return scale.scaled(token, densityProfile.gapMultiplier());
    }

    /** Row height token scaled by the row height multiplier. */
    public int rowHeight(int token) {
        // The scale manager applies the multiplier to the token, so a change to the profile's row
        // multiplier alters every row sized through this helper.
        return scale.scaled(token, densityProfile.rowHeightMultiplier());
    }

    /** Padding token scaled by density padding axis. */
    public int padding(int token) {
        return scale.scaled(token, densityProfile.paddingMultiplier());
    }

    public float horizontalDensityMultiplier() {
        return densityProfile.horizontalDensityMultiplier();
    }

    public float verticalDensityMultiplier() {
        return densityProfile.verticalDensityMultiplier();
    }

    public float gapMultiplier() {
        return densityProfile.gapMultiplier();
    }

    public float paddingMultiplier() {
        return densityProfile.paddingMultiplier();
    }

    public float rowHeightMultiplier() {
        return densityProfile.rowHeightMultiplier();
    }

    /** Compact mode when any density axis is high or viewport is very small. */
    public boolean isCompact() {
        // The checks are ORed, so any single one is enough: the COMPACT density enum, any density
        // level of 4 or above, or a viewport narrower or shorter than the scaled 420 by 280
        // thresholds. Because the thresholds go through scale.scaled, a larger UI scale preset
        // raises them, and the same window can then count as compact.
        return density == Density.COMPACT
                || densityLevel() >= 4
                || horizontalDensityLevel() >= 4
                || verticalDensityLevel() >= 4
                || viewportWidth < scale.scaled(420)
                || viewportHeight < scale.scaled(280);
    }

    public void pushClip(GuiGraphics graphics, Bounds bounds) {
        // The scissor takes corner coordinates (left, top, right, bottom) rather than a width and
        // height, so the clip covers exactly the bounds rectangle.
        graphics.enableScissor(bounds.x(), bounds.y(), bounds.right(), bounds.bottom());
    }

    public void popClip(GuiGraphics graphics) {
        // Removes the latest scissor. GuiComponent.render calls this in a finally block after each
        // pushClip, so nested clips unwind in reverse order even when rendering throws.
        graphics.disableScissor();
    }
}
