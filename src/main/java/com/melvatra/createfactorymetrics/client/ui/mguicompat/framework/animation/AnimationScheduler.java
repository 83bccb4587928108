/*
 * Runs tick-driven animations. fade registers a step that maps elapsed ticks to an eased value.
 * Each tick call advances every running animation by one tick and, for each animation whose step
 * reports completion, runs its onDone and removes it.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.IntPredicate;

public final class AnimationScheduler {
    private final List<RunningAnim> running = new ArrayList<>();

    public void fade(float from, float to, int ticks, FloatConsumer onUpdate, Runnable onDone) {
        running.add(new RunningAnim(ticks, t -> {
            // elapsed is incremented before the step runs, so progress starts at 1/ticks rather
            // than 0. With ticks of 4 it goes 0.25, 0.5, 0.75, 1, and ticks of zero or less finish
            // on the first tick with p = 1.
            float p = ticks <= 0 ? 1f : (float) t / ticks;
            onUpdate.accept(from + (to - from) * Easing.easeOutCubic(p));
            return t >= ticks;
        }, onDone));
    }

    public void tick() {
        Iterator<RunningAnim> it = running.iterator();
        while (it.hasNext()) {
            RunningAnim a = it.next();
            a.elapsed++;
            if (a.step.test(a.elapsed)) {
                if (a.onDone != null) a.onDone.run();
                it.remove();
            }
        }
    }

    @FunctionalInterface
    public interface FloatConsumer {
        void accept(float value);
    }

    private static final class RunningAnim {
        final int duration;
        int elapsed;
        final IntPredicate step;
        final Runnable onDone;

        RunningAnim(int duration, IntPredicate step, Runnable onDone) {
            this.duration = duration;
            this.step = step;
            this.onDone = onDone;
        }
    }
}
