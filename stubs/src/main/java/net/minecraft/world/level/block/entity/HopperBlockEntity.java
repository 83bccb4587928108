// Stand-in for Minecraft's HopperBlockEntity: the type the mod checks for and the transfer cooldown it reads.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class HopperBlockEntity extends BlockEntity {
    private int cooldownTime;

    public HopperBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    public int getCooldownTime() {
        return cooldownTime;
    }

    /** Set by hand; nothing here counts it down. */
    public void setCooldown(int cooldownTime) {
        this.cooldownTime = cooldownTime;
    }
}
