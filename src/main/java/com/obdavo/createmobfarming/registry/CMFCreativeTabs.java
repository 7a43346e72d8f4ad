/*
 * Defines the mod's single creative tab. Its title comes from a translation key, it sorts after
 * Create's palettes tab, and it shows the mechanical blade as its icon. The icon and item list are
 * callbacks, so they read CMFItems only when the tab is built or displayed, after item
 * registration.
 */
package com.obdavo.createmobfarming.registry;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.simibubi.create.AllCreativeModeTabs;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CMFCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> REGISTER =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, CreateMobFarming.MODID);

    /**
     * withTabsBefore takes the palettes tab's resource key, so the palettes tab is placed before
     * this one in the tab order.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> BASE =
            REGISTER.register("base", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.createmobfarming"))
                    .withTabsBefore(AllCreativeModeTabs.PALETTES_CREATIVE_TAB.getKey())
                    .icon(() -> CMFItems.MECHANICAL_BLADE.toStack())
                    .displayItems((params, output) -> {
                        // The tab shows its entries in the order these accept calls run: blade,
                        // gate, observer, critterport, then filter.
                        output.accept(CMFItems.MECHANICAL_BLADE.get());
                        output.accept(CMFItems.MOB_GATE.get());
                        output.accept(CMFItems.ENTITY_OBSERVER.get());
                        output.accept(CMFItems.CRITTERPORT.get());
                        output.accept(CMFItems.ENTITY_FILTER.get());
                    })
                    .build());

    private CMFCreativeTabs() {}
}
