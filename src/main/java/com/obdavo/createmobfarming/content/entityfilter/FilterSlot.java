package com.obdavo.createmobfarming.content.entityfilter;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/**
 * The slot exposed by an entity-filtered logistics block (the entity observer).
 */
public interface FilterSlot {
	/**
	 * The installed filter stack. The observer's implementation returns ItemStack.EMPTY when
	 * nothing is installed.
	 */
	ItemStack getFilter();

	MutableComponent getSlotLabel();

	MutableComponent getSlotTip();

	BlockPos getOutlineAnchor();
}
