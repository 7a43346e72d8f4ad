/*
 * Adds a Critterport's status lines to Jade's block tooltip, taking the text from
 * CritterportOverlay so the provider itself holds no formatting logic.
 */
package com.obdavo.createmobfarming.compat.jade;

import com.obdavo.createmobfarming.content.critterport.CritterportBlockEntity;
import com.obdavo.createmobfarming.content.critterport.CritterportOverlay;

import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum CritterportProvider implements IBlockComponentProvider {
    INSTANCE;

    @Override
    public void appendTooltip(
        ITooltip tooltip,
        BlockAccessor accessor,
        IPluginConfig config
    ) {
        // No block entity, or one of another type, leaves the tooltip unchanged.
        if (!(accessor.getBlockEntity()
            instanceof CritterportBlockEntity station)) return;

        tooltip.addAll(CritterportOverlay.describe(station));
    }

    /**
     * Jade keys this provider's enable option by this ID.
     */
    @Override public ResourceLocation getUid() { return CMFJadeIds.CRITTERPORT; }
}
