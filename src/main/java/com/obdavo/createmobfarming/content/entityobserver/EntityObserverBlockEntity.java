package com.obdavo.createmobfarming.content.entityobserver;

import com.obdavo.createmobfarming.content.entityfilter.EntityFilter;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.content.entityfilter.EntityMatchContext;
import com.obdavo.createmobfarming.registry.CMFBlockEntities;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Block entity for the entity observer: holds the installed filter stack, the configured watch range and capacity, the
 * last counted match total, and the derived comparator signal. A periodic lazy recount keeps the count current.
 */
public class EntityObserverBlockEntity extends SmartBlockEntity {
	/**
	 * Saved key names. Renaming one makes existing worlds load that field's default.
	 */
	private static final String FILTER_KEY = "Filter";
	private static final String RANGE_KEY = "Range";
	private static final String CAPACITY_KEY = "Capacity";
	private static final String COUNT_KEY = "Count";

	private ItemStack filterStack = ItemStack.EMPTY;
	// The decoded filter, cached so a recount never re-parses the stack; null when nothing is installed.
	@Nullable
	private EntityFilter filter;
	private int range = EntityObserverScan.DEFAULT_RANGE;
	private int capacity = EntityObserverScan.DEFAULT_CAPACITY;
	/**
	 * count and signal both start at 0, matching signal(0, capacity).
	 */
	private int count;
	private int signal;

	public EntityObserverBlockEntity(BlockPos pos, BlockState state) {
		super(CMFBlockEntities.ENTITY_OBSERVER.get(), pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
		behaviours.add(new EntityObserverFilterBehaviour(this));
	}

	@Override
	public void lazyTick() {
		super.lazyTick();
		// This is the only periodic recount, so entities entering or leaving show up at lazy-tick
		// cadence.
		recount();
	}

	// --- Filter ---

	public ItemStack getFilterStack() {
		return filterStack;
	}

	/**
	 * Installs (or clears, on {@link ItemStack#EMPTY}) the filter, then recounts and syncs so the count/signal update
	 * on swap.
	 */
	public void setFilterStack(ItemStack stack) {
		filterStack = stack;
		// Decoded once here and in read, so recounts use the cached filter.
		filter = stack.isEmpty() ? null : EntityFilterItem.read(stack);
		recount();
		// Unconditional because recount only syncs when the total changes. A swap that keeps the
		// same count must still send the new stack.
		notifyUpdate();
	}

	/**
	 * The installed filter, or null when empty.
	 */
	@Nullable
	public EntityFilter getFilter() {
		return filter;
	}

	// --- Config ---

	public int getRange() {
		return range;
	}

	public int getCapacity() {
		return capacity;
	}

	public int getCount() {
		return count;
	}

	/**
	 * The last computed comparator output (0-15); recomputed only when the count or capacity changes.
	 */
	public int getComparatorOutput() {
		return signal;
	}

	/**
	 * Sets the watch range and capacity (clamped to their bounds), recounting and syncing only when a value actually
	 * changed. Driven by the config packet.
	 */
	public void configure(int newRange, int newCapacity) {
		int clampedRange = EntityObserverScan.clampRange(newRange);
		int clampedCapacity = EntityObserverScan.clampCapacity(newCapacity);
		// A repeat of the current settings is ignored without rescanning.
		if (clampedRange == range && clampedCapacity == capacity) {
			return;
		}
		range = clampedRange;
		capacity = clampedCapacity;
		recount();
		refreshSignal(); // capacity changes the signal scale without changing the count
		notifyUpdate();
	}

	/**
	 * The volume currently watched.
	 */
	public AABB getWatchedBox() {
		return EntityObserverScan.box(worldPosition, facing(), range);
	}

	private Direction facing() {
		BlockState state = getBlockState();
		return state.hasProperty(EntityObserverBlock.FACING) ? state.getValue(EntityObserverBlock.FACING) : Direction.NORTH;
	}

	// --- Counting ---

	// Re-scans the watched volume and, if the total changed, recomputes the signal and syncs. Server-only (a no-op on
	// the client, where the synced count is used instead).
	public void recount() {
		if (level == null || level.isClientSide) {
			return;
		}
		int found = 0;
		// Only living, alive entities inside the box are considered.
		for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, getWatchedBox(), LivingEntity::isAlive)) {
			if (EntityFilter.accepts(filter, EntityMatchContext.of(entity))) {
				found++;
			}
		}
		// An unchanged total skips the save mark, the signal refresh and the sync.
		if (found == count) {
			return;
		}
		count = found;
		setChanged();
		// Must follow the count assignment, since the signal is derived from count.
		refreshSignal();
		notifyUpdate();
	}

	// Recomputes the cached comparator signal and, on a change, notifies comparator neighbours.
	private void refreshSignal() {
		int updated = EntityObserverScan.signal(count, capacity);
		if (updated == signal) {
			return;
		}
		signal = updated;
		if (level != null && !level.isClientSide) {
			// Only the server notifies comparators; the client just stores the value.
			level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
		}
	}

	// --- NBT ---

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		// An empty filter is omitted; read treats a missing key as EMPTY.
		if (!filterStack.isEmpty()) {
			tag.put(FILTER_KEY, filterStack.save(registries));
		}
		tag.putInt(RANGE_KEY, range);
		tag.putInt(CAPACITY_KEY, capacity);
		// Written to client packets too, so the client shows the count without scanning.
		tag.putInt(COUNT_KEY, count);
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		// ItemStack.parseOptional yields ItemStack.EMPTY for an invalid or empty compound.
		filterStack = tag.contains(FILTER_KEY) ? ItemStack.parseOptional(registries, tag.getCompound(FILTER_KEY)) : ItemStack.EMPTY;
		filter = filterStack.isEmpty() ? null : EntityFilterItem.read(filterStack);
		// Clamped on load, so a saved out-of-range value cannot widen the box.
		range = tag.contains(RANGE_KEY) ? EntityObserverScan.clampRange(tag.getInt(RANGE_KEY)) : EntityObserverScan.DEFAULT_RANGE;
		capacity = tag.contains(CAPACITY_KEY) ? EntityObserverScan.clampCapacity(tag.getInt(CAPACITY_KEY)) : EntityObserverScan.DEFAULT_CAPACITY;
		count = Math.max(0, tag.getInt(COUNT_KEY));
		// Recomputed from the loaded count and capacity rather than stored. No neighbour update is
		// sent from here.
		signal = EntityObserverScan.signal(count, capacity);
	}
}
