/*
 * Registers five items. The mechanical blade is a custom block item and the entity filter is a
 * standalone item, each limited to a stack of one. The mob gate, entity observer and critterport
 * get plain block items with default properties. Every block is fetched from CMFBlocks inside a
 * supplier, so it is resolved only while the item registry is filled.
 */
package com.obdavo.createmobfarming.registry;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.content.mechanicalblade.MechanicalBladeBlockItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CMFItems {

    /**
     * DeferredRegister.Items hands out DeferredItem holders, which offer toStack(); the creative
     * tab icon uses it.
     */
    public static final DeferredRegister.Items REGISTER = DeferredRegister.createItems(CreateMobFarming.MODID);

    public static final DeferredItem<MechanicalBladeBlockItem> MECHANICAL_BLADE =
            REGISTER.register("mechanical_blade",
                    () -> new MechanicalBladeBlockItem(CMFBlocks.MECHANICAL_BLADE.get(), new Item.Properties().stacksTo(1)));

    public static final DeferredItem<EntityFilterItem> ENTITY_FILTER =
            REGISTER.register("entity_filter",
                    () -> new EntityFilterItem(new Item.Properties().stacksTo(1)));

    /**
     * Default Item.Properties leave the stack size at the vanilla default of 64, unlike the two
     * items limited to one above.
     */
    public static final DeferredItem<BlockItem> MOB_GATE =
            REGISTER.register("mob_gate", () -> new BlockItem(CMFBlocks.MOB_GATE.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> ENTITY_OBSERVER =
            REGISTER.register("entity_observer", () -> new BlockItem(CMFBlocks.ENTITY_OBSERVER.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> CRITTERPORT =
            REGISTER.register("critterport", () -> new BlockItem(CMFBlocks.CRITTERPORT.get(), new Item.Properties()));

    private CMFItems() {}
}
