/*
 * Starts the game and checks three results of mod setup: the mechanical blade's default state maps
 * to its movement behaviour, the mob gate is registered under its mod id, and the client-to-server
 * payloads are exactly the three configuration packets.
 */
package com.obdavo.createmobfarming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.obdavo.createmobfarming.content.mechanicalblade.MechanicalBladeMovementBehaviour;
import com.obdavo.createmobfarming.registry.CMFBlocks;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import standin.Game;

class StartTest {
    @Test
    void startingTheGameRegistersTheModAndTheBladesMovementBehaviour() {
        Game.start();

        assertInstanceOf(MechanicalBladeMovementBehaviour.class,
                MovementBehaviour.REGISTRY.get(CMFBlocks.MECHANICAL_BLADE.get().defaultBlockState()));
        assertEquals(CMFBlocks.MOB_GATE.get(), BuiltInRegistries.BLOCK.get(CreateMobFarming.id("mob_gate")));
        // Compared as sets, so order is ignored but an extra or missing payload type fails the
        // test.
        assertEquals(Set.of(CreateMobFarming.id("configure_entity_filter"), CreateMobFarming.id("configure_critterport"),
                CreateMobFarming.id("configure_entity_observer")), Set.<ResourceLocation>copyOf(PayloadRegistrar.toServer().keySet()));
    }
}
