/*
 * Sets up the mod's common side when the mod is constructed. Deferred registers go on the mod
 * event bus, and the game-event handler classes go on the global NeoForge bus. Two mod-bus
 * listeners run later in loading: one declares three client-to-server payloads, and the other
 * attaches the mechanical blade's contraption movement behaviour during common setup. A server
 * config spec is registered last, and the static id helper builds resource locations in the mod's
 * namespace.
 */
package com.obdavo.createmobfarming;

import com.obdavo.createmobfarming.config.CMFServerConfig;
import com.obdavo.createmobfarming.content.critterport.CritterportConfigPacket;
import com.obdavo.createmobfarming.content.critterport.CritterportRideHandler;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterConfigPacket;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterInteractions;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverConfigPacket;
import com.obdavo.createmobfarming.content.mechanicalblade.BladeDropEvents;
import com.obdavo.createmobfarming.content.mechanicalblade.MechanicalBladeMovementBehaviour;
import com.obdavo.createmobfarming.registry.CMFAttachments;
import com.obdavo.createmobfarming.registry.CMFBlockEntities;
import com.obdavo.createmobfarming.registry.CMFBlocks;
import com.obdavo.createmobfarming.registry.CMFCreativeTabs;
import com.obdavo.createmobfarming.registry.CMFDataComponents;
import com.obdavo.createmobfarming.registry.CMFItems;
import com.mojang.logging.LogUtils;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * Common bootstrap. Registers data components, blocks, items, block entities, attachments, creative
 * tabs, event handlers, payloads and config. Client-only setup lives in
 * {@link com.obdavo.createmobfarming.CreateMobFarmingClient}.
 */
@Mod(CreateMobFarming.MODID)
public final class CreateMobFarming {
    public static final String MODID = "createmobfarming";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * NeoForge calls this once while loading the mod. The deferred registers must be attached to
     * the mod bus here, before the registry events they listen for are fired.
     */
    public CreateMobFarming(IEventBus modEventBus, ModContainer modContainer) {
        CMFDataComponents.REGISTER.register(modEventBus);
        CMFBlocks.REGISTER.register(modEventBus);
        CMFItems.REGISTER.register(modEventBus);
        CMFBlockEntities.REGISTER.register(modEventBus);
        CMFAttachments.REGISTER.register(modEventBus);
        CMFCreativeTabs.REGISTER.register(modEventBus);

        modEventBus.addListener(CreateMobFarming::commonSetup);
        modEventBus.addListener(CreateMobFarming::registerPayloads);

        // register(Class) subscribes the class's static @SubscribeEvent methods, so no instances
        // of these handler classes are created.
        NeoForge.EVENT_BUS.register(BladeDropEvents.class);
        NeoForge.EVENT_BUS.register(EntityFilterInteractions.class);
        NeoForge.EVENT_BUS.register(CritterportRideHandler.class);

        // A SERVER config is loaded per world on the server, so CMFServerConfig values are only
        // available once a world is running.
        modContainer.registerConfig(ModConfig.Type.SERVER, CMFServerConfig.SPEC);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // "1" is the protocol version string both sides compare when connecting; raise it whenever
        // a payload's codec changes shape.
        PayloadRegistrar r = event.registrar("1");
        // C2S: Entity Filter settings edited in its screen.
        r.playToServer(EntityFilterConfigPacket.TYPE, EntityFilterConfigPacket.STREAM_CODEC,
            (packet, ctx) -> EntityFilterConfigPacket.handle(packet, ctx));
        // C2S: Critterport settings edited in its screen.
        r.playToServer(CritterportConfigPacket.TYPE, CritterportConfigPacket.STREAM_CODEC,
            (packet, ctx) -> CritterportConfigPacket.handle(packet, ctx));
        // C2S: Entity Observer settings edited in its screen.
        r.playToServer(EntityObserverConfigPacket.TYPE, EntityObserverConfigPacket.STREAM_CODEC,
            (packet, ctx) -> EntityObserverConfigPacket.handle(packet, ctx));
    }

    private static void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the task to run serially on the main thread instead of on the
        // parallel setup worker. By this point the block registry is filled, so
        // MECHANICAL_BLADE.get() resolves.
        event.enqueueWork(() -> MovementBehaviour.REGISTRY.register(
            CMFBlocks.MECHANICAL_BLADE.get(), new MechanicalBladeMovementBehaviour()));
    }

    /**
     * For example, id("block/mechanical_blade/blades") gives
     * createmobfarming:block/mechanical_blade/blades.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
