// Stand-in for the game and the mod loader: loads the mod once per JVM, then gives a world (server and client level, two players) to drive.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import io.netty.buffer.Unpooled;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    private static IEventBus modBus;
    private static IEventBus gameBus;
    private static final List<ModContainer> MODS = new ArrayList<>();
    private static final Map<ResourceLocation, PayloadRegistrar.Registration<?>> PAYLOADS = new LinkedHashMap<>();
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> TABS = new LinkedHashMap<>();
    private static Host current;

    private final ServerLevel server;
    private final ClientLevel client;
    private final ServerPlayer player;
    private final LocalPlayer localPlayer;

    private Host() {
        client = new ClientLevel(Level.OVERWORLD);
        server = new ServerLevel(Level.OVERWORLD) {
            // The game sends the block entity's update packet to clients; here the client copy gets the tag at once.
            @Override
            public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
                BlockEntity serverBe = getBlockEntity(pos);
                BlockEntity clientBe = client.getBlockEntity(pos);
                if (serverBe != null && clientBe != null) {
                    clientBe.handleUpdateTag(serverBe.getUpdateTag(registryAccess()), client.registryAccess());
                }
            }
        };
        player = new ServerPlayer(server);
        localPlayer = new LocalPlayer(client);
        // The player starts at the world's spawn.
        standOn(new BlockPos(0, 64, 0));
    }

    /** Loads the mod on the first call in this JVM; every call returns a fresh world and makes it the current one. */
    public static synchronized Host start() {
        if (modBus == null) {
            load();
        }
        Host host = new Host();
        current = host;
        Minecraft.getInstance().level = host.client;
        Minecraft.getInstance().player = host.localPlayer;
        return host;
    }

    public static Host current() {
        if (current == null) {
            throw new IllegalStateException("No host started");
        }
        return current;
    }

    public static IEventBus gameBus() { return gameBus; }
    public static List<ModContainer> mods() { return MODS; }

    /** The server-bound payloads ModNetwork registered, by id. */
    public static Map<ResourceLocation, PayloadRegistrar.Registration<?>> payloads() { return PAYLOADS; }

    /** The stacks each creative tab received. */
    public static Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabs() { return TABS; }

    public ServerLevel server() { return server; }
    public ClientLevel client() { return client; }
    public ServerPlayer player() { return player; }
    public LocalPlayer localPlayer() { return localPlayer; }

    // ---- Loading, as FML does it ----

    private static void load() {
        modBus = BusBuilder.builder().build();
        gameBus = BusBuilder.builder().build();
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                construct(type, new ModContainer(mod.value()));
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
            if (sub != null && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(type);
            }
        }
        initialize(Blocks.class, Items.class, PlainBlocks.class);
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
        modBus.post(new RegisterPayloadHandlersEvent(PAYLOADS));
        for (ResourceKey<CreativeModeTab> tab : List.of(CreativeModeTabs.FUNCTIONAL_BLOCKS, CreativeModeTabs.TOOLS_AND_UTILITIES)) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(event);
            TABS.put(tab, event.getEntries());
        }
        reloadConfigs();
    }

    /** Registers the vanilla content and the plain blocks (their static fields) before any mod registers. */
    private static void initialize(Class<?>... types) {
        try {
            for (Class<?> type : types) {
                MethodHandles.lookup().ensureInitialized(type);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void construct(Class<?> type, ModContainer container) {
        Language.getInstance().loadNamespace(container.getModId());
        MODS.add(container);
        try {
            Constructor<?> ctor = type.getDeclaredConstructor(IEventBus.class, ModContainer.class);
            ctor.setAccessible(true);
            ctor.newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + type.getName(), e);
        }
    }

    /** Every class in the classpath folder that holds META-INF/neoforge.mods.toml. */
    private static List<Class<?>> modClasses() {
        URL toml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) {
            throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
        }
        List<String> names = new ArrayList<>();
        try {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(p -> root.relativize(p).toString().replace('\\', '/')).filter(n -> n.endsWith(".class")).forEach(names::add);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            if (className.endsWith("module-info") || className.endsWith("package-info")) {
                continue;
            }
            try {
                classes.add(Class.forName(className, false, Host.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                System.err.println("[standin] skipping " + className + ": " + e);
            }
        }
        return classes;
    }

    /** Reads config/<file> with NightConfig; a missing file gives an empty config, so every value takes its default. */
    private static void loadConfig(ModConfig config) {
        Path file = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
        Config values = Config.inMemory();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                values = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        config.getSpec().acceptConfig(values);
    }

    /** Reads every registered config file again, as the game does when a config file changes on disk. */
    public static void reloadConfigs() {
        for (ModContainer mod : MODS) {
            mod.getConfigs().forEach(Host::loadConfig);
        }
    }

    // ---- The world, as the game drives it ----

    public Block block(String id) {
        return require(BuiltInRegistries.BLOCK, id);
    }

    public Item item(String id) {
        return require(BuiltInRegistries.ITEM, id);
    }

    private static <T> T require(Registry<T> registry, String id) {
        T value = registry.get(ResourceLocation.parse(id));
        if (value == null) {
            throw new IllegalArgumentException("Not registered: " + id);
        }
        return value;
    }

    /** Sets the block's default state in both levels; each level makes its own block entity. */
    public void place(BlockPos pos, Block block) {
        server.setBlockAndUpdate(pos, block.defaultBlockState());
        client.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    /** The block entity the server level has at pos. */
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T serverBlockEntity(BlockPos pos) {
        return (T) server.getBlockEntity(pos);
    }

    /** The block entity the client level has at pos. */
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T clientBlockEntity(BlockPos pos) {
        return (T) client.getBlockEntity(pos);
    }

    /** Puts the stack in the server player's main hand (the client gets a copy). */
    public void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        syncInventory();
    }

    /** Both copies of the player walk to the top of the block at pos. */
    public void standOn(BlockPos pos) {
        player.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        localPlayer.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
    }

    public void sneak(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        localPlayer.setShiftKeyDown(sneaking);
    }

    /** A right click with the main hand on the block at pos: first on the client, then on the server. Returns the server's result. */
    public InteractionResult use(BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        useItemOn(client, localPlayer, hit);
        InteractionResult result = useItemOn(server, player, hit);
        syncInventory();
        return result;
    }

    /** The game's order: block with the item, then block without it, then the item on the block. */
    private static InteractionResult useItemOn(Level level, Player player, BlockHitResult hit) {
        BlockState state = level.getBlockState(hit.getBlockPos());
        ItemStack stack = player.getMainHandItem();
        boolean hasItem = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isSecondaryUseActive() && hasItem)) {
            ItemInteractionResult itemResult = state.useItemOn(stack, level, player, InteractionHand.MAIN_HAND, hit);
            if (itemResult.consumesAction()) {
                return itemResult.result();
            }
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult blockResult = state.useWithoutItem(level, player, hit);
                if (blockResult.consumesAction()) {
                    return blockResult;
                }
            }
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        return stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    /** n game ticks: server time, server then client block entity tickers, then the client tick event. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.setGameTime(server.getGameTime() + 1);
            tickBlockEntities(server);
            client.setGameTime(server.getGameTime());
            tickBlockEntities(client);
            syncInventory();
            gameBus.post(new ClientTickEvent.Post());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void tickBlockEntities(Level level) {
        for (BlockEntity be : new ArrayList<>(level.blockEntities())) {
            BlockState state = be.getBlockState();
            if (!be.isRemoved() && state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.getTicker(level, state, be.getType());
                if (ticker != null) {
                    ticker.tick(level, be.getBlockPos(), state, be);
                }
            }
        }
    }

    /** The game's inventory sync: the local player gets copies of the server player's stacks. */
    private void syncInventory() {
        Inventory from = player.getInventory();
        Inventory to = localPlayer.getInventory();
        for (int i = 0; i < from.items.size(); i++) {
            to.items.set(i, from.items.get(i).copy());
        }
        to.offhand.set(0, from.offhand.get(0).copy());
        to.selected = from.selected;
    }

    // ---- Network loop-back ----

    /** Encodes the payload with its registered codec, decodes it, and runs its handler for the server player. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.Registration registration = PAYLOADS.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload not registered: " + payload.type().id());
        }
        StreamCodec codec = registration.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        Object received = codec.decode(buf);
        buf.release();
        registration.handler().handle(received, new IPayloadContext() {
            @Override public Player player() { return player; }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
        syncInventory();
    }
}
