/*
 * Declares tag keys for entity types and enchantments under the mod namespace. Which entries
 * belong to each tag comes from data files, not from this code. The first three keys call
 * TagKey.create directly, and the rest go through the entityType helper, which builds the same
 * kind of key. The five generic mob group tags are also collected into GROUPS in a fixed order:
 * hostile, passive, undead, arthropod, aquatic.
 */
package com.obdavo.createmobfarming.registry;

import com.obdavo.createmobfarming.CreateMobFarming;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.enchantment.Enchantment;

public final class CMFTags {

    /** Entities immune to the mechanical blade. */
    public static final TagKey<EntityType<?>> MECHANICAL_BLADE_IMMUNE =
            TagKey.create(Registries.ENTITY_TYPE, CreateMobFarming.id("mechanical_blade_immune"));

    /** Entities the mechanical blade treats as bosses. */
    public static final TagKey<EntityType<?>> MECHANICAL_BLADE_BOSSES =
            TagKey.create(Registries.ENTITY_TYPE, CreateMobFarming.id("mechanical_blade_bosses"));

    /** Enchantments the mechanical blade supports. */
    public static final TagKey<Enchantment> MECHANICAL_BLADE_SUPPORTED =
            TagKey.create(Registries.ENCHANTMENT, CreateMobFarming.id("mechanical_blade_supported"));

    /** Entities immune to the critterport. */
    public static final TagKey<EntityType<?>> CRITTERPORT_IMMUNE = entityType("critterport_immune");

    /** The generic mob groups. */
    public static final TagKey<EntityType<?>> HOSTILE = entityType("hostile");
    public static final TagKey<EntityType<?>> PASSIVE = entityType("passive");
    public static final TagKey<EntityType<?>> UNDEAD = entityType("undead");
    public static final TagKey<EntityType<?>> ARTHROPOD = entityType("arthropod");
    /**
     * These constants must stay above GROUPS. Static fields initialize in textual order, and
     * List.of throws NullPointerException on a null element, so moving any of them below GROUPS
     * would break class initialization.
     */
    public static final TagKey<EntityType<?>> AQUATIC = entityType("aquatic");

    /** Every generic-group tag. */
    public static final List<TagKey<EntityType<?>>> GROUPS =
            List.of(HOSTILE, PASSIVE, UNDEAD, ARTHROPOD, AQUATIC);

    /**
     * Builds an entity-type tag key whose id is the given path under the mod namespace, for
     * example "hostile" becomes the mod's hostile tag.
     */
    private static TagKey<EntityType<?>> entityType(String path) {
        return TagKey.create(Registries.ENTITY_TYPE, CreateMobFarming.id(path));
    }

    private CMFTags() {}
}
