/*
 * Draws client HUD overlays. While the area selection tool is in either hand, a panel near the
 * bottom of the screen shows its bound controller, selected channel, cached hub channels and a
 * usage line. Otherwise a hint text, if one is set, is shown and fades out. Client ticks count the
 * hint down but pause while the tool is held, and rendering hides the hint during that time, so it
 * resumes once the tool is put away. Nothing is drawn while the GUI is hidden.
 */
package com.melvatra.createfactorymetrics.client;

import com.melvatra.createfactorymetrics.item.AreaSelectionToolItem;
import com.melvatra.createfactorymetrics.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "create_factory_metrics", value = Dist.CLIENT)
public final class UsageHintOverlay {
    /**
     * The hint text is drawn only while ticksRemaining is positive, and it is cleared when the
     * countdown reaches zero.
     */
    private static Component activeText;
    private static int ticksRemaining;
    /**
     * Length of the current hint, used to size the fade window; start overwrites this default.
     */
    private static int totalDuration = 120;

    /**
     * Per-session flags, reset when the client logs out.
     */
    private static boolean dashboardHintDone;
    private static boolean monitorHintDone;

    private UsageHintOverlay() {
    }

    /**
     * No-op entry points called by screens.
     */
    public static void notifyDashboardOpened() {
    }

    public static void notifyThroughputMonitorOpened() {
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        dashboardHintDone = false;
        monitorHintDone = false;
    }

    /**
     * The duration also becomes totalDuration, so a hint shorter than 28 ticks fades over its
     * whole life.
     */
    private static void start(Component text, int duration) {
        activeText = text;
        ticksRemaining = duration;
        totalDuration = duration;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }

        ItemStack main = mc.player.getMainHandItem();
        ItemStack off = mc.player.getOffhandItem();
        boolean holdingLink = main.is(ModItems.AREA_SELECTION_TOOL.get())
                || off.is(ModItems.AREA_SELECTION_TOOL.get());

        if (holdingLink) {
            // While the Link Tool is held, keep this timer idle.
            return;
        }

        // Counts down one tick per client tick; at zero the text is dropped so that rendering
        // stops.
        if (ticksRemaining > 0) {
            ticksRemaining--;
            if (ticksRemaining <= 0) {
                activeText = null;
            }
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();

        // Before a player exists, both stacks fall back to EMPTY, whose is() checks fail; when
        // both hands hold the tool, the main hand wins.
        ItemStack main = mc.player != null ? mc.player.getMainHandItem() : ItemStack.EMPTY;
        ItemStack off = mc.player != null ? mc.player.getOffhandItem() : ItemStack.EMPTY;
        ItemStack tool = main.is(ModItems.AREA_SELECTION_TOOL.get())
                ? main
                : off.is(ModItems.AREA_SELECTION_TOOL.get())
                ? off
                : ItemStack.EMPTY;

        if (!tool.isEmpty() && mc.level != null) {
            renderLinkToolHud(graphics, mc, width, height, tool);
        }

        if (tool.isEmpty() && activeText != null && ticksRemaining > 0) {
            // The text stays fully opaque until the last fadeStart ticks, then fades linearly:
            // with 120 total and 14 left, alpha is 14/28 = 0.5, so a = 127 and the text color is
            // 0x7FFFFFFF.
            float fadeStart = Math.min(28, totalDuration);
            float alpha = 1f;
            if (ticksRemaining <= fadeStart) {
                alpha = ticksRemaining / fadeStart;
            }

            int a = Math.max(0, Math.min(255, (int) (alpha * 255f)));
            int color = (a << 24) | 0x00FFFFFF;

            int textWidth = mc.font.width(activeText);
            int x = (width - textWidth) / 2;
            int y = height - 62;

            // The backing box is black with a fifth of the text alpha, e.g. 25 at a = 127, so it
            // fades together with the text.
            graphics.fill(x - 4, y - 3, x + textWidth + 4, y + 12, (a / 5) << 24);
            graphics.drawString(mc.font, activeText, x, y, color, false);
        }
    }

    private static void renderLinkToolHud(GuiGraphics graphics, Minecraft mc, int width, int height, ItemStack tool) {
        BlockPos bound = AreaSelectionToolItem.getBoundControllerPos(tool, mc.level);
        String channel = AreaSelectionToolItem.getSelectedChannel(tool);
        List<String> hubChannels = HubChannelsCache.channelsFor(bound);
        Font font = mc.font;

        // The wrap width is at most 420 and leaves 16 pixels clear on each side of narrow screens.
        int maxW = Math.min(420, width - 32);
        int lineH = 9;
        Component line1;
        int c1;
        // An unbound tool shows a fixed notice; a bound one lists its coordinates and channel, and
        // appends the cached hub channels only when the cache matches this hub.
        if (bound == null) {
            line1 = Component.literal("Link tool: not bound to a controller");
            c1 = 0xFFB8C0C8;
        } else {
            String pos = bound.getX() + ", " + bound.getY() + ", " + bound.getZ();
            String procList = hubChannels.isEmpty()
                    ? ""
                    : " \u00b7 " + String.join(", ", hubChannels);
            line1 = Component.literal("Bound " + pos + " \u00b7 channel " + channel + procList);
            c1 = 0xFFD8E4EE;
        }

        Component line2 = Component.literal("Click blocks to track/untrack");
        int c2 = 0xFF8A98A8;

        // Panel height follows the wrapped line counts at 9 pixels per line: one line each gives
        // innerH = 24 and panelTop = height - 48, so the box grows upward from 18 pixels above the
        // bottom.
        int h1 = font.split(line1, maxW).size() * lineH;
        int h2 = font.split(line2, maxW).size() * lineH;
        int innerH = 4 + h1 + 2 + h2;
        int panelBottom = height - 18;
        int panelTop = panelBottom - innerH - 6;

        int panelW = Math.min(maxW + 12, width - 24);
        int x = (width - panelW) / 2;

        // Translucent background first, then a one-pixel accent line along its top edge.
        graphics.fill(x - 2, panelTop - 2, x + panelW + 2, panelBottom, 0x98101418);
        graphics.fill(x - 2, panelTop - 2, x + panelW + 2, panelTop - 1, 0x885A8EA8);

        int cy = panelTop + 3;
        for (FormattedCharSequence seq : font.split(line1, maxW)) {
            int tw = font.width(seq);
            graphics.drawString(font, seq, x + (panelW - tw) / 2, cy, c1, false);
            cy += lineH;
        }

        cy += 2;
        for (FormattedCharSequence seq : font.split(line2, maxW)) {
            int tw = font.width(seq);
            graphics.drawString(font, seq, x + (panelW - tw) / 2, cy, c2, false);
            cy += lineH;
        }
    }

}
