/*
 * Groups gate cells, given as rectangles in a (u, v) plane, into as few larger rectangles as the
 * greedy rule finds, and can split them back into single cells. mergeAll calls bestMerge, which
 * scores every pair through GateRect.union and the Merge ordering, applies the winner and repeats
 * until no pair merges. Results come back sorted by lowest corner, v first, then u.
 */
package com.obdavo.createmobfarming.content.mobgate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * Pure greedy rectangle grouping.
 */
public final class GateGroup {
    /**
     * Merges adjacent rectangles while any union stays a rectangle and within
     * {@code maxSize}, always committing the merge with the largest area, then smallest lowest
     * corner.
     */
    public static List<GateRect> mergeAll(Collection<GateRect> rects, int maxSize) {
        // Works on a copy, so the caller's collection is never changed. Each pass replaces two
        // rectangles with one, so the loop ends after at most size minus one merges.
        List<GateRect> working = new ArrayList<>(rects);
        while (true) {
            Optional<Merge> best = bestMerge(working, maxSize);
            if (best.isEmpty()) {
                working.sort(byLowestCorner());
                return working;
            }
            Merge merge = best.get();
            // secondIndex is always greater than firstIndex, so removing it first leaves
            // firstIndex pointing at the same element.
            working.remove(merge.secondIndex());
            working.remove(merge.firstIndex());
            working.add(merge.result());
        }
    }

    /** Undoes merging completely: every contributing cell becomes its own 1x1. */
    public static List<GateRect> explode(Collection<GateRect> rects) {
        List<GateRect> cells = new ArrayList<>();
        for (GateRect rect : rects) {
            for (GateRect.Cell cell : rect.cells()) {
                cells.add(GateRect.single(cell));
            }
        }
        return cells;
    }

    /**
     * Returns the first match in the collection's iteration order, or empty if no rectangle covers
     * the cell.
     */
    public static Optional<GateRect> containing(Collection<GateRect> rects, GateRect.Cell cell) {
        return rects.stream().filter(rect -> rect.contains(cell)).findFirst();
    }

    public static Comparator<GateRect> byLowestCorner() {
        return Comparator.<GateRect>comparingInt(GateRect::v).thenComparingInt(GateRect::u);
    }

    private static Optional<Merge> bestMerge(List<GateRect> rects, int maxSize) {
        Merge best = null;
        for (int i = 0; i < rects.size(); i++) {
            // Checks every unordered pair once. For 1x1 cells at (0,0) and (1,0) with maxSize 3,
            // union gives a 2x1 rectangle at (0,0).
            for (int j = i + 1; j < rects.size(); j++) {
                Optional<GateRect> union = GateRect.union(rects.get(i), rects.get(j), maxSize);
                if (union.isEmpty()) {
                    continue;
                }
                Merge candidate = new Merge(i, j, union.get());
                if (best == null || candidate.beats(best)) {
                    best = candidate;
                }
            }
        }
        return Optional.ofNullable(best);
    }

    private record Merge(int firstIndex, int secondIndex, GateRect result) {
        /**
         * Larger area wins, then smaller v, then smaller u. A candidate equal on all three does
         * not beat the current best, so the earliest pair found is kept.
         */
        boolean beats(Merge other) {
            if (result.area() != other.result.area()) {
                return result.area() > other.result.area();
            }
            if (result.v() != other.result.v()) {
                return result.v() < other.result.v();
            }
            return result.u() < other.result.u();
        }
    }

    private GateGroup() {
    }
}
