/*
 * Jade block tooltip provider for the Mechanical Blade; its single enum instance is registered by
 * CMFJadePlugin and fills the tooltip from MechanicalBladeOverlay.describe.
 */
package com.obdavo.createmobfarming.compat.jade;

import com.obdavo.createmobfarming.content.mechanicalblade.MechanicalBladeBlockEntity;
import com.obdavo.createmobfarming.content.mechanicalblade.MechanicalBladeOverlay;

import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum MechanicalBladeProvider implements IBlockComponentProvider {
    INSTANCE;

    @Override
    public void appendTooltip(
        ITooltip tooltip,
        BlockAccessor accessor,
        IPluginConfig config
    ) {
        // Skips silently when the block entity is null or not a MechanicalBladeBlockEntity.
        if (!(accessor.getBlockEntity()
            instanceof MechanicalBladeBlockEntity blade)) return;

        tooltip.addAll(MechanicalBladeOverlay.describe(blade));
    }

    /**
     * ID shared with CMFJadeIds so the config keys built there match.
     */
    @Override public ResourceLocation getUid() { return CMFJadeIds.MECHANICAL_BLADE; }
}
