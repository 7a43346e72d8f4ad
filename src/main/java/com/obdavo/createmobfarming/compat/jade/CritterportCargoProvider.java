/*
 * Supplies Jade's entity tooltip: when the looked-at entity is a LivingEntity, it appends every
 * line that CritterportOverlay.describeCargo returns for that mob, and it adds nothing for any
 * other entity. The single enum constant is the provider instance, identified to Jade by
 * CMFJadeIds.CRITTERPORT_CARGO.
 */
package com.obdavo.createmobfarming.compat.jade;

import com.obdavo.createmobfarming.content.critterport.CritterportOverlay;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum CritterportCargoProvider implements IEntityComponentProvider {
    INSTANCE;

    @Override
    public void appendTooltip(
        ITooltip tooltip,
        EntityAccessor accessor,
        IPluginConfig config
    ) {
        if (!(accessor.getEntity()
            instanceof LivingEntity mob)) return;

        tooltip.addAll(CritterportOverlay.describeCargo(mob));
    }

    @Override public ResourceLocation getUid() { return CMFJadeIds.CRITTERPORT_CARGO; }
}
