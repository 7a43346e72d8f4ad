// Stand-in for Ponder's Selection: a set of scene positions, worked out when the scene plays
// (a layer spans the base plate, which the storyboard configures after making the selection).
package net.createmod.ponder.api.scene;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;

public final class Selection implements Iterable<BlockPos> {
    private final Supplier<Set<BlockPos>> positions;

    Selection(Supplier<Set<BlockPos>> positions) {
        this.positions = positions;
    }

    public Selection add(Selection other) {
        return new Selection(() -> {
            Set<BlockPos> all = new LinkedHashSet<>(positions.get());
            all.addAll(other.positions.get());
            return all;
        });
    }

    public Selection substract(Selection other) {
        return new Selection(() -> {
            Set<BlockPos> rest = new LinkedHashSet<>(positions.get());
            rest.removeAll(other.positions.get());
            return rest;
        });
    }

    @Override
    public Iterator<BlockPos> iterator() {
        return positions.get().iterator();
    }
}
