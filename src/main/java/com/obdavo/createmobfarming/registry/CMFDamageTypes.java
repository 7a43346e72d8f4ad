/*
 * Holds the resource key for the mechanical blade damage type. The key only names the type; damage
 * types are data-driven, so its definition comes from datapack data under this id.
 */
package com.obdavo.createmobfarming.registry;

import com.obdavo.createmobfarming.CreateMobFarming;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

public final class CMFDamageTypes {

    public static final ResourceKey<DamageType> MECHANICAL_BLADE =
            ResourceKey.create(Registries.DAMAGE_TYPE, CreateMobFarming.id("mechanical_blade"));

    private CMFDamageTypes() {}
}
