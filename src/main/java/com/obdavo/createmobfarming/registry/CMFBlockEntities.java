/*
 * Registers four block entity types, each tied to exactly one block from CMFBlocks, and exposes
 * them as deferred holders. Each block lookup sits inside a supplier lambda, so CMFBlocks.*.get()
 * runs only when the block entity registry is filled. By then the blocks are registered. Calling
 * get() while the class initializes would fail, because those block holders are still unbound.
 */
package com.obdavo.createmobfarming.registry;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.content.critterport.CritterportBlockEntity;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverBlockEntity;
import com.obdavo.createmobfarming.content.mechanicalblade.MechanicalBladeBlockEntity;
import com.obdavo.createmobfarming.content.mobgate.MobGateBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CMFBlockEntities {

    /**
     * The block entity holders below resolve only once this register has been hooked to the mod
     * event bus.
     */
    public static final DeferredRegister<BlockEntityType<?>> REGISTER =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, CreateMobFarming.MODID);

    /**
     * Because only the mechanical blade block is listed as valid, this type can attach to no other
     * block. Passing null to build means no data-fixer type is supplied.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MechanicalBladeBlockEntity>> MECHANICAL_BLADE =
            REGISTER.register("mechanical_blade", () -> BlockEntityType.Builder
                    .of(MechanicalBladeBlockEntity::new, CMFBlocks.MECHANICAL_BLADE.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MobGateBlockEntity>> MOB_GATE =
            REGISTER.register("mob_gate", () -> BlockEntityType.Builder
                    .of(MobGateBlockEntity::new, CMFBlocks.MOB_GATE.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EntityObserverBlockEntity>> ENTITY_OBSERVER =
            REGISTER.register("entity_observer", () -> BlockEntityType.Builder
                    .of(EntityObserverBlockEntity::new, CMFBlocks.ENTITY_OBSERVER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CritterportBlockEntity>> CRITTERPORT =
            REGISTER.register("critterport", () -> BlockEntityType.Builder
                    .of(CritterportBlockEntity::new, CMFBlocks.CRITTERPORT.get())
                    .build(null));

    /**
     * The private constructor keeps the class a static holder of registrations.
     */
    private CMFBlockEntities() {}
}
