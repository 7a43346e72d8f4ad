// Stand-in for NeoForge's ItemHandlerHelper: inserts a stack into a handler slot by slot.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /** Inserts as much of the stack as fits, slot by slot, and returns the remainder. */
    public static ItemStack insertItem(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.isEmpty())
            return stack;
        for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++)
            stack = handler.insertItem(slot, stack, simulate);
        return stack;
    }
}
