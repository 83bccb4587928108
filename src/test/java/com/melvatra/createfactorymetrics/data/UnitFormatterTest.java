/*
 * Pins the text UnitFormatter gives counts, rates, chart axes and chart tooltips, including signs,
 * k and M suffixes, per-type units and a caller-supplied rate unit.
 */
package com.melvatra.createfactorymetrics.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

/** Number and unit formatting rules (data/UnitFormatter). */
class UnitFormatterTest {
    @Test
    void compactCountsRatesAndUnits() {
        // From 1000 up values take k or M with two decimals; below that whole numbers stay plain
        // and fractions keep one decimal.
        assertEquals(List.of("1.23M", "-1.50k", "999", "12.3", "-0.5", "0"), List.of(
                UnitFormatter.formatCompact(1_234_567L), UnitFormatter.formatCompact(-1500.0), UnitFormatter.formatCompact(999.0),
                UnitFormatter.formatCompact(12.34), UnitFormatter.formatCompact(-0.5), UnitFormatter.formatCompact(0L)));
        // Fluid counts carry mB and item counts none; rates append the type's unit and /min.
        assertEquals(List.of("1.50k mB", "64", "90.00k mB/min", "128 SU/min"), List.of(
                UnitFormatter.formatCount(1500, NodeType.FLUID), UnitFormatter.formatCount(64, NodeType.ITEM),
                UnitFormatter.formatRate(90000, NodeType.FLUID), UnitFormatter.formatRate(128, NodeType.STRESS)));
        UnitFormatter.RateUnit perSecond = new UnitFormatter.RateUnit() {
            // Scales the per-minute rate: 90 times 1/60 gives 1.5, printed with /s.
            @Override public double factor() { return 1.0 / 60.0; }
            @Override public String suffix() { return "/s"; }
        };
        assertEquals("1.5 FE/s", UnitFormatter.formatRate(90, NodeType.ENERGY, perSecond));
        // Only positive rates gain a plus sign.
        assertEquals(List.of("+12/min", "-12/min", "0/min"), List.of(UnitFormatter.formatSignedRate(12, NodeType.ITEM),
                UnitFormatter.formatSignedRate(-12, NodeType.ITEM), UnitFormatter.formatSignedRate(0, NodeType.ITEM)));
    }

    @Test
    void chartAxisRoundsFirstAndTooltipsHideNonNumbers() {
        // Labels round to a whole number before compacting: 999.6 becomes 1000 and prints 1k,
        // while 999.4 stays 999.
        assertEquals(List.of("1k", "2k", "3M", "-1k", "999"), List.of(UnitFormatter.formatChartAxis(999.6), UnitFormatter.formatChartAxis(1500),
                UnitFormatter.formatChartAxis(2_500_000), UnitFormatter.formatChartAxis(-1499.5), UnitFormatter.formatChartAxis(999.4)));
        // Not-a-number and infinite values print as 0.0.
        assertEquals(List.of("0.0", "0.0", "2.3"), List.of(UnitFormatter.formatChartTooltip(Double.NaN),
                UnitFormatter.formatChartTooltip(Double.POSITIVE_INFINITY), UnitFormatter.formatChartTooltip(2.25)));
    }
}
