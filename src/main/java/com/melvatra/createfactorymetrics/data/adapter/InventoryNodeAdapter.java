/*
 * Builds item samples for a block entity by choosing one of several paths from its runtime class
 * name. Processing and basin classes are read through reflected input and output inventories.
 * Chute, depot and funnel classes each report one stack found by reflected getters or fields. Any
 * other block falls back to its item capability, summarised per item id, and hoppers get a
 * movement estimate on top. Reflection failures read as empty, false or zero, so a missing member
 * weakens the sample instead of throwing.
 */
package com.melvatra.createfactorymetrics.data.adapter;

import com.melvatra.createfactorymetrics.data.NodeType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public final class InventoryNodeAdapter implements NodeAdapter {
    /**
     * Caps the entries kept by sampleHandler after sorting; the slot total still counts every
     * item.
     */
    private static final int MAX_ENTRIES = 64;

    @Override
    public NodeType type() {
        return NodeType.ITEM;
    }

    @Override
    @Nullable
    public SampleResult sample(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null) {
            return null;
        }

        // Matching is on the runtime class name string: the substring tests catch any class in
        // those packages, while the exact tests match only that one class.
        String className = blockEntity.getClass().getName();
        if (className.contains("content.processing") || className.contains("content.kinetics.basin")) {
            // If neither an input nor an output inventory is found, this returns null and the
            // block continues through the checks below, ending at the item capability.
            SampleResult processing = sampleCreateProcessing(blockEntity);
            if (processing != null) {
                return processing;
            }
        }

        if (className.equals("com.simibubi.create.content.logistics.chute.ChuteBlockEntity")) {
            ItemStack held = invokeItemStack(blockEntity, "getItem");
            if (held == null || held.isEmpty()) {
                return null;
            }
            // Chute and depot report the held stack's size as the count, with movement 0 but
            // always active.
            return singleStackResult(blockEntity, held, held.getCount(), 0, true);
        }
        if (className.equals("com.simibubi.create.content.logistics.depot.DepotBlockEntity")) {
            ItemStack held = invokeItemStack(blockEntity, "getHeldItem");
            if (held == null || held.isEmpty()) {
                return null;
            }
            return singleStackResult(blockEntity, held, held.getCount(), 0, true);
        }
        if (className.equals("com.simibubi.create.content.logistics.funnel.FunnelBlockEntity")) {
            ItemStack filter = funnelFilter(blockEntity);
            // The funnel counts as pulsing when hasFlap is true or the flap offset exceeds 0.025
            // in either direction.
            boolean pulsing = invokeBoolean(blockEntity, "hasFlap") || Math.abs(invokeFloat(blockEntity, "getFlapOffset")) > 0.025f;
            // Movement is at least 1 while pulsing: getAmountToExtract returning 0, or missing,
            // still gives 1, and returning 16 gives 16.
            long moved = pulsing ? Math.max(1, invokeInt(blockEntity, "getAmountToExtract")) : 0;
            // With no filter, an idle funnel yields null, while a pulsing one reports under the
            // block's id and name with count 0.
            if (filter == null || filter.isEmpty()) {
                return moved > 0 ? singleStackResult(blockEntity, ItemStack.EMPTY, 0, moved, pulsing) : null;
            }
            return singleStackResult(blockEntity, filter, 0, moved, pulsing);
        }

        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        if (handler != null) {
            SampleResult base = sampleHandler(handler);
            // Hoppers keep the handler's count and entries but replace movement with the estimate,
            // and become active if that estimate is positive.
            if (blockEntity instanceof HopperBlockEntity) {
                long moved = hopperPulseEstimate(blockEntity, base.count(), base.entries());
                boolean active = moved > 0 || base.active();
                return new SampleResult(base.count(), moved, active, base.entries());
            }
            return base;
        }
        return null;
    }

    @Nullable
    private SampleResult sampleCreateProcessing(BlockEntity blockEntity) {
        // Each name is tried first as a public method, then as a declared field, and the first
        // IItemHandler or NonNullList found wins.
        IItemHandler input = reflectiveItemHandler(blockEntity, "getInputInventory", "getInputHandler", "getInputItems");
        IItemHandler output = reflectiveItemHandler(blockEntity, "getOutputInventory", "getOutputHandler", "getOutputItems");
        if (input == null && output == null) {
            return null;
        }

        long inCount = input == null ? 0 : countItems(input);
        long outCount = output == null ? 0 : countItems(output);
        // Movement is a 0/1 flag from a positive recipe duration, applied only to an entry that
        // holds items.
        long moved = invokeInt(blockEntity, "getRecipeDuration") > 0 ? 1 : 0;
        List<SampleEntry> entries = new ArrayList<>(2);
        entries.add(new SampleEntry("processing_input", "Processing Input", inCount, inCount > 0 ? moved : 0));
        entries.add(new SampleEntry("processing_output", "Processing Output", outCount, outCount > 0 ? moved : 0));
        // The sample is active whenever any items are present, even if no recipe is running.
        boolean active = moved > 0 || inCount > 0 || outCount > 0;
        return new SampleResult(inCount + outCount, moved, active, entries);
    }

    private SampleResult sampleHandler(IItemHandler handler) {
        long total = 0;
        Map<String, EntryAccumulator> entries = new LinkedHashMap<>();
        // getSlots is re-read on each iteration; empty stacks add 0 to the total and are skipped
        // before the registry lookup.
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            total += stack.getCount();
            if (stack.isEmpty()) {
                continue;
            }

            ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
            String id = key == null ? "unknown" : key.toString();
            // Entries are grouped by item id, the display name comes from the first stack seen for
            // that id, and amounts add up across slots.
            EntryAccumulator accumulator = entries.computeIfAbsent(id, ignored -> new EntryAccumulator(stack.getHoverName().getString()));
            accumulator.amount += stack.getCount();
        }

        List<SampleEntry> summary = new ArrayList<>(entries.size());
        for (Map.Entry<String, EntryAccumulator> entry : entries.entrySet()) {
            EntryAccumulator value = entry.getValue();
            summary.add(new SampleEntry(entry.getKey(), value.displayName, value.amount));
        }
        // Entries sort by amount descending, with ties broken by display name ascending; for
        // example, 10 Cobblestone and 10 Andesite place Andesite first.
        summary.sort(Comparator.comparingLong(SampleEntry::amount).reversed().thenComparing(SampleEntry::displayName));
        if (summary.size() > MAX_ENTRIES) {
            // The subList view is copied, so the returned list no longer depends on the larger
            // one.
            summary = new ArrayList<>(summary.subList(0, MAX_ENTRIES));
        }
        // Movement is 0 and the sample is inactive here; the hopper branch of sample adds movement
        // afterwards.
        return new SampleResult(total, 0, false, summary);
    }

    private long countItems(IItemHandler handler) {
        long total = 0;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            total += handler.getStackInSlot(slot).getCount();
        }
        return total;
    }

    /**
     * Returns 1 while the hopper's reflected cooldown is positive, otherwise 1 only if it holds
     * items; a missing getCooldownTime reads as 0.
     */
    private long hopperPulseEstimate(BlockEntity blockEntity, long totalCount, List<SampleEntry> entries) {
        int cooldown = invokeInt(blockEntity, "getCooldownTime");
        if (cooldown > 0) {
            return 1;
        }
        return totalCount > 0 && !entries.isEmpty() ? 1 : 0;
    }

    private SampleResult singleStackResult(BlockEntity blockEntity, ItemStack stack, long amount, long movementAmount, boolean active) {
        // An empty stack falls back to the block's registry id with a _transport suffix and the
        // block's own name, so a filterless funnel entry still has a label.
        String id = stack.isEmpty() ? blockId(blockEntity) : itemId(stack);
        String name = stack.isEmpty() ? blockName(blockEntity) : stack.getHoverName().getString();
        return new SampleResult(amount, movementAmount, active, List.of(new SampleEntry(id, name, amount, movementAmount)));
    }

    private String itemId(ItemStack stack) {
        if (stack.isEmpty()) {
            return "transport";
        }
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return key == null ? "unknown" : key.toString();
    }

    private String blockId(BlockEntity blockEntity) {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(blockEntity.getBlockState().getBlock());
        // Example: a block keyed example:funnel yields example:funnel_transport.
        return key == null ? "unknown_transport" : key + "_transport";
    }

    private String blockName(BlockEntity blockEntity) {
        return blockEntity.getBlockState().getBlock().getName().getString();
    }

    /**
     * Reads the filtering field declared on the exact runtime class, so superclass fields are not
     * searched, then calls its public getFilter; any failure or non-stack result gives an empty
     * stack.
     */
    private ItemStack funnelFilter(BlockEntity blockEntity) {
        try {
            Field filteringField = blockEntity.getClass().getDeclaredField("filtering");
            filteringField.setAccessible(true);
            Object filtering = filteringField.get(blockEntity);
            if (filtering == null) {
                return ItemStack.EMPTY;
            }
            Method getFilter = filtering.getClass().getMethod("getFilter");
            Object value = getFilter.invoke(filtering);
            return value instanceof ItemStack stack ? stack : ItemStack.EMPTY;
        } catch (ReflectiveOperationException ignored) {
            return ItemStack.EMPTY;
        }
    }

    /**
     * Any missing method, failure or non-ItemStack value becomes an empty stack, which callers
     * treat as nothing held.
     */
    private ItemStack invokeItemStack(BlockEntity blockEntity, String methodName) {
        try {
            Method method = blockEntity.getClass().getMethod(methodName);
            Object value = method.invoke(blockEntity);
            return value instanceof ItemStack stack ? stack : ItemStack.EMPTY;
        } catch (ReflectiveOperationException ignored) {
            return ItemStack.EMPTY;
        }
    }

    @Nullable
    private IItemHandler reflectiveItemHandler(BlockEntity blockEntity, String... methodNames) {
        for (String methodName : methodNames) {
            try {
                Method method = blockEntity.getClass().getMethod(methodName);
                Object value = method.invoke(blockEntity);
                if (value instanceof IItemHandler handler) {
                    return handler;
                }
                if (value instanceof NonNullList<?> list) {
                    return asListItemHandler(list);
                }
            } catch (ReflectiveOperationException ignored) {
            }
            try {
                Field field = blockEntity.getClass().getDeclaredField(methodName);
                field.setAccessible(true);
                Object value = field.get(blockEntity);
                if (value instanceof IItemHandler handler) {
                    return handler;
                }
                if (value instanceof NonNullList<?> list) {
                    return asListItemHandler(list);
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }

    /**
     * Wraps the list's ItemStack elements, collected once, as a read-only handler: insert returns
     * the stack unchanged, extract returns empty, and every slot reports a limit of 64.
     */
    private IItemHandler asListItemHandler(NonNullList<?> list) {
        List<ItemStack> stacks = list.stream()
                .filter(ItemStack.class::isInstance)
                .map(ItemStack.class::cast)
                .toList();

        return new IItemHandler() {
            @Override
            public int getSlots() {
                return stacks.size();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                // Out-of-range slots return an empty stack instead of throwing.
                return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : ItemStack.EMPTY;
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                return stack;
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                return ItemStack.EMPTY;
            }

            @Override
            public int getSlotLimit(int slot) {
                return 64;
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return true;
            }
        };
    }

    /**
     * Only an actual true result counts; a missing method or a non-Boolean value gives false.
     */
    private boolean invokeBoolean(BlockEntity blockEntity, String methodName) {
        try {
            Method method = blockEntity.getClass().getMethod(methodName);
            Object value = method.invoke(blockEntity);
            return value instanceof Boolean bool && bool;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /**
     * Non-integer numbers are truncated by intValue, and failures give 0.
     */
    private int invokeInt(BlockEntity blockEntity, String methodName) {
        try {
            Method method = blockEntity.getClass().getMethod(methodName);
            Object value = method.invoke(blockEntity);
            return value instanceof Number number ? number.intValue() : 0;
        } catch (ReflectiveOperationException ignored) {
            return 0;
        }
    }

    private float invokeFloat(BlockEntity blockEntity, String methodName) {
        try {
            Method method = blockEntity.getClass().getMethod(methodName);
            Object value = method.invoke(blockEntity);
            return value instanceof Number number ? number.floatValue() : 0f;
        } catch (ReflectiveOperationException ignored) {
            return 0f;
        }
    }

    /**
     * Mutable running total per item id, used only within sampleHandler.
     */
    private static final class EntryAccumulator {
        private final String displayName;
        private long amount;

        private EntryAccumulator(String displayName) {
            this.displayName = displayName;
        }
    }
}
