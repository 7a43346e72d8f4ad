/*
 * Remembers the tick of the last hit attempt on each entity, keyed by UUID, so that the same
 * entity is not tried again within the cooldown. Entries accumulate until cleanup drops those
 * older than the cooldown or clear empties the map.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.UUID;

/**
 * Per-movement hit-attempt memory. Cleanup of expired entries runs at most once
 * every 20 ticks.
 */
public final class BladeHitCache {

	/**
	 * A missing key reads as Long.MIN_VALUE, which marks "never attempted".
	 */
	private final Object2LongOpenHashMap<UUID> lastAttemptTicks = new Object2LongOpenHashMap<>();
	private long lastCleanupTick = Long.MIN_VALUE;

	public BladeHitCache() {
		lastAttemptTicks.defaultReturnValue(Long.MIN_VALUE);
	}

	/**
	 * For example, with the last attempt at tick 100, the current tick at 105 and a cooldown of
	 * 10, the gap of 5 is below 10, so the entity is cooling down.
	 */
	public boolean isCoolingDown(UUID entityId, long currentTick, int cooldownTicks) {
		if (cooldownTicks <= 0) {
			return false;
		}
		long last = lastAttemptTicks.getLong(entityId);
		return last != Long.MIN_VALUE && currentTick - last < cooldownTicks;
	}

	public void recordAttempt(UUID entityId, long currentTick) {
		lastAttemptTicks.put(entityId, currentTick);
	}

	/**
	 * Entries at least the cooldown old are removed; a cooldown of zero or less removes every
	 * entry.
	 */
	public void cleanup(long currentTick, int cooldownTicks) {
		int ttl = Math.max(0, cooldownTicks);
		// After a cleanup at tick 100, calls at ticks 101 to 119 return early, and the next pass
		// runs at tick 120 or later.
		if (lastAttemptTicks.isEmpty()
				|| lastCleanupTick != Long.MIN_VALUE && currentTick - lastCleanupTick < 20L) {
			return;
		}
		lastCleanupTick = currentTick;
		ObjectIterator<Object2LongMap.Entry<UUID>> iterator = lastAttemptTicks.object2LongEntrySet().iterator();
		while (iterator.hasNext()) {
			var entry = iterator.next();
			if (currentTick - entry.getLongValue() >= ttl) {
				iterator.remove();
			}
		}
	}

	public void clear() {
		lastAttemptTicks.clear();
		lastCleanupTick = Long.MIN_VALUE;
	}

	public int size() {
		return lastAttemptTicks.size();
	}
}
