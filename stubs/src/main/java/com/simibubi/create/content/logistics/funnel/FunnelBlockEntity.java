// Stand-in for Create's FunnelBlockEntity: a funnel's flap, the amount it extracts and its filter, which the mod reads by class name.
package com.simibubi.create.content.logistics.funnel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class FunnelBlockEntity extends BlockEntity {
    /** Read by the mod as a declared field of this class. */
    private final Filtering filtering = new Filtering();
    private float flapOffset;

    public FunnelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** The flap swings while items pass; here it is set by hand and counts as there while it is off rest. */
    public boolean hasFlap() {
        return flapOffset != 0;
    }

    public float getFlapOffset() {
        return flapOffset;
    }

    public void setFlapOffset(float flapOffset) {
        this.flapOffset = flapOffset;
    }

    /** No amount is set here. */
    public int getAmountToExtract() {
        return 0;
    }

    public void setFilter(ItemStack filter) {
        filtering.filter = filter;
        setChanged();
    }

    /** The funnel's filter slot. */
    public static final class Filtering {
        private ItemStack filter = ItemStack.EMPTY;

        public ItemStack getFilter() {
            return filter;
        }
    }
}
