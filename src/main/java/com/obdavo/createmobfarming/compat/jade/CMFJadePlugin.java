/*
 * Jade plugin entry point, found through the WailaPlugin annotation, that registers the
 * client-side tooltip providers: three for this mod's blocks, each matched by block class, and one
 * for living entities.
 */
package com.obdavo.createmobfarming.compat.jade;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.content.critterport.CritterportBlock;
import com.obdavo.createmobfarming.content.mechanicalblade.MechanicalBladeBlock;
import com.obdavo.createmobfarming.content.mobgate.MobGateBlock;

import net.minecraft.world.entity.LivingEntity;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin(CreateMobFarming.MODID)
public final class CMFJadePlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(MechanicalBladeProvider.INSTANCE, MechanicalBladeBlock.class);
        registration.registerBlockComponent(MobGateProvider.INSTANCE, MobGateBlock.class);
        registration.registerBlockComponent(CritterportProvider.INSTANCE, CritterportBlock.class);
        // Registered against LivingEntity as a whole, so Jade offers every living entity to this
        // provider.
        registration.registerEntityComponent(CritterportCargoProvider.INSTANCE, LivingEntity.class);
    }
}
