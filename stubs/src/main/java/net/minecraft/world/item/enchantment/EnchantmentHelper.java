// Stand-in for Minecraft's EnchantmentHelper: sums the effects of a stack's enchantments for an attack.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getEnchantments().getLevel(enchantment);
    }

    /** The damage with the bonus of every enchantment that applies to the target (sharpness, smite, bane). */
    public static float modifyDamage(ServerLevel level, ItemStack stack, Entity target, DamageSource source,
                                     float damage) {
        // The level and source are ignored here; Minecraft checks enchantment effect conditions
        // against them.
        float result = damage;
        for (Map.Entry<Holder<Enchantment>, Integer> entry : stack.getEnchantments().entrySet()) {
            result += entry.getKey().value().damageBonus(entry.getValue(), target);
        }
        return result;
    }

    public static float modifyKnockback(ServerLevel level, ItemStack stack, Entity target, DamageSource source,
                                        float knockback) {
        float result = knockback;
        for (Map.Entry<Holder<Enchantment>, Integer> entry : stack.getEnchantments().entrySet()) {
            result += entry.getKey().value().knockbackPerLevel() * entry.getValue();
        }
        return result;
    }

    /** Effects after a hit landed: fire aspect sets the target burning for its seconds per level. */
    public static void doPostAttackEffectsWithItemSource(ServerLevel level, Entity target, DamageSource source,
                                                         ItemStack stack) {
        for (Map.Entry<Holder<Enchantment>, Integer> entry : stack.getEnchantments().entrySet()) {
            int seconds = entry.getKey().value().fireSecondsPerLevel() * entry.getValue();
            if (seconds > 0) {
                target.igniteForSeconds(seconds);
            }
        }
    }
}
