// Stand-in start: loads the mod on the stand-in host, sets down a small factory, uses it as a player would, draws both screens to PNGs and prints what happens.
package standin;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Places the controller, the monitor, three inventories, a tank, an energy cell and a shaft, and
 * links the tool on the controller before the buffer, tank, cell and shaft. Fifteen 20-tick steps
 * follow, each taking 12 iron from source slot second % 9. Afterwards the source holds 396 items,
 * the sink 180, the buffer 56, the tank 7500 mB and the cell 30000 FE. The window size is set
 * before either screen is opened and drawn.
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        Host host = Host.start();
        Host.mods().forEach(mod -> say("loaded mod " + mod.getModId() + ", configs: " + mod.getConfigs().size()));
        Host.creativeTabs().forEach((tab, stacks) -> say("creative tab " + tab.location() + ": " + stacks));

        BlockPos controller = new BlockPos(0, 64, 0);
        BlockPos monitor = new BlockPos(12, 64, 0);
        BlockPos source = monitor.offset(3, 0, 0);
        BlockPos buffer = monitor.offset(-2, 0, 4);
        BlockPos sink = monitor.offset(0, 1, -6);
        BlockPos tank = new BlockPos(0, 64, 3);
        BlockPos cell = new BlockPos(0, 64, 5);
        BlockPos shaft = new BlockPos(0, 64, 7);
        host.place(controller, host.block("create_factory_metrics:controller"));
        host.place(monitor, host.block("create_factory_metrics:inventory_monitor"));
        for (BlockPos pos : List.of(source, buffer, sink)) {
            host.place(pos, host.block("standin:inventory"));
        }
        host.place(tank, host.block("standin:tank"));
        host.place(cell, host.block("standin:energy_cell"));
        host.place(shaft, host.block("create:shaft"));
        PlainBlocks.Inventory src = host.serverBlockEntity(source);
        PlainBlocks.Inventory mid = host.serverBlockEntity(buffer);
        PlainBlocks.Inventory dst = host.serverBlockEntity(sink);
        PlainBlocks.Tank fluid = host.serverBlockEntity(tank);
        PlainBlocks.EnergyCell energy = host.serverBlockEntity(cell);
        PlainBlocks.Kinetic kinetic = host.serverBlockEntity(shaft);
        for (int slot = 0; slot < src.getSlots(); slot++) {
            src.setStackInSlot(slot, new ItemStack(Items.IRON_INGOT, 64));
        }
        mid.setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 40));
        kinetic.setSpeed(-32);
        kinetic.setStressImpact(4);
        say("placed controller " + controller + ", monitor " + monitor + ", inventories " + List.of(source, buffer, sink)
                + ", tank " + tank + ", energy cell " + cell + ", kinetic block " + shaft);

        host.hold(new ItemStack(host.item("create_factory_metrics:area_selection_tool")));
        say("use link tool on controller -> " + host.use(controller, Direction.UP)
                + ", tool data " + host.player().getMainHandItem().get(DataComponents.CUSTOM_DATA));
        // The hub tracks the buffer, the tank, the cell and the shaft; the monitor finds all three inventories itself.
        for (BlockPos pos : List.of(buffer, tank, cell, shaft)) {
            say("use link tool on " + pos + " -> " + host.use(pos, Direction.UP));
        }

        // A factory at work: iron moves from the source to the sink, the buffer fills and empties, the tank fills and the cell charges.
        for (int second = 1; second <= 15; second++) {
            ItemStack moved = src.extractItem(second % 9, 12, false);
            for (int slot = 0; slot < dst.getSlots() && !moved.isEmpty(); slot++) {
                moved = dst.insertItem(slot, moved, false);
            }
            if (second % 6 < 3) {
                mid.insertItem(1, new ItemStack(Items.COBBLESTONE, 8), false);
            } else {
                mid.extractItem(1, 8, false);
            }
            fluid.setAmount(second * 500);
            energy.setEnergy(second * 2000);
            kinetic.setOverStressed(second == 10);
            host.tick(20);
        }
        say("ran " + host.server().getGameTime() + " ticks; items: source " + count(src) + ", buffer " + count(mid) + ", sink " + count(dst)
                + "; tank " + fluid.getFluidInTank(0).getAmount() + " mB; cell " + energy.getEnergyStored() + " FE");
        say("client copy of the controller: " + host.clientBlockEntity(controller).saveWithoutMetadata(host.client().registryAccess())
                .getList("nodes", Tag.TAG_COMPOUND).size() + " tracked nodes");

        host.hold(ItemStack.EMPTY);
        host.sneak(true);
        say("sneak-use monitor with empty hand -> " + host.use(monitor, Direction.UP));
        host.sneak(false);
        say("the player was told:");
        host.player().messages().forEach(message -> say("  " + message.getString()));

        // Each screen opens as a player opens it (an empty hand, not sneaking), ticks once and is drawn (1920x1080, GUI scale 2).
        Client.setWindow(1920, 1080, 2);
        say("use controller -> " + host.use(controller, Direction.UP));
        say("click the hub's '+ channel' button -> " + Client.click(455, 84));
        screenshot("metrics_hub");
        say("use monitor -> " + host.use(monitor, Direction.UP));
        screenshot("inventory_monitor");
        Minecraft.getInstance().setScreen(null);
    }

    private static void screenshot(String name) {
        Path file = FMLPaths.GAMEDIR.get().resolve("screens").resolve(name + ".png");
        Client.tickClient();
        Client.writePng(Client.renderScreen(), file);
        say(Minecraft.getInstance().screen.getClass().getSimpleName() + " drawn to " + file);
    }

    private static int count(PlainBlocks.Inventory inventory) {
        int total = 0;
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            total += inventory.getStackInSlot(slot).getCount();
        }
        return total;
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
