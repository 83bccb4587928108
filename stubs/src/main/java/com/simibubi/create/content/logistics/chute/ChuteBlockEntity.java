// Stand-in for Create's ChuteBlockEntity: a chute and the stack it carries, which the mod reads by class name.
package com.simibubi.create.content.logistics.chute;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ChuteBlockEntity extends BlockEntity {
    private ItemStack item = ItemStack.EMPTY;

    public ChuteBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
        setChanged();
    }
}
