/*
 * Holds one pie slice: label text, numeric value and an int color.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.chart;

import net.minecraft.network.chat.Component;

public record PieSlice(Component label, double value, int color) {}
