// Stand-in world content for the start and the tests: plain blocks holding items, fluid, energy (standin:*, minecraft:hopper, create:chute, create:depot, create:andesite_funnel, create:basin) or rotation (create:shaft, create:mechanical_press, Create kinetic blocks).
package standin;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.logistics.chute.ChuteBlockEntity;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.logistics.funnel.FunnelBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

public final class PlainBlocks {
    public static final BlockEntityType<Inventory> INVENTORY = register("standin:inventory", Inventory::new);
    public static final BlockEntityType<Tank> TANK = register("standin:tank", Tank::new);
    public static final BlockEntityType<EnergyCell> ENERGY_CELL = register("standin:energy_cell", EnergyCell::new);
    public static final BlockEntityType<Kinetic> KINETIC = register("create:shaft", Kinetic::new);
    // Ids the mod groups otherwise: a transport inventory (a hopper) and a Create processing machine (the plain kinetic block).
    public static final BlockEntityType<Hopper> HOPPER = register("minecraft:hopper", Hopper::new);
    /**
     * Unlike Create, which gives the mechanical press its own block entity class, this id builds a
     * plain Kinetic. Its constructor passes KINETIC, so the entity carries the shaft's type and
     * not PRESS.
     */
    public static final BlockEntityType<Kinetic> PRESS = register("create:mechanical_press", Kinetic::new);
    // Create's item blocks, which the mod reads by class name.
    public static final BlockEntityType<ChuteBlockEntity> CHUTE = register("create:chute",
            (pos, state) -> new ChuteBlockEntity(PlainBlocks.CHUTE, pos, state));
    public static final BlockEntityType<DepotBlockEntity> DEPOT = register("create:depot",
            (pos, state) -> new DepotBlockEntity(PlainBlocks.DEPOT, pos, state));
    public static final BlockEntityType<FunnelBlockEntity> FUNNEL = register("create:andesite_funnel",
            (pos, state) -> new FunnelBlockEntity(PlainBlocks.FUNNEL, pos, state));
    public static final BlockEntityType<BasinBlockEntity> BASIN = register("create:basin",
            (pos, state) -> new BasinBlockEntity(PlainBlocks.BASIN, pos, state));

    private PlainBlocks() {
    }

    /** Registers the block and its block entity type under the same id. */
    private static <T extends BlockEntity> BlockEntityType<T> register(String name, BlockEntityType.BlockEntitySupplier<T> factory) {
        ResourceLocation id = ResourceLocation.parse(name);
        PlainBlock block = Registry.register(BuiltInRegistries.BLOCK, id, new PlainBlock());
        BlockEntityType<T> type = BlockEntityType.Builder.<T>of(factory, block).build(null);
        block.type = type;
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, type);
    }

    static final class PlainBlock extends Block implements EntityBlock {
        BlockEntityType<?> type;

        PlainBlock() {
            // Every id here gets a block with default properties. So the hopper, chute, depot,
            // funnel, basin and shaft have none of the facing or axis state of the Minecraft and
            // Create blocks.
            super(BlockBehaviour.Properties.of());
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return type.create(pos, state);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T offer(BlockCapability<T, ?> asked, BlockCapability<?, ?> offered, Object handler) {
        return asked == offered ? (T) handler : null;
    }

    /** Nine slots of up to 64 items. */
    public static final class Inventory extends BlockEntity implements IItemHandler {
        private final NonNullList<ItemStack> stacks = NonNullList.withSize(9, ItemStack.EMPTY);

        public Inventory(BlockPos pos, BlockState state) {
            super(INVENTORY, pos, state);
        }

        @Override
        public <T, C> T getCapability(BlockCapability<T, C> capability, C context) {
            return offer(capability, Capabilities.ItemHandler.BLOCK, this);
        }

        public void setStackInSlot(int slot, ItemStack stack) {
            stacks.set(slot, stack);
            setChanged();
        }

        @Override public int getSlots() { return stacks.size(); }
        @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
        @Override public int getSlotLimit(int slot) { return 64; }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            ItemStack existing = stacks.get(slot);
            if (stack.isEmpty() || (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack))) {
                return stack;
            }
            int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - existing.getCount();
            int moved = Math.min(Math.max(room, 0), stack.getCount());
            if (moved == 0) {
                return stack;
            }
            if (!simulate) {
                setStackInSlot(slot, stack.copyWithCount(existing.getCount() + moved));
            }
            return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack existing = stacks.get(slot);
            int taken = Math.min(amount, existing.getCount());
            if (taken <= 0) {
                return ItemStack.EMPTY;
            }
            if (!simulate) {
                setStackInSlot(slot, existing.getCount() == taken ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - taken));
            }
            return existing.copyWithCount(taken);
        }
    }

    /** A hopper whose items are a plain inventory, offered as its item capability. */
    public static final class Hopper extends HopperBlockEntity {
        private final Inventory items;

        public Hopper(BlockPos pos, BlockState state) {
            super(HOPPER, pos, state);
            items = new Inventory(pos, state);
        }

        public Inventory items() {
            return items;
        }

        @Override
        public <T, C> T getCapability(BlockCapability<T, C> capability, C context) {
            // A vanilla hopper exposes its own five slots. Here the capability is a separate
            // nine-slot Inventory, built with the INVENTORY type at the same position, and the
            // hopper's own container is not seen through it.
            return offer(capability, Capabilities.ItemHandler.BLOCK, items);
        }
    }

    /** One tank of 16000 mB. */
    public static final class Tank extends BlockEntity implements IFluidHandler {
        private int amount;

        public Tank(BlockPos pos, BlockState state) {
            super(TANK, pos, state);
        }

        @Override
        public <T, C> T getCapability(BlockCapability<T, C> capability, C context) {
            return offer(capability, Capabilities.FluidHandler.BLOCK, this);
        }

        public void setAmount(int amount) {
            this.amount = Math.max(0, Math.min(amount, 16000));
            setChanged();
        }

        @Override public int getTanks() { return 1; }
        @Override public FluidStack getFluidInTank(int tank) { return new FluidStack(amount); }
    }

    /** A Forge Energy buffer of 100000 FE that can receive and extract. */
    public static final class EnergyCell extends BlockEntity implements IEnergyStorage {
        private int energy;

        public EnergyCell(BlockPos pos, BlockState state) {
            super(ENERGY_CELL, pos, state);
        }

        @Override
        public <T, C> T getCapability(BlockCapability<T, C> capability, C context) {
            return offer(capability, Capabilities.EnergyStorage.BLOCK, this);
        }

        public void setEnergy(int energy) {
            this.energy = Math.max(0, Math.min(energy, 100000));
            setChanged();
        }

        @Override public int getEnergyStored() { return energy; }
        @Override public boolean canExtract() { return true; }
        @Override public boolean canReceive() { return true; }
    }

    /** A Create kinetic block (a shaft) whose speed and stress values are set by hand. */
    public static final class Kinetic extends KineticBlockEntity {
        public Kinetic(BlockPos pos, BlockState state) {
            super(KINETIC, pos, state);
        }

        public void setSpeed(float speed) { this.speed = speed; sendData(); }
        public void setStressImpact(float impact) { this.stressImpact = impact; sendData(); }
        public void setAddedCapacity(float capacity) { this.addedCapacity = capacity; sendData(); }
        public void setOverStressed(boolean overStressed) { this.overStressed = overStressed; sendData(); }
    }
}
