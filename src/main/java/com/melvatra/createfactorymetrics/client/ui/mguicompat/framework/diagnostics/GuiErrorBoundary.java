/*
 * Wraps GUI work in catch-all guards so a failing component is logged and replaced instead of
 * breaking the screen. The run variants execute a callback and, on any Throwable, log it through
 * GuiFrameworkLog with the component's path, then return a fallback value, nothing, or false.
 * renderFallback draws a fixed-height error card inside the failed component's bounds.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;

public final class GuiErrorBoundary {

    private GuiErrorBoundary() {
    }

    /**
     * Returns the action's result, or on any Throwable (Errors included) logs it without bounds or
     * input event and returns the fallback's value; the fallback is evaluated only after a
     * failure, and an exception it throws is not caught.
     */
    public static <T> T run(GuiSystem system,
                              String screenName,
                              GuiComponent component,
                              String operation,
                              Supplier<T> action,
                              Supplier<T> fallback) {
        try {
            return action.get();
        } catch (Throwable t) {
            log(system, screenName, component, operation, null, null, t);
            return fallback.get();
        }
    }

    public static void runVoid(GuiSystem system,
                                 String screenName,
                                 GuiComponent component,
                                 String operation,
                                 Runnable action) {
        try {
            action.run();
        } catch (Throwable t) {
            log(system, screenName, component, operation, null, null, t);
        }
    }

    /**
     * Unlike the other variants, logs the component's bounds and the input event with the failure,
     * and returns false so a failing handler reports the input as not handled.
     */
    public static boolean runBool(GuiSystem system,
                                  String screenName,
                                  GuiComponent component,
                                  String operation,
                                  String inputEvent,
                                  BooleanSupplier action) {
        try {
            return action.getAsBoolean();
        } catch (Throwable t) {
            log(system, screenName, component, operation,
                    component == null ? null : component.bounds(),
                    inputEvent, t);
            return false;
        }
    }

    /**
     * Measures to the offered width but never below 120, at a fixed height of 48: maxWidth 0 gives
     * 120, 80 gives 120, 300 gives 300.
     */
    public static GuiComponent errorCard(String id, String title, String detail) {
        return new GuiComponent(id) {
            @Override
            protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
                return Size.of(Math.max(120, maxWidth > 0 ? maxWidth : 120), 48);
            }
        };
    }

    /**
     * Requires a non-null component, whose id and bounds are read directly; the card's id is the
     * component id plus "_err" and it is laid out in the same bounds before rendering. Always logs
     * under GuiSystem.ROOT.
     */
    public static void renderFallback(GuiGraphics graphics,
                                     GuiContext ctx,
                                     GuiComponent component,
                                     String screenName,
                                     String operation,
                                     Throwable error) {
        log(GuiSystem.ROOT, screenName, component, operation, component.bounds(), null, error);
        GuiComponent card = errorCard(component.id() + "_err", "Component error",
                error.getClass().getSimpleName() + ": " + error.getMessage());
        card.applyLayout(component.bounds());
        card.render(graphics, ctx);
    }

    /**
     * A null component is logged with an empty path.
     */
    private static void log(GuiSystem system,
                              String screenName,
                              GuiComponent component,
                              String operation,
                              Bounds rect,
                              String inputEvent,
                              Throwable error) {
        GuiFrameworkLog.error(system, screenName,
                component == null ? "" : ComponentPath.of(component),
                operation, rect, inputEvent, error);
    }
}
