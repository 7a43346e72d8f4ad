/*
 * Keeps, per level, a map from a conveyor position to the set of port positions registered on it.
 * register and deregister edit the map, and a conveyor key is dropped once its last port leaves.
 * portsOn hands out an immutable copy, so callers can iterate while the index changes.
 */
package com.obdavo.createmobfarming.content.critterport;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.createmod.catnip.data.WorldAttached;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;

/** Runtime index from a conveyor position to the ports attached to it. */
public final class CritterportNetwork {

    /**
     * Each level gets its own map, created on first access.
     */
    private static final WorldAttached<Map<BlockPos, Set<BlockPos>>> PORTS_BY_CONVEYOR =
            new WorldAttached<>(level -> new HashMap<>());

    public static void register(LevelAccessor level, BlockPos conveyor, BlockPos critterport) {
        PORTS_BY_CONVEYOR.get(level)
                .computeIfAbsent(conveyor, key -> new HashSet<>())
                .add(critterport);
    }

    public static void deregister(LevelAccessor level, BlockPos conveyor, BlockPos critterport) {
        Map<BlockPos, Set<BlockPos>> index = PORTS_BY_CONVEYOR.get(level);
        Set<BlockPos> ports = index.get(conveyor);
        // Deregistering from an unknown conveyor returns here without adding an entry.
        if (ports == null) return;
        ports.remove(critterport);
        // Drops empty sets so conveyors with no ports leave no keys behind.
        if (ports.isEmpty()) index.remove(conveyor);
    }

    public static Set<BlockPos> portsOn(LevelAccessor level, BlockPos conveyor) {
        Set<BlockPos> ports = PORTS_BY_CONVEYOR.get(level).get(conveyor);
        return ports == null ? Collections.emptySet() : Set.copyOf(ports);
    }

    private CritterportNetwork() {
    }
}
