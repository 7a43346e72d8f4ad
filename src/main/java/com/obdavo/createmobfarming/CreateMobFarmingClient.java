/*
 * Sets up the client side and is loaded only on the physical client. It registers a config screen
 * factory, forces the partial models to load and adds the Ponder plugin. It registers four block
 * entity renderers on the mod bus and subscribes game-bus listeners for client ticks, Entity
 * Filter right-clicks and the harness renderer. It also gives the Critterport and Entity Observer
 * screen handles an opener that shows their screen for a given block entity, which lets code in
 * the content packages open these screens through the handles.
 */
package com.obdavo.createmobfarming;

import com.obdavo.createmobfarming.client.CMFPartialModels;
import com.obdavo.createmobfarming.client.CritterportHarnessRenderer;
import com.obdavo.createmobfarming.client.CritterportRenderer;
import com.obdavo.createmobfarming.client.CritterportScreen;
import com.obdavo.createmobfarming.client.EntityFilterScreen;
import com.obdavo.createmobfarming.client.EntityObserverBoxRenderer;
import com.obdavo.createmobfarming.client.EntityObserverRenderer;
import com.obdavo.createmobfarming.client.EntityObserverScreen;
import com.obdavo.createmobfarming.client.FilterSlotRenderer;
import com.obdavo.createmobfarming.client.MechanicalBladeRenderer;
import com.obdavo.createmobfarming.client.MobGateRenderer;
import com.obdavo.createmobfarming.client.ponder.CMFPonderPlugin;
import com.obdavo.createmobfarming.content.critterport.CritterportScreenHandle;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverScreenHandle;
import com.obdavo.createmobfarming.registry.CMFBlockEntities;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Client-only bootstrap. {@code dist = CLIENT} ensures this class — and therefore every
 * client-only registration it triggers — is never loaded on a dedicated server.
 */
@Mod(value = CreateMobFarming.MODID, dist = Dist.CLIENT)
public final class CreateMobFarmingClient {

    /**
     * NeoForge supplies constructor arguments by type, so the order here can differ from the
     * common bootstrap's without effect.
     */
    public CreateMobFarmingClient(ModContainer container, IEventBus modEventBus) {
        // ConfigurationScreen::new builds NeoForge's generic screen from this mod's registered
        // configs, reached from the mod list.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // init() has an empty body; calling it only forces the class to load, so its static
        // PartialModel fields exist before models are baked.
        CMFPartialModels.init();
        PonderIndex.addPlugin(new CMFPonderPlugin());

        // Block entity renderers are registered through a mod-bus event, not the game bus.
        modEventBus.addListener(CreateMobFarmingClient::registerRenderers);

        // addListener infers the event type from each method's parameter, so these methods need no
        // @SubscribeEvent.
        NeoForge.EVENT_BUS.addListener(CreateMobFarmingClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(CreateMobFarmingClient::onRightClickItem);
        // Draws the harness chain and lean for mobs riding a Critterport.
        NeoForge.EVENT_BUS.register(CritterportHarnessRenderer.class);

        // The opener receives the block entity and replaces whatever screen is currently shown.
        CritterportScreenHandle.setOpener(bec -> Minecraft.getInstance().setScreen(new CritterportScreen(bec)));
        EntityObserverScreenHandle.setOpener(bec -> Minecraft.getInstance().setScreen(new EntityObserverScreen(bec)));
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each renderer factory is called with a provider context when renderers are built; the
        // block entity types are already registered when this event fires.
        event.registerBlockEntityRenderer(CMFBlockEntities.MECHANICAL_BLADE.get(), MechanicalBladeRenderer::new);
        event.registerBlockEntityRenderer(CMFBlockEntities.MOB_GATE.get(), MobGateRenderer::new);
        event.registerBlockEntityRenderer(CMFBlockEntities.ENTITY_OBSERVER.get(), EntityObserverRenderer::new);
        event.registerBlockEntityRenderer(CMFBlockEntities.CRITTERPORT.get(), CritterportRenderer::new);
    }

    /** Ticks the client-side filter slot and observer box renderers. */
    private static void onClientTick(ClientTickEvent.Post event) {
        // Post fires after every client tick, so both renderers advance once per tick.
        FilterSlotRenderer.tick();
        EntityObserverBoxRenderer.tick();
    }

    /** Opens the Entity Filter screen when the player right-clicks a filter in the main hand without sneaking. */
    private static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // RightClickItem fires on both logical sides, and only the client can show a screen.
        if (!event.getEntity().level().isClientSide()) return; // run on the client only; the server does nothing here
        // An off-hand use or a sneaking use falls through to the item's normal behaviour.
        if (event.getHand() != InteractionHand.MAIN_HAND || event.getEntity().isShiftKeyDown()) return;
        ItemStack stack = event.getItemStack();
        if (!EntityFilterItem.isFilter(stack)) return;
        // Cancel the use so the item isn't also used normally.
        event.setCanceled(true);
        // The screen receives the main-hand stack taken from the event.
        Minecraft.getInstance().setScreen(new EntityFilterScreen(stack));
    }
}
