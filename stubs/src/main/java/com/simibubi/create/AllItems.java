// Stand-in for Create's AllItems: the Create items the project uses (experience nugget, wrench), registered when the
// class loads.
package com.simibubi.create;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class AllItems {
    public static final ItemEntry<Item> EXP_NUGGET = item("experience_nugget", new Item(new Item.Properties()));
    /**
     * The wrench is a plain item in this stub, so using it on a block does nothing, unlike
     * Create's wrench, which turns or picks up blocks.
     */
    public static final ItemEntry<Item> WRENCH = item("wrench", new Item(new Item.Properties().stacksTo(1)));

    private static <T extends Item> ItemEntry<T> item(String name, T item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("create", name), item);
        return new ItemEntry<>(item);
    }

    /** A registered item. */
    public static final class ItemEntry<T extends Item> implements Supplier<T>, ItemLike {
        private final T item;

        ItemEntry(T item) {
            this.item = item;
        }

        @Override
        public T get() {
            return item;
        }

        @Override
        public Item asItem() {
            return item;
        }

        public ItemStack asStack() {
            return new ItemStack(item);
        }

        public boolean isIn(ItemStack stack) {
            return stack.is(item);
        }
    }
}
