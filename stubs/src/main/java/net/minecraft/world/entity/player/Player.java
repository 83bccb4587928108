// Stand-in for Minecraft's Player: a living entity with an inventory and a block reach.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items.set(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    /** Whether the block's box lies within the player's reach of 4.5 blocks from the eyes (1.62 above the feet), plus the margin. */
    public boolean canInteractWithBlock(BlockPos pos, double margin) {
        double dx = Math.max(0, Math.max(pos.getX() - getX(), getX() - pos.getX() - 1));
        double dy = Math.max(0, Math.max(pos.getY() - getY() - 1.62, getY() + 1.62 - pos.getY() - 1));
        double dz = Math.max(0, Math.max(pos.getZ() - getZ(), getZ() - pos.getZ() - 1));
        double reach = 4.5 + margin;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    /** Throws the stack out into the level; the stack leaves the player. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return stack.isEmpty() ? null : new ItemEntity(level());
    }
}
