/*
 * Feeds a Mob Gate's description lines, built by MobGateOverlay from its block entity, into Jade's
 * tooltip when the player looks at the gate.
 */
package com.obdavo.createmobfarming.compat.jade;

import com.obdavo.createmobfarming.content.mobgate.MobGateBlockEntity;
import com.obdavo.createmobfarming.content.mobgate.MobGateOverlay;

import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum MobGateProvider implements IBlockComponentProvider {
    INSTANCE;

    @Override
    public void appendTooltip(
        ITooltip tooltip,
        BlockAccessor accessor,
        IPluginConfig config
    ) {
        // A null or mismatched block entity adds no lines.
        if (!(accessor.getBlockEntity()
            instanceof MobGateBlockEntity gate)) return;

        tooltip.addAll(MobGateOverlay.describe(gate));
    }

    /**
     * Provider ID that Jade lists under this plugin's config.
     */
    @Override public ResourceLocation getUid() { return CMFJadeIds.MOB_GATE; }
}
