/*
 * Builds the goggle lines for a placed blade. The first part is either its enchantments with
 * levels or a gray not-enchanted line. A damage-range line follows when the server config is
 * loaded, then a green experience line when a remainder exists. A new list is returned on each
 * call.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import com.obdavo.createmobfarming.config.CMFServerConfig;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class MechanicalBladeOverlay {
    private MechanicalBladeOverlay() {
    }

    public static List<Component> describe(MechanicalBladeBlockEntity blade) {
        List<Component> lines = new ArrayList<>();
        ItemEnchantments enchantments = blade.getEnchantments();
        if (enchantments.isEmpty()) {
            lines.add(Component.translatable("createmobfarming.goggles.mechanical_blade.not_enchanted")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            for (Holder<Enchantment> enchantment : enchantments.keySet()) {
                // One line per enchantment, combining its name with its level.
                lines.add(Enchantment.getFullname(enchantment, enchantments.getLevel(enchantment)));
            }
        }

        // Skipped until the server config is loaded, so unloaded values are never read.
        if (CMFServerConfig.SPEC.isLoaded()) {
            lines.add(Component.translatable("createmobfarming.goggles.mechanical_blade.damage",
                            CreateLang.number(CMFServerConfig.minimumDamage()).component(),
                            CreateLang.number(CMFServerConfig.maximumDamage()).component())
                    .withStyle(ChatFormatting.GRAY));
        }
        int remainder = blade.getExperienceRemainder();
        // A zero remainder shows no line; otherwise the remainder and XP_PER_NUGGET are the two
        // translation arguments.
        if (remainder > 0) {
            lines.add(Component.translatable("createmobfarming.goggles.mechanical_blade.experience",
                    remainder, BladeExperience.XP_PER_NUGGET).withStyle(ChatFormatting.GREEN));
        }
        return lines;
    }
}
