/*
 * Defines the inventory monitor block, which owns an InventoryMonitorBlockEntity that is ticked
 * only on the server. A plain use opens the monitor screen from the client side. A sneak-use
 * instead has the server-side block entity send its text readout to that player.
 */
package com.melvatra.createfactorymetrics.block;

import com.melvatra.createfactorymetrics.client.ClientHooks;
import com.melvatra.createfactorymetrics.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Scans the inventories around it; use opens its screen, sneak-use sends the chat readout. */
public class InventoryMonitorBlock extends Block implements EntityBlock {

    public InventoryMonitorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new InventoryMonitorBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide || type != ModBlockEntities.INVENTORY_MONITOR.get()) {
            return null;
        }
        return (BlockEntityTicker<T>) (BlockEntityTicker<InventoryMonitorBlockEntity>) InventoryMonitorBlockEntity::serverTick;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!player.isShiftKeyDown()) {
            if (level.isClientSide) {
                ClientHooks.openInventoryMonitorScreen(pos);
            }
        } else if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof InventoryMonitorBlockEntity monitor) {
            monitor.sendTextReadout(serverPlayer);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
