/*
 * Declares the mod's four blocks in a deferred block register keyed by the mod id. Each entry is a
 * DeferredBlock holder whose supplier builds the block only when the register runs, so get() on a
 * holder is valid only after registration. All four use default properties with a set hardness.
 */
package com.obdavo.createmobfarming.registry;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.content.critterport.CritterportBlock;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverBlock;
import com.obdavo.createmobfarming.content.mechanicalblade.MechanicalBladeBlock;
import com.obdavo.createmobfarming.content.mobgate.MobGateBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CMFBlocks {

    /**
     * Registered names are joined to the mod id, so "mob_gate" resolves to the mod id's mob_gate
     * entry.
     */
    public static final DeferredRegister.Blocks REGISTER = DeferredRegister.createBlocks(CreateMobFarming.MODID);

    public static final DeferredBlock<MechanicalBladeBlock> MECHANICAL_BLADE =
            REGISTER.register("mechanical_blade",
                    () -> new MechanicalBladeBlock(BlockBehaviour.Properties.of().strength(2.0F)));

    public static final DeferredBlock<MobGateBlock> MOB_GATE =
            REGISTER.register("mob_gate",
                    () -> new MobGateBlock(BlockBehaviour.Properties.of().strength(1.5F).noOcclusion()));

    public static final DeferredBlock<EntityObserverBlock> ENTITY_OBSERVER =
            REGISTER.register("entity_observer",
                    () -> new EntityObserverBlock(BlockBehaviour.Properties.of().strength(2.0F)));

    public static final DeferredBlock<CritterportBlock> CRITTERPORT =
            REGISTER.register("critterport",
                    () -> new CritterportBlock(BlockBehaviour.Properties.of().strength(2.0F)));

    /**
     * Holds only static holders, so it is never instantiated.
     */
    private CMFBlocks() {}
}
