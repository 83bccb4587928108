/*
 * Samples a kinetic block's stress through reflection. Impact, added capacity and speed are read
 * by method name, and any missing method or non-numeric result reads as 0. Impact and capacity are
 * each scaled by the absolute speed. The sample's count is the larger of stress used and stress
 * capacity, and the sample carries three entries: used, capacity and speed.
 */
package com.melvatra.createfactorymetrics.data.adapter;

import com.melvatra.createfactorymetrics.data.NodeType;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public final class StressNodeAdapter implements NodeAdapter {
    @Override
    public NodeType type() {
        return NodeType.STRESS;
    }

    @Override
    @Nullable
    public SampleResult sample(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null || !isKineticBlock(blockEntity)) {
            return null;
        }

        // Example: impact 4 and speed -32 give totalUsed 128; with capacity 0, totalCapacity is 0,
        // so the count is 128.
        double impact = invokeNumber(blockEntity, "calculateStressApplied");
        double capacity = invokeNumber(blockEntity, "calculateAddedStressCapacity");
        double speed = invokeNumber(blockEntity, "getSpeed");
        double absSpeed = Math.abs(speed);
        double totalUsed = impact * absSpeed;
        double totalCapacity = capacity * absSpeed;
        boolean overStressed = invokeBoolean(blockEntity, "isOverStressed");
        // A kinetic block with no impact, no capacity, near-zero speed and no overstress yields
        // null rather than an all-zero sample.
        if (impact <= 0 && capacity <= 0 && absSpeed <= 0.001 && !overStressed) {
            return null;
        }

        long current = Math.round(Math.max(totalUsed, totalCapacity));
        return new SampleResult(current, 0, Math.abs(speed) > 0.001 || overStressed, List.of(
                new SampleEntry("used", "Stress Used", Math.round(totalUsed)),
                new SampleEntry("capacity", "Stress Capacity", Math.round(totalCapacity)),
                new SampleEntry("speed", "Speed", Math.round(absSpeed))
        ));
    }

    private boolean isKineticBlock(BlockEntity blockEntity) {
        // Walks up the superclass chain comparing class names, so subclasses of the kinetic base
        // class match without referencing that class directly.
        for (Class<?> type = blockEntity.getClass(); type != null; type = type.getSuperclass()) {
            if ("com.simibubi.create.content.kinetics.base.KineticBlockEntity".equals(type.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses getMethod, so only public methods, including inherited ones, are found.
     */
    private double invokeNumber(BlockEntity blockEntity, String methodName) {
        try {
            Method method = blockEntity.getClass().getMethod(methodName);
            Object value = method.invoke(blockEntity);
            return value instanceof Number number ? number.doubleValue() : 0.0;
        } catch (ReflectiveOperationException ignored) {
            return 0.0;
        }
    }

    private boolean invokeBoolean(BlockEntity blockEntity, String methodName) {
        try {
            Method method = blockEntity.getClass().getMethod(methodName);
            Object value = method.invoke(blockEntity);
            return value instanceof Boolean bool && bool;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }
}
