/*
 * Defines the metrics hub block, which owns a ControllerBlockEntity and samples through it. That
 * entity is ticked only on the server, since getTicker hands out no ticker on the client. An
 * empty-hand use opens the controller screen from the client side. A click holding the area
 * selection tool bypasses the block, so the tool's own handling runs instead.
 */
package com.melvatra.createfactorymetrics.block;

import com.melvatra.createfactorymetrics.client.ClientHooks;
import com.melvatra.createfactorymetrics.registry.ModBlockEntities;
import com.melvatra.createfactorymetrics.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The metrics hub block: its block entity samples the tracked blocks; use opens the hub. */
public class ControllerBlock extends Block implements EntityBlock {

    public ControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ControllerBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The type check keeps this ticker off any other block entity type this block might be
        // asked about.
        if (level.isClientSide || type != ModBlockEntities.CONTROLLER.get()) {
            return null;
        }
        // The unchecked cast holds only because the type check above matched the controller type.
        return (BlockEntityTicker<T>) (BlockEntityTicker<ControllerBlockEntity>) ControllerBlockEntity::serverTick;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        // The link tool binds itself to this controller in its own useOn, so its click goes past the block.
        if (stack.is(ModItems.AREA_SELECTION_TOOL.get())) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // Any other item in the main hand falls through to useWithoutItem, so it also opens the
        // screen.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide) {
            ClientHooks.openControllerScreen(pos);
        }
        // Returns SUCCESS on the client, so the hand swings, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
