/*
 * Provides static shortcuts that build layout widgets and cells from spacing tokens, so screens
 * can be written as nested calls instead of hand-built specs. Each method converts SpacingToken
 * arguments into GapSpec or InsetsSpec values and passes them to the matching container
 * constructor. SM spacing is the default for screen padding and for tab bar padding. Cell helpers
 * choose between LayoutCell.of with flex 0 and LayoutCell.flex with a positive weight, and the
 * pane helpers replace a null child with EmptyWidget.INSTANCE. Apart from one constant there is no
 * state, and each call returns a new object.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.declarative;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.DelegatingLayoutPane;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.GapSpec;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.HBox;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.InsetsSpec;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutCell;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutDim;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutHCell;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.PaddingBox;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.PanelFrame;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.SpacingToken;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.SplitColumns;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.VBox;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.EmptyWidget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.TabPane;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.Widget;

import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * {@link Widget} と {@link LayoutCell} の組み立てを短くする。
 * <p>
 * 間隔・余白は {@link LayoutDim} 系 API（{@link SpacingToken} など）で指定する。
 */
public final class DeclarativeUi {
    /**
     * Uniform SM spacing on all four edges; the one-argument paddedScreen applies it.
     */
    public static final InsetsSpec DEFAULT_SCREEN_INSETS = InsetsSpec.uniform(SpacingToken.SM);

    private DeclarativeUi() {}

    public static Widget paddedScreen(Widget content) {
        return new PaddingBox(DEFAULT_SCREEN_INSETS, content);
    }

    public static Widget paddedScreen(InsetsSpec insets, Widget content) {
        return new PaddingBox(insets, content);
    }

    public static PaddingBox pad(SpacingToken token, Widget child) {
        return new PaddingBox(InsetsSpec.uniform(token), child);
    }

    public static PaddingBox pad(InsetsSpec insets, Widget child) {
        return new PaddingBox(insets, child);
    }

    public static VBox column(SpacingToken gap, LayoutCell... cells) {
        // Delegates with InsetsSpec.none(), which resolves to 0 px on every edge, so the column
        // has no outer padding.
        return column(InsetsSpec.none(), gap, cells);
    }

    public static VBox column(InsetsSpec padding, SpacingToken gap, LayoutCell... cells) {
        // List.copyOf snapshots the varargs into an unmodifiable list, so later writes to the
        // passed array do not alter the column; a null cell makes List.copyOf throw
        // NullPointerException.
        return new VBox(padding, GapSpec.spacing(gap), List.copyOf(Arrays.asList(cells)));
    }

    public static HBox row(SpacingToken gap, LayoutHCell... cells) {
        // As with column, this form has no outer padding.
        return row(InsetsSpec.none(), gap, cells);
    }

    public static HBox row(InsetsSpec padding, SpacingToken gap, LayoutHCell... cells) {
        return new HBox(padding, GapSpec.spacing(gap), List.copyOf(Arrays.asList(cells)));
    }

    public static SplitColumns split(double leftRatio, SpacingToken betweenGap, Widget left, Widget right) {
        // leftRatio is forwarded unchanged; only the gap is converted from a token.
        return new SplitColumns(leftRatio, GapSpec.spacing(betweenGap), left, right);
    }

    public static PanelFrame framed(SpacingToken inset, Widget child) {
        return new PanelFrame(inset, child);
    }

    public static TabPane tabPane(
            InsetsSpec tabBarPadding,
            SpacingToken tabBarGap,
            SpacingToken bodyGap,
            List<TabPane.Tab> tabs,
            int initialSelected,
            IntConsumer onSelectedChange,
            Runnable requestLayout) {
        return new TabPane(
                tabBarPadding,
                GapSpec.spacing(tabBarGap),
                GapSpec.spacing(bodyGap),
                tabs,
                initialSelected,
                onSelectedChange,
                requestLayout);
    }

    public static TabPane tabPane(
            SpacingToken tabBarGap,
            SpacingToken bodyGap,
            List<TabPane.Tab> tabs,
            int initialSelected,
            IntConsumer onSelectedChange,
            Runnable requestLayout) {
        // Tab bar padding defaults to uniform SM here, the same value as DEFAULT_SCREEN_INSETS.
        return tabPane(
                InsetsSpec.uniform(SpacingToken.SM),
                tabBarGap,
                bodyGap,
                tabs,
                initialSelected,
                onSelectedChange,
                requestLayout);
    }

    /**
     * スクリーン開始時に子を決め打ちしない入れ物。
     *
     * @param child 初期子。{@code null} のとき {@link EmptyWidget#INSTANCE}
     */
    public static DelegatingLayoutPane pane(Widget child) {
        // The null check is needed here because the DelegatingLayoutPane constructor stores its
        // argument as given; only setChild maps null itself.
        return new DelegatingLayoutPane(child == null ? EmptyWidget.INSTANCE : child);
    }

    /** 子を後から {@link DelegatingLayoutPane#setChild(Widget)} するための空ペイン。 */
    public static DelegatingLayoutPane emptyPane() {
        return new DelegatingLayoutPane(EmptyWidget.INSTANCE);
    }

    public static LayoutCell vFixed(Widget widget, int designMinHeight) {
        // Flex is 0 via LayoutCell.of; the minimum is given in design pixels and converted by
        // LayoutDim.scaledDesign.
        return LayoutCell.of(widget, LayoutDim.scaledDesign(designMinHeight));
    }

    /** 縦に余りを受ける（{@code flex>0}）。最小高は設計ピクセル→DPI。 */
    public static LayoutCell vGrow(Widget widget, int designMinHeight, double flex) {
        // LayoutCell.flex throws IllegalArgumentException when flex is zero or negative, so
        // callers must pass a positive weight.
        return LayoutCell.flex(widget, LayoutDim.scaledDesign(designMinHeight), flex);
    }

    /**
     * 縦で余った高さを受ける。{@code flex=1} に固定する（多セルのときの余り配分は {@link VBox} の flex 比に従う）。
     */
    public static LayoutCell vFill(Widget widget) {
        // The minimum height is the SM spacing token rather than a design-pixel count, unlike
        // vFixed and vGrow.
        return LayoutCell.flex(widget, LayoutDim.spacing(SpacingToken.SM), 1.0);
    }

    public static LayoutHCell hFixed(Widget widget, int designMinWidth) {
        // Horizontal counterpart of vFixed; in an HBox a flex-0 cell gets only its minimum width,
        // unless every cell has flex 0 and this one is last.
        return LayoutHCell.of(widget, LayoutDim.scaledDesign(designMinWidth));
    }

    /** 横に余りを受ける（{@code flex>0}）。 */
    public static LayoutHCell hGrow(Widget widget, int designMinWidth, double flex) {
        // A non-positive flex throws here too; in an HBox this cell receives floor(slack * flex /
        // total flex) extra pixels.
        return LayoutHCell.flex(widget, LayoutDim.scaledDesign(designMinWidth), flex);
    }

    /** 横で余ったスペースを受ける（{@code flex=1}）。 */
    public static LayoutHCell hFill(Widget widget) {
        // Flex 1.0 with SM as minimum width; in an HBox with two hFill cells and 51 px of slack,
        // each gets floor(25.5) = 25 extra px.
        return LayoutHCell.flex(widget, LayoutDim.spacing(SpacingToken.SM), 1.0);
    }
}
