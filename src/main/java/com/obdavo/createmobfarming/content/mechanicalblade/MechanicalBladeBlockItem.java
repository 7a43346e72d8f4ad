/*
 * Item form of the blade that limits enchanting to the MECHANICAL_BLADE_SUPPORTED tag and adds two
 * fixed tooltip lines. Table enchanting is allowed only while the stack carries no enchantments. A
 * book applies only when it holds at least one enchantment and every enchantment it holds is in
 * the tag.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import com.obdavo.createmobfarming.registry.CMFTags;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;

public final class MechanicalBladeBlockItem extends BlockItem {
    public MechanicalBladeBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        // Once a stack has any enchantment it is no longer offered at the table.
        return !stack.isEnchanted();
    }

    @Override
    public int getEnchantmentValue(ItemStack stack) {
        return 14;
    }

    @Override
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        // Tag membership alone decides support; the stack itself is not inspected.
        return enchantment.is(CMFTags.MECHANICAL_BLADE_SUPPORTED);
    }

    @Override
    public boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> enchantment) {
        // Every supported enchantment also counts as primary for this item.
        return this.supportsEnchantment(stack, enchantment);
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        ItemEnchantments stored = book.getOrDefault(DataComponents.STORED_ENCHANTMENTS,
                ItemEnchantments.EMPTY);
        // An empty book is rejected, and so is a book mixing one supported and one unsupported
        // enchantment.
        return !stored.isEmpty()
                && stored.keySet().stream().allMatch(enchantment -> this.supportsEnchantment(stack, enchantment));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        // The two gray lines are added after whatever the base item tooltip produced.
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.createmobfarming.mechanical_blade.tooltip.movement")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.createmobfarming.mechanical_blade.tooltip.speed")
                .withStyle(ChatFormatting.GRAY));
    }
}
