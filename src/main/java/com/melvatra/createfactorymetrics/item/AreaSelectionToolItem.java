/*
 * Implements an iron-tier pickaxe that doubles as a linking tool. Using it on a controller block
 * entity stores that controller's packed position, its dimension id and a channel name in the
 * stack's custom data. Using it on any other block asks the bound controller to toggle tracking of
 * that block under the stored channel. Binding has to happen first: until then, or while the
 * player is in another dimension, block clicks fail. The public static helpers read and write the
 * same three custom-data keys, and the tooltip reads them back. Channel names written by this
 * class always pass through normalizeChannel, so it never stores a blank channel.
 */
package com.melvatra.createfactorymetrics.item;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class AreaSelectionToolItem extends PickaxeItem {
    /**
     * Custom-data key for the controller position, packed with BlockPos.asLong and unpacked with
     * BlockPos.of.
     */
    private static final String DATA_CONTROLLER_POS = "controller_pos";
    /**
     * Key for the controller's dimension id string; it is compared with the current level, so a
     * binding made in another dimension counts as absent.
     */
    private static final String DATA_CONTROLLER_DIM = "controller_dim";
    /**
     * Key for the selected channel; a missing or non-string entry reads back as "main".
     */
    private static final String DATA_CHANNEL = "channel";

    public AreaSelectionToolItem() {
        // Stacks of one with iron mining tier; the attribute helper adds 1.0 attack damage on top
        // of the tier and applies a -2.8 attack speed modifier.
        super(Tiers.IRON, new Item.Properties()
                .stacksTo(1)
                .attributes(DiggerItem.createAttributes(Tiers.IRON, 1.0F, -2.8F)));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        Level level = context.level();
        // Without a level the dimension comparison in getBoundControllerPos cannot run, so none of
        // the tool lines are added, not even the usage hints.
        if (level == null) {
            return;
        }
        // A blank line separates these hints from the lines added by the superclass.
        tooltipComponents.add(Component.empty());
        BlockPos bound = getBoundControllerPos(stack, level);
        // Null covers both a never-bound stack and one bound in a different dimension, so both
        // show the unbound hint.
        if (bound == null) {
            tooltipComponents.add(Component.translatable("hint.create_factory_metrics.link_tool.tip.unbound"));
        } else {
            tooltipComponents.add(Component.translatable("hint.create_factory_metrics.link_tool.tip.bound",
                    bound.getX(), bound.getY(), bound.getZ()));
            tooltipComponents.add(Component.translatable("hint.create_factory_metrics.link_tool.tip.channel", getSelectedChannel(stack)));
        }
        tooltipComponents.add(Component.translatable("hint.create_factory_metrics.link_tool.tip.track"));
        tooltipComponents.add(Component.translatable("hint.create_factory_metrics.link_tool.tip.shift_scroll"));
        tooltipComponents.add(Component.translatable("hint.create_factory_metrics.tool_mine_tier"));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        ItemStack stack = context.getItemInHand();
        BlockPos clickedPos = context.getClickedPos();

        // Bind controller if clicked on one.
        if (level.getBlockEntity(clickedPos) instanceof ControllerBlockEntity) {
            // This check runs before the bound-controller path, so a controller is never toggled
            // as a tracked block; clicking a different controller rebinds the tool and keeps the
            // current channel.
            bindController(stack, level, clickedPos, getSelectedChannel(stack));
            // sidedSuccess yields SUCCESS on the client, which swings the arm, and CONSUME on the
            // server.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Track block if we already have a controller bound.
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // copyTag hands back a detached copy, so this read path never alters the stack; both keys
        // must be present, and the dimension must be a string tag.
        if (!data.contains(DATA_CONTROLLER_POS) || !data.contains(DATA_CONTROLLER_DIM, Tag.TAG_STRING)) {
            return InteractionResult.FAIL;
        }

        String controllerDimension = data.getString(DATA_CONTROLLER_DIM);
        String currentDimension = level.dimension().location().toString();
        // The full dimension id is compared, so a tool bound in the overworld fails in the nether
        // even if a controller sits at the same coordinates there.
        if (!controllerDimension.equals(currentDimension)) {
            return InteractionResult.FAIL;
        }

        BlockPos controllerPos = BlockPos.of(data.getLong(DATA_CONTROLLER_POS));
        // isLoaded is checked first, so a controller in an unloaded chunk yields FAIL rather than
        // a lookup; a controller that has been broken or replaced also fails here.
        if (!level.isLoaded(controllerPos) || !(level.getBlockEntity(controllerPos) instanceof ControllerBlockEntity controller)) {
            return InteractionResult.FAIL;
        }

        // The controller reports whether anything changed; false is turned into FAIL.
        boolean changed = controller.toggleTrackedBlock(clickedPos, getSelectedChannel(stack));
        if (!changed) {
            return InteractionResult.FAIL;
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Position, dimension and channel are written in one update, so a rebind replaces the previous
     * controller outright; CustomData.update writes the modified copy back onto the stack.
     */
    public static void bindController(ItemStack stack, Level level, BlockPos controllerPos, String channel) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putLong(DATA_CONTROLLER_POS, controllerPos.asLong());
            tag.putString(DATA_CONTROLLER_DIM, level.dimension().location().toString());
            tag.putString(DATA_CHANNEL, normalizeChannel(channel));
        });
    }

    public static String getSelectedChannel(ItemStack stack) {
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Falls back to "main" when the key is absent or not a string, then normalizes; for
        // example, a stored "  ore " reads back as "ore".
        return normalizeChannel(data.contains(DATA_CHANNEL, Tag.TAG_STRING) ? data.getString(DATA_CHANNEL) : "main");
    }

    public static void setSelectedChannel(ItemStack stack, String channel) {
        // Only the channel key changes; any bound controller stays in place.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(DATA_CHANNEL, normalizeChannel(channel)));
    }

    @Nullable
    public static BlockPos getBoundControllerPos(ItemStack stack, Level level) {
        // Uses the same presence and dimension checks as useOn but never looks up the block
        // entity, so the result may point at a spot that no longer holds a controller.
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!data.contains(DATA_CONTROLLER_POS) || !data.contains(DATA_CONTROLLER_DIM, Tag.TAG_STRING)) {
            return null;
        }
        String currentDimension = level.dimension().location().toString();
        if (!currentDimension.equals(data.getString(DATA_CONTROLLER_DIM))) {
            return null;
        }
        return BlockPos.of(data.getLong(DATA_CONTROLLER_POS));
    }

    /**
     * Trims whitespace and maps null or blank input to "main": null, "" and "   " all become
     * "main", while " a b " becomes "a b".
     */
    private static String normalizeChannel(String channel) {
        if (channel == null) {
            return "main";
        }
        String normalized = channel.trim();
        return normalized.isEmpty() ? "main" : normalized;
    }
}
