/*
 * Builds the Goggles tooltip body for one gate from its block entity's local state, in display
 * order: a red line when the block is locked, a gray size line for multi-block groups, then either
 * a gray no-filter line or the filter's own summary lines.
 */
package com.obdavo.createmobfarming.content.mobgate;

import com.obdavo.createmobfarming.content.entityfilter.EntityFilter;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * The Mob Gate's information panel -- the descriptive lines used by the Goggles tooltip
 * ({@link MobGateBlockEntity#addToGoggleTooltip}).
 */
public final class MobGateOverlay {

    /** Everything worth reading off a gate, as body lines: status flag, size, filter summary. */
    public static List<Component> describe(MobGateBlockEntity gate) {
        List<Component> lines = new ArrayList<>();
        if (gate.getBlockState().getValue(MobGateBlock.LOCKED)) {
            lines.add(Component.translatable("createmobfarming.goggles.mob_gate.locked")
                .withStyle(ChatFormatting.RED));
        }
        // A lone 1 by 1 gate adds no size line, while a 3 by 2 group adds one showing width 3 and
        // height 2.
        if (gate.getGateWidth() > 1 || gate.getGateHeight() > 1) {
            lines.add(Component.translatable("createmobfarming.goggles.mob_gate.size",
                    gate.getGateWidth(), gate.getGateHeight())
                .withStyle(ChatFormatting.GRAY));
        }
        // Uses the decoded filter held on this block, so null shows the no-filter line.
        EntityFilter filter = gate.getResolvedFilter();
        if (filter == null) {
            lines.add(Component.translatable("createmobfarming.goggles.mob_gate.no_filter")
                .withStyle(ChatFormatting.GRAY));
        } else {
            lines.addAll(EntityFilterItem.summarize(filter));
        }
        return lines;
    }

    private MobGateOverlay() {
    }
}
