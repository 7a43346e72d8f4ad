// Stand-in for the game host: loads the mod as NeoForge would, makes an integrated world with its user, and does the
// user's actions (use, place, break, wrench, value-box clicks) and ticks the way the game does.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.CreateMobFarmingClient;
import com.obdavo.createmobfarming.compat.jade.CMFJadePlugin;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import snownee.jade.api.IWailaClientRegistration;

public final class Game {
    /** The mod's entry classes, in the order NeoForge constructs them (common, then client). */
    private static final List<Class<?>> MOD_CLASSES = List.of(CreateMobFarming.class, CreateMobFarmingClient.class);
    private static final List<Class<?>> JADE_PLUGINS = List.of(CMFJadePlugin.class);
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registries.DATA_COMPONENT_TYPE, Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
            NeoForgeRegistries.Keys.ATTACHMENT_TYPES, Registries.CREATIVE_MODE_TAB);
    private static final MultiBufferSource BUFFERS = type -> new VertexConsumer() {
    };
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 0xA0000;

    static {
        // The event bus logs through log4j-api; its simple logger spares the missing-implementation warning.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private static IEventBus modBus;
    private static ModContainer container;

    private final ServerLevel level;
    private final ClientLevel clientLevel;
    private final ServerPlayer player;
    private final Player clientPlayer;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    private Game() {
        for (ModConfig config : container.getConfigs()) {
            if (config.type() == ModConfig.Type.SERVER)
                config.spec().load();
        }
        level = new ServerLevel();
        clientLevel = new ClientLevel(level);
        player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "Player"));
        clientPlayer = new Player(clientLevel, player.getGameProfile());
        level.addFreshEntity(player);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = clientLevel;
        minecraft.player = clientPlayer;
        minecraft.setScreen(null);
        PacketDistributor.connect(() -> player);
    }

    /** Loads the mod (once per run) and makes a fresh world with its user, server config at its defaults. */
    public static synchronized Game start() {
        if (container == null)
            loadMod();
        return new Game();
    }

    private static void loadMod() {
        modBus = BusBuilder.builder().build();
        container = new ModContainer(MOD_CLASSES.getFirst().getAnnotation(Mod.class).value());
        for (Class<?> modClass : MOD_CLASSES)
            construct(modClass);

        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER)
            modBus.post(new RegisterEvent(key, BuiltInRegistries.registry(key)));
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        modBus.post(new RegisterPayloadHandlersEvent());

        // The client's part: renderers, Ponder and Jade.
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        PonderIndex.registerAll();
        JADE_PLUGINS.forEach(IWailaClientRegistration.JADE::load);
    }

    // NeoForge passes the constructor whatever of the mod bus and the container it declares, in any order.
    private static void construct(Class<?> modClass) {
        Constructor<?> constructor = modClass.getDeclaredConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++)
            args[i] = types[i] == IEventBus.class ? modBus : container;
        try {
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }

    public static ModContainer modContainer() {
        return container;
    }

    /** The mod's config screen, made through its extension point, as the mod list's config button does. */
    public static Screen configScreen() {
        return container.getCustomExtension(IConfigScreenFactory.class)
                .map(factory -> factory.createScreen(container, null)).orElse(null);
    }

    public ServerLevel level() {
        return level;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public ServerPlayer player() {
        return player;
    }

    public Player clientPlayer() {
        return clientPlayer;
    }

    // --- Ticking ---

    /** Runs n game ticks: the server level, then the client (its tick and ClientTickEvent.Post), then inventory sync. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            level.tick();
            Minecraft.getInstance().tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            syncInventory();
        }
    }

    /** Copies the server player's inventory, hands, game mode and sneaking to the client player, as the game would. */
    public void syncInventory() {
        Inventory from = player.getInventory();
        Inventory to = clientPlayer.getInventory();
        for (int slot = 0; slot < from.getContainerSize(); slot++)
            to.setItem(slot, from.getItem(slot).copy());
        to.selected = from.selected;
        clientPlayer.setGameMode(player.gameMode());
        clientPlayer.setShiftKeyDown(player.isShiftKeyDown());
        clientPlayer.setPos(player.getX(), player.getY(), player.getZ());
        clientPlayer.setYRot(player.getYRot());
        clientPlayer.setXRot(player.getXRot());
    }

    // --- The user's actions ---

    /** A hit on the middle of a block's face. */
    public static BlockHitResult hit(BlockPos pos, Direction face) {
        return new BlockHitResult(Vec3.atCenterOf(pos).relative(face, 0.5), face, pos, false);
    }

    public InteractionResult useItemOn(InteractionHand hand, BlockPos pos, Direction face) {
        return useItemOn(hand, hit(pos, face));
    }

    /**
     * Right-clicks a block: on the client, then on the server, the RightClickBlock event, the block's use with the
     * item, then without it. The item's own use (placing a block) runs on the server: the client level is a view
     * of the server's, so a client-side placement would place twice.
     */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        syncInventory();
        useOnBlock(clientPlayer, clientLevel, hand, hit);
        InteractionResult result = useOnBlock(player, level, hand, hit);
        if (result == null) {
            ItemStack stack = player.getItemInHand(hand);
            result = stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hit));
        }
        syncInventory();
        return result;
    }

    // Null when neither the event nor the block took the click.
    private static InteractionResult useOnBlock(Player user, Level world, InteractionHand hand, BlockHitResult hit) {
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(user, hand, hit.getBlockPos(), hit));
        if (event.isCanceled())
            return event.getCancellationResult();
        BlockState state = world.getBlockState(hit.getBlockPos());
        ItemStack stack = user.getItemInHand(hand);
        boolean bypass = user.isShiftKeyDown() && (!user.getMainHandItem().isEmpty() || !user.getOffhandItem().isEmpty());
        if (bypass)
            return null;
        ItemInteractionResult withItem = state.useItemOn(stack, world, user, hand, hit);
        if (withItem.consumesAction())
            return withItem.result();
        if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
            InteractionResult without = state.useWithoutItem(world, user, hit);
            if (without.consumesAction())
                return without;
        }
        return null;
    }

    /**
     * Places the held block item into the free (replaceable) pos, as a click on the given face of the block
     * behind it: the item's use, on the server.
     */
    public InteractionResult placeBlock(InteractionHand hand, BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).relative(face.getOpposite(), 0.5), face, pos, false);
        InteractionResult result = player.getItemInHand(hand).useOn(new UseOnContext(player, hand, hit));
        syncInventory();
        return result;
    }

    /** Right-clicks the air: RightClickItem on the client, then on the server (no item here has a use of its own). */
    public InteractionResult useItem(InteractionHand hand) {
        syncInventory();
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(clientPlayer, hand));
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        syncInventory();
        return event.isCanceled() ? event.getCancellationResult() : InteractionResult.PASS;
    }

    /** Right-clicks an entity: EntityInteract on the client, then on the server. */
    public InteractionResult interactEntity(InteractionHand hand, Entity target) {
        syncInventory();
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(clientPlayer, hand, target));
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target));
        syncInventory();
        return event.isCanceled() ? event.getCancellationResult() : InteractionResult.PASS;
    }

    /** Breaks a block as the user: the block's playerWillDestroy, then its removal. */
    public void breakBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        state.getBlock().playerWillDestroy(level, pos, state, player);
        level.removeBlock(pos, false);
        syncInventory();
    }

    /** A wrench click on the block's face: IWrenchable.onWrenched on the server. */
    public InteractionResult wrench(BlockPos pos, Direction face) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof IWrenchable wrenchable))
            return InteractionResult.PASS;
        InteractionResult result = wrenchable.onWrenched(state,
                new UseOnContext(player, InteractionHand.MAIN_HAND, hit(pos, face)));
        syncInventory();
        return result;
    }

    /** A click on a value-box slot: onShortInteract of the first active behaviour whose slot takes the hit. */
    public boolean clickValueBox(InteractionHand hand, BlockHitResult hit) {
        if (!(level.getBlockEntity(hit.getBlockPos()) instanceof SmartBlockEntity smart))
            return false;
        for (BlockEntityBehaviour behaviour : smart.getAllBehaviours()) {
            if (behaviour instanceof ValueSettingsBehaviour box && box.isActive()
                    && !box.bypassesInput(player.getMainHandItem()) && box.testHit(hit.getLocation())) {
                box.onShortInteract(player, hand, hit.getDirection(), hit);
                syncInventory();
                return true;
            }
        }
        return false;
    }

    // --- Rendering (nothing is drawn; renderers run against a PoseStack) ---

    /** Renders the block entity at pos with its registered renderer; false when it has none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean renderBlockEntity(BlockPos pos, PoseStack poseStack, float partialTick) {
        BlockEntity blockEntity = clientLevel.getBlockEntity(pos);
        if (blockEntity == null)
            return false;
        BlockEntityRendererProvider provider =
                EntityRenderersEvent.RegisterRenderers.blockEntityRenderers().get(blockEntity.getType());
        if (provider == null)
            return false;
        BlockEntityRenderer renderer = renderers.computeIfAbsent(blockEntity.getType(),
                type -> provider.create(new BlockEntityRendererProvider.Context()));
        renderer.render(blockEntity, partialTick, poseStack, BUFFERS, FULL_BRIGHT, NO_OVERLAY);
        return true;
    }

    /** Posts RenderLivingEvent.Pre and Post around a living entity's (undrawn) model. */
    public void renderEntity(LivingEntity entity, PoseStack poseStack, float partialTick) {
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, partialTick, poseStack, BUFFERS, FULL_BRIGHT));
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, partialTick, poseStack, BUFFERS, FULL_BRIGHT));
    }
}
