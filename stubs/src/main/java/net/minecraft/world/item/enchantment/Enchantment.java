// Stand-in for Minecraft's Enchantment: a data-driven enchantment reduced to the effects the blade applies:
// bonus damage (against every entity, or the types of a tag), seconds of fire and knockback per level.
package net.minecraft.world.item.enchantment;

import javax.annotation.Nullable;

import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public record Enchantment(Component description, int maxLevel, @Nullable TagKey<EntityType<?>> damageTargets,
                          float damageFirstLevel, float damagePerLevel, int fireSecondsPerLevel,
                          float knockbackPerLevel) {
    /** An enchantment by its id in the enchantment registry. */
    public static final Codec<Holder<Enchantment>> CODEC = Enchantments.registry().holderByNameCodec();

    public float damageBonus(int level, Entity target) {
        if (level <= 0 || damageFirstLevel == 0.0F
                || damageTargets != null && !target.getType().is(damageTargets)) {
            return 0.0F;
        }
        return damageFirstLevel + damagePerLevel * (level - 1);
    }

    /** The name with the level in roman numerals, as tooltips show it. */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = enchantment.value().description().copy();
        if (level != 1 || enchantment.value().maxLevel() != 1) {
            name.append(" ").append(Component.translatable("enchantment.level." + level));
        }
        return name.withStyle(ChatFormatting.GRAY);
    }
}
