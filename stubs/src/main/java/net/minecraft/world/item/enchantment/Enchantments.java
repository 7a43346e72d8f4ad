// Stand-in for Minecraft's Enchantments: the keys of the vanilla enchantments the mod uses, and their definitions,
// registered in code into the enchantment registry that RegistryAccess serves.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", 5, null, 1.0F, 0.5F, 0, 0.0F);
    public static final ResourceKey<Enchantment> SMITE = register("smite", 5, "sensitive_to_smite", 2.5F, 2.5F, 0, 0.0F);
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS =
            register("bane_of_arthropods", 5, "sensitive_to_bane_of_arthropods", 2.5F, 2.5F, 0, 0.0F);
    public static final ResourceKey<Enchantment> KNOCKBACK = register("knockback", 2, null, 0.0F, 0.0F, 0, 1.0F);
    public static final ResourceKey<Enchantment> FIRE_ASPECT = register("fire_aspect", 2, null, 0.0F, 0.0F, 4, 0.0F);
    public static final ResourceKey<Enchantment> LOOTING = register("looting", 3, null, 0.0F, 0.0F, 0, 0.0F);

    static Registry<Enchantment> registry() {
        return RegistryAccess.get().registryOrThrow(Registries.ENCHANTMENT);
    }

    private static ResourceKey<Enchantment> register(String name, int maxLevel, String targetTag, float damageFirst,
                                                     float damagePerLevel, int fireSeconds, float knockback) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", name);
        TagKey<EntityType<?>> targets = targetTag == null ? null
                : TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("minecraft", targetTag));
        Enchantment enchantment = new Enchantment(Component.translatable("enchantment.minecraft." + name), maxLevel,
                targets, damageFirst, damagePerLevel, fireSeconds, knockback);
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, id);
        // Each definition is put into the registry in code when this class loads, where in
        // Minecraft these keys name enchantments loaded from data packs.
        registry().register(key, enchantment);
        return key;
    }

    private Enchantments() {
    }
}
