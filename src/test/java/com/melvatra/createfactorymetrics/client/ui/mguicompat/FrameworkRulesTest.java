/*
 * Checks four rules of the mod's GUI framework by feeding it plain models and reading back hover
 * state or captured draw calls. Hover tests lay a chart out through the widget and again through
 * the Laid helper with the same AREA and context, so the helper's screen points tell where to put
 * the mouse. Strings are captured by a GuiGraphics subclass that records each drawString call.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartInteractionEngine;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartInteractionState;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartLegendLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartLegendModel;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartModel;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartOptions;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartPolarLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartRegions;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartScale;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartSeries;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartStyle;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartWidget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.LineSeriesRenderer;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.descriptor.ActionDescriptor;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.scale.GuiScaleManager;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text.TextLayoutMetrics;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text.TextMeasureService;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text.TextMode;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.Density;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.ThemeRegistry;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget.ButtonNode;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** Chart hover and layout, button measure and text ellipsis rules of the mod's UI framework, on plain inputs. */
class FrameworkRulesTest {
    /**
     * One font serves context building, measuring and drawing, so measured widths match what is
     * drawn.
     */
    private static final Font FONT = Minecraft.getInstance().font;
    /**
     * Shared by the widget and by Laid, so points Laid computes match the widget's plot.
     */
    private static final Bounds AREA = new Bounds(0, 0, 300, 160);

    private static GuiContext ctx(int mouseX, int mouseY) {
        // Each context is the same 480 by 270 screen with the flat theme; only the mouse position
        // varies between calls.
        return GuiContext.create(FONT, ThemeRegistry.MINIMAL_FLAT, new GuiScaleManager(480, 270), 480, 270,
                mouseX, mouseY, 0f, Density.COMFORTABLE);
    }

    /** A chart's regions and legend hits laid out as the hub's chart paint does it. */
    private record Laid(ChartRegions regions, ChartScale scale, List<ChartLegendLayout.Hit> hits, float[][] points) {
        static Laid of(GuiContext ctx, ChartModel model, ChartOptions options) {
            // The legend is built first because region computation takes it as input.
            ChartLegendModel legend = ChartLayout.buildLegend(model, options, ChartStyle.from(ctx.theme()), ctx);
            ChartRegions regions = ChartLayout.compute(ctx, AREA, model, options, legend);
            ChartScale scale = ChartScale.fromModel(model);
            // Legend hits are placed in the legend region and screen points in the plot region,
            // both from the same scale.
            return new Laid(regions, scale, ChartLegendLayout.layoutHits(ctx, legend, regions.legend(), false),
                    LineSeriesRenderer.buildScreenPoints(model, scale, regions.plot()));
        }
    }

    @Test
    void legendHoverOfALongerSeriesAnchorsAtItsFirstDatum() {
        ChartModel model = ChartModel.multiLine(Component.empty(), List.of(
                ChartSeries.indexed("short", new float[] {1}), ChartSeries.indexed("long", new float[] {1, 2, 3})));
        ChartOptions options = ChartOptions.defaults();
        Laid laid = Laid.of(ctx(0, 0), model, options);
        // Finds the legend entry of series 1, the longer one; the next line puts the mouse at its
        // centre.
        Bounds entry = laid.hits().stream().filter(h -> h.seriesIndex() == 1).findFirst().orElseThrow().bounds();
        GuiContext ctx = ctx(entry.x() + entry.width() / 2, entry.y() + entry.height() / 2);
        ChartInteractionState state = new ChartInteractionState();
        // The polar layout has zero size and no entries, so only legend and line hits can match.
        ChartInteractionEngine.update(ctx, model, options, laid.regions(), laid.scale(), state, laid.points(),
                new ChartPolarLayout(0, 0, 0, 0, 0f, List.of()), laid.hits());
        // Hovering a legend entry selects its series and anchors the datum at index 0, its first
        // datum.
        assertEquals(List.of(1, 0), List.of(state.hoveredSeriesId(), state.hoveredDatumIndex()));
        // Built from that state with no assertion; the test only needs it to finish without an
        // exception.
        ChartInteractionEngine.buildTooltip(model, options, ChartStyle.from(ctx.theme()), ctx, state, laid.scale());
    }

    @Test
    void aNewModelAtTheSameBoundsMovesTheHoverTargets() {
        // The formatter prefixes tooltip values with tip, so the tooltip can be told apart from
        // axis labels.
        ChartOptions options = ChartOptions.builder().tooltipValueFormatter(v -> "tip " + v).build();
        ChartWidget chart = new ChartWidget("chart", ChartModel.line(Component.empty(), new float[] {20, 0, 20}), options);
        chart.layout(ctx(0, 0), AREA);
        ChartModel next = ChartModel.line(Component.empty(), new float[] {20, 10, 20});
        // The middle value changes from 0 to 10 at unchanged bounds; a widget still using old
        // points would show tip 0.0 or nothing at the new position.
        chart.setModel(next);
        chart.layout(ctx(0, 0), AREA);
        // Laid recomputes the new model's points on its own; elements 2 and 3 of the first array
        // serve as the middle datum's screen x and y.
        float[] middle = Laid.of(ctx(0, 0), next, options).points()[0];
        GuiContext ctx = ctx((int) middle[2], (int) middle[3]);
        chart.tick(ctx);
        assertTrue(drawn(chart, ctx).contains("tip 10.0"));
    }

    @Test
    void aFixedLabelButtonIsMeasuredWithItsCaption() {
        ButtonNode button = new ButtonNode("b", Component.literal("Remove"), () -> {}, ActionDescriptor.ActionStyle.SECONDARY);
        GuiContext ctx = ctx(0, 0);
        // Measured against default constraints with 400 by 100 available, far wider than the
        // caption.
        Size size = button.measure(ctx, LayoutConstraints.DEFAULT, 400, 100);
        button.layout(ctx, new Bounds(0, 0, size.width(), size.height()));
        // Laid out at exactly its measured size, the button draws its whole caption once, with no
        // ellipsis.
        assertEquals(List.of("Remove"), drawn(button, ctx));
    }

    /** The strings a component draws. */
    private static List<String> drawn(GuiComponent component, GuiContext ctx) {
        List<String> drawn = new ArrayList<>();
        // Backed by an image of the context's screen size; only this drawString overload is
        // recorded.
        component.render(new GuiGraphics(new BufferedImage(480, 270, BufferedImage.TYPE_INT_ARGB), 1) {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
                drawn.add(text);
                // Calls through, so rendering goes on as it would without the capture.
                return super.drawString(font, text, x, y, color, dropShadow);
            }
        }, ctx);
        return drawn;
    }

    @Test
    void textCutByLineOrHeightLimitEndsInAnEllipsis() {
        TextMeasureService service = new TextMeasureService(FONT);
        Component text = Component.literal("one two three four five six seven");
        // Each pair is a height limit then a line limit, one of them 0; both pairs are expected to
        // cut the seven words to two lines at width 80.
        for (int[] limits : new int[][] {{0, 2}, {2 * FONT.lineHeight, 0}}) {
            TextLayoutMetrics m = service.measure(text, 80, limits[0], TextMode.MULTI_LINE_MAX_LINES_ELLIPSIS, limits[1]);
            assertEquals(2, m.lineCount());
            // The second line must end in three dots and the block may not grow past 80.
            assertTrue(m.lines().get(1).endsWith("...") && m.width() <= 80, m.lines()::toString);
        }
    }
}
