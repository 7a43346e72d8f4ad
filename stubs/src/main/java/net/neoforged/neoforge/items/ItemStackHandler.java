// Stand-in for NeoForge's ItemStackHandler: a fixed number of item slots held in memory.
package net.neoforged.neoforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    protected final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    /** Host: what a slot holds, as a player looking into the storage sees it. */
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty())
            return ItemStack.EMPTY;
        ItemStack existing = stacks[slot];
        int room = stack.getMaxStackSize();
        if (!existing.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(existing, stack))
                return stack;
            room -= existing.getCount();
        }
        if (room <= 0)
            return stack;
        int moved = Math.min(room, stack.getCount());
        // No change callback follows in this stub, while NeoForge's ItemStackHandler calls
        // onContentsChanged for the slot after a real insert.
        if (!simulate) {
            if (existing.isEmpty())
                stacks[slot] = stack.copyWithCount(moved);
            else
                existing.grow(moved);
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }
}
