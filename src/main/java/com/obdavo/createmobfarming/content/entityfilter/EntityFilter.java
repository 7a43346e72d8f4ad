/*
 * Holds the settings of an entity filter as an immutable record and decides whether a described
 * entity passes it. The static accepts method is the entry point: it swaps in EMPTY for a null
 * filter and turns players away unless the player type is listed. It then defers to matches, which
 * tests list membership and the four trait conditions before applying inversion. Two codecs carry
 * the same seven fields: one for saved data, with every field optional, and one for the network,
 * with a fixed field order. Each with method returns a copy with one field replaced.
 */
package com.obdavo.createmobfarming.content.entityfilter;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/**
 * What a gate will let through: a list of entity types and tags, narrowed by trait conditions and optionally inverted.
 * Empty lists accept every type.
 */
public record EntityFilter(
        List<Holder<EntityType<?>>> types,
        List<TagKey<EntityType<?>>> tags,
        ConditionState age,
        ConditionState tame,
        ConditionState named,
        ConditionState hostility,
        boolean inverted
) {
    /** The unconfigured filter: accepts every entity except players. */
    public static final EntityFilter EMPTY = new EntityFilter(
            List.of(), List.of(),
            ConditionState.ANY, ConditionState.ANY, ConditionState.ANY, ConditionState.ANY,
            false);

    /**
     * Reads and writes a tag as its identifier, bound to the entity type registry.
     */
    private static final Codec<TagKey<EntityType<?>>> TAG_CODEC = TagKey.codec(Registries.ENTITY_TYPE);

    /**
     * Every field is optional and falls back to the value EMPTY uses, so saved data holding only a
     * types list decodes with all conditions ANY and inverted false.
     */
    public static final Codec<EntityFilter> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.ENTITY_TYPE.holderByNameCodec().listOf().optionalFieldOf("types", List.of()).forGetter(EntityFilter::types),
            TAG_CODEC.listOf().optionalFieldOf("tags", List.of()).forGetter(EntityFilter::tags),
            ConditionState.CODEC.optionalFieldOf("age", ConditionState.ANY).forGetter(EntityFilter::age),
            ConditionState.CODEC.optionalFieldOf("tame", ConditionState.ANY).forGetter(EntityFilter::tame),
            ConditionState.CODEC.optionalFieldOf("named", ConditionState.ANY).forGetter(EntityFilter::named),
            ConditionState.CODEC.optionalFieldOf("hostility", ConditionState.ANY).forGetter(EntityFilter::hostility),
            Codec.BOOL.optionalFieldOf("inverted", false).forGetter(EntityFilter::inverted)
    ).apply(instance, EntityFilter::new));

    /**
     * Types travel as registry references, which needs the registry access a
     * RegistryFriendlyByteBuf carries.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<Holder<EntityType<?>>>> TYPES_STREAM_CODEC =
            ByteBufCodecs.holderRegistry(Registries.ENTITY_TYPE).apply(ByteBufCodecs.list());
    /**
     * Tags travel as their identifier and are rebuilt against the entity type registry on decode.
     */
    private static final StreamCodec<ByteBuf, TagKey<EntityType<?>>> TAG_STREAM_CODEC =
            ResourceLocation.STREAM_CODEC.map(id -> TagKey.create(Registries.ENTITY_TYPE, id), TagKey::location);
    private static final StreamCodec<ByteBuf, List<TagKey<EntityType<?>>>> TAGS_STREAM_CODEC = TAG_STREAM_CODEC.apply(ByteBufCodecs.list());

    /**
     * The decoder must read in exactly the order the encoder writes: types, tags, age, tame,
     * named, hostility, inverted. Swapping two condition lines on one side only would silently
     * exchange those conditions.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EntityFilter> STREAM_CODEC = StreamCodec.of(
            (buffer, filter) -> {
                TYPES_STREAM_CODEC.encode(buffer, filter.types);
                TAGS_STREAM_CODEC.encode(buffer, filter.tags);
                ConditionState.STREAM_CODEC.encode(buffer, filter.age);
                ConditionState.STREAM_CODEC.encode(buffer, filter.tame);
                ConditionState.STREAM_CODEC.encode(buffer, filter.named);
                ConditionState.STREAM_CODEC.encode(buffer, filter.hostility);
                buffer.writeBoolean(filter.inverted);
            },
            buffer -> new EntityFilter(
                    TYPES_STREAM_CODEC.decode(buffer),
                    TAGS_STREAM_CODEC.decode(buffer),
                    ConditionState.STREAM_CODEC.decode(buffer),
                    ConditionState.STREAM_CODEC.decode(buffer),
                    ConditionState.STREAM_CODEC.decode(buffer),
                    ConditionState.STREAM_CODEC.decode(buffer),
                    buffer.readBoolean()));

    /**
     * Copies both lists into unmodifiable ones, so later changes to a caller's list cannot alter
     * the filter; List.copyOf also throws on a null element.
     */
    public EntityFilter {
        types = List.copyOf(types);
        tags = List.copyOf(tags);
    }

    /** Whether {@code filter} lets the entity through; a null filter acts as {@link #EMPTY}, and players need explicit listing. */
    public static boolean accepts(@Nullable EntityFilter filter, EntityMatchContext context) {
        EntityFilter effective = filter == null ? EMPTY : filter;
        // The player check runs before matches, so even an inverted filter that lists nothing
        // cannot admit a player.
        if (context.player() && !effective.acceptsPlayers())
            return false;
        return effective.matches(context);
    }

    public boolean matches(EntityMatchContext context) {
        // Empty types and tags count as listing everything; otherwise the entity needs its exact
        // type or membership in any one tag.
        boolean listed = (types.isEmpty() && tags.isEmpty())
                || types.contains(context.type())
                || tags.stream().anyMatch(context::isIn);
        // Every condition must pass; with age YES, a baby gives test(false), which fails.
        boolean result = listed
                // The age condition's YES means adult.
                && age.test(!context.baby())
                && tame.test(context.tame())
                && named.test(context.named())
                && hostility.test(context.hostile());
        // Inversion flips the whole result, conditions included. An inverted filter with empty
        // lists and tame YES accepts only untamed entities.
        return inverted != result;
    }

    public boolean isBlank() {
        // Record equality compares all seven fields, so any listed type or tag, any non-ANY
        // condition, or inversion makes the filter non-blank.
        return equals(EMPTY);
    }

    /** Players are only admitted when the player type itself is listed. */
    public boolean acceptsPlayers() {
        return types.contains(EntityType.PLAYER.builtInRegistryHolder());
    }

    /**
     * Each with method builds a new record through the constructor, so the new list is copied and
     * the receiver stays unchanged.
     */
    public EntityFilter withTypes(List<Holder<EntityType<?>>> value) {
        return new EntityFilter(value, tags, age, tame, named, hostility, inverted);
    }

    public EntityFilter withTags(List<TagKey<EntityType<?>>> value) {
        return new EntityFilter(types, value, age, tame, named, hostility, inverted);
    }

    public EntityFilter withAge(ConditionState value) {
        return new EntityFilter(types, tags, value, tame, named, hostility, inverted);
    }

    public EntityFilter withTame(ConditionState value) {
        return new EntityFilter(types, tags, age, value, named, hostility, inverted);
    }

    public EntityFilter withNamed(ConditionState value) {
        return new EntityFilter(types, tags, age, tame, value, hostility, inverted);
    }

    public EntityFilter withHostility(ConditionState value) {
        return new EntityFilter(types, tags, age, tame, named, value, inverted);
    }

    public EntityFilter withInverted(boolean value) {
        return new EntityFilter(types, tags, age, tame, named, hostility, value);
    }
}
