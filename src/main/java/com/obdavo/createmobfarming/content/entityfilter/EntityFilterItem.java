/*
 * Defines the filter item and the static helpers that read, write and describe the filter a stack
 * carries. Other code reaches a stack's filter only through read and write, which agree that no
 * component means EMPTY. Tooltips come from summarize, which builds a header, up to four listed
 * types and tags, and one line per non-ANY condition.
 */
package com.obdavo.createmobfarming.content.entityfilter;

import com.obdavo.createmobfarming.registry.CMFDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * An entity filter item: carries an {@link EntityFilter} as a data component.
 * <p>
 * A blank filter is stored as no component at all, and a stack without one reads as {@link EntityFilter#EMPTY}, which
 * accepts every non-player entity.
 */
public class EntityFilterItem extends Item {
    /** How many types and tags the tooltip lists before eliding the rest. */
    private static final int MAX_LISTED_ENTRIES = 4;

    public EntityFilterItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isFilter(ItemStack stack) {
        return stack.getItem() instanceof EntityFilterItem;
    }

    public static EntityFilter read(ItemStack stack) {
        // getOrDefault never yields null here, so callers can use the result directly.
        return stack.getOrDefault(CMFDataComponents.ENTITY_FILTER.get(), EntityFilter.EMPTY);
    }

    /**
     * Changes the given stack in place and returns that same stack, so callers may chain or ignore
     * the result.
     */
    public static ItemStack write(ItemStack stack, EntityFilter filter) {
        if (filter.isBlank())
            stack.remove(CMFDataComponents.ENTITY_FILTER.get());
        else
            stack.set(CMFDataComponents.ENTITY_FILTER.get(), filter);
        return stack;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.addAll(summarize(read(stack)));
    }

    /** The tooltip's lines. */
    public static List<Component> summarize(EntityFilter filter) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable(filter.inverted()
                        ? "createmobfarming.entity_filter.deny_list"
                        : "createmobfarming.entity_filter.allow_list")
                .withStyle(ChatFormatting.GOLD));

        if (filter.types().isEmpty() && filter.tags().isEmpty()) {
            lines.add(entry(Component.translatable("createmobfarming.entity_filter.any_entity")));
        } else {
            // shown counts entries across both lists, so the limit of four covers types and tags
            // together. With five types, the first four are listed and the fifth sees shown equal
            // to four, adds the ellipsis and breaks with shown at five.
            int shown = 0;
            for (Holder<EntityType<?>> type : filter.types()) {
                if (shown++ == MAX_LISTED_ENTRIES) {
                    lines.add(Component.literal("- ...").withStyle(ChatFormatting.DARK_GRAY));
                    break;
                }
                lines.add(entry(type.value().getDescription().copy()));
            }
            // Skips tags once the ellipsis is written. With three types and three tags, the first
            // tag is listed fourth and the second triggers the ellipsis; with exactly four entries
            // in all, no ellipsis appears.
            if (shown <= MAX_LISTED_ENTRIES) {
                for (TagKey<EntityType<?>> tag : filter.tags()) {
                    if (shown++ == MAX_LISTED_ENTRIES) {
                        lines.add(Component.literal("- ...").withStyle(ChatFormatting.DARK_GRAY));
                        break;
                    }
                    lines.add(entry(Component.literal("#" + tag.location())));
                }
            }
        }

        // Conditions left at ANY add no line, so a default filter shows only its header and the
        // any-entity line.
        appendCondition(lines, "age", filter.age());
        appendCondition(lines, "tame", filter.tame());
        appendCondition(lines, "named", filter.named());
        appendCondition(lines, "hostility", filter.hostility());
        return lines;
    }

    private static void appendCondition(List<Component> lines, String key, ConditionState state) {
        if (state == ConditionState.ANY)
            return;
        // Each condition and state pair has its own translation key.
        lines.add(entry(Component.translatable("createmobfarming.entity_filter.condition." + key + "." + state.getSerializedName())));
    }

    /**
     * Each entry is a gray dash followed by the value in white. Copying first keeps the style
     * change off the caller's component, such as an entity type's description.
     */
    private static MutableComponent entry(Component value) {
        return Component.literal("- ").withStyle(ChatFormatting.GRAY).append(value.copy().withStyle(ChatFormatting.WHITE));
    }
}
