// Stand-in for Create's BasinBlockEntity: a basin's input and output items, which the mod reads by class name.
package com.simibubi.create.content.processing.basin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BasinBlockEntity extends BlockEntity {
    private final NonNullList<ItemStack> inputInventory = NonNullList.withSize(9, ItemStack.EMPTY);
    private final NonNullList<ItemStack> outputInventory = NonNullList.withSize(9, ItemStack.EMPTY);

    public BasinBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Returns a plain fixed-size list here, while Create's basin returns its SmartInventory item
     * handler.
     */
    public NonNullList<ItemStack> getInputInventory() {
        return inputInventory;
    }

    public NonNullList<ItemStack> getOutputInventory() {
        return outputInventory;
    }
}
