/*
 * Registers three item data components: an integer experience remainder, an owner UUID and an
 * entity filter. Each one is persistent, so its value is saved with the item stack through the
 * given codec. Only the entity filter also supplies its own stream codec for network sync. Every
 * holder resolves only after this register is hooked to the mod event bus.
 */
package com.obdavo.createmobfarming.registry;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilter;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CMFDataComponents {

    public static final DeferredRegister<DataComponentType<?>> REGISTER =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, CreateMobFarming.MODID);

    /**
     * Codec.INT stores the remainder as a bare integer, so it puts no range limit on the value,
     * including negatives.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> EXPERIENCE_REMAINDER =
            REGISTER.register("experience_remainder", () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .build());

    /**
     * UUIDUtil.CODEC is the vanilla codec for UUIDs, so the owner is saved in the same form other
     * vanilla UUIDs use.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> OWNER =
            REGISTER.register("owner", () -> DataComponentType.<UUID>builder()
                    .persistent(UUIDUtil.CODEC)
                    .build());

    /**
     * EntityFilter provides both codecs; changing the shape of EntityFilter means keeping CODEC
     * and STREAM_CODEC in step.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<EntityFilter>> ENTITY_FILTER =
            REGISTER.register("entity_filter", () -> DataComponentType.<EntityFilter>builder()
                    .persistent(EntityFilter.CODEC)
                    .networkSynchronized(EntityFilter.STREAM_CODEC)
                    .build());

    private CMFDataComponents() {}
}
