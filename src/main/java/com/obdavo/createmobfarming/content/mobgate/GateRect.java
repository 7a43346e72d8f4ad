package com.obdavo.createmobfarming.content.mobgate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * One collision rectangle of a gate group in the {@code (u, v)} plane of a {@link GatePlane}.
 */
public record GateRect(int u, int v, int width, int height) {
    public record Cell(int u, int v) {
    }

    /**
     * Where a group's shared whitelist slot sits: its position and the block cell containing it.
     */
    public record Slot(double u, double v, Cell cell) {
    }

    /**
     * Zero or negative sizes are rejected, so every rectangle covers at least one cell.
     */
    public GateRect {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException(
                    "gate rectangle must be at least 1x1, got " + width + "x" + height);
        }
    }

    public static GateRect single(Cell cell) {
        return new GateRect(cell.u(), cell.v(), 1, 1);
    }

    public int area() {
        return width * height;
    }

    /**
     * maxU() and maxV() are exclusive, so the cells run from u to maxU() - 1.
     */
    public int maxU() {
        return u + width;
    }

    public int maxV() {
        return v + height;
    }

    public boolean contains(int cu, int cv) {
        return cu >= u && cu < maxU() && cv >= v && cv < maxV();
    }

    public boolean contains(Cell cell) {
        return contains(cell.u(), cell.v());
    }

    /** Cells in deterministic order (ascending v, then u). */
    public List<Cell> cells() {
        List<Cell> cells = new ArrayList<>(area());
        for (int cv = v; cv < maxV(); cv++) {
            for (int cu = u; cu < maxU(); cu++) {
                cells.add(new Cell(cu, cv));
            }
        }
        return cells;
    }

    /**
     * Shared whitelist slot for this group; {@code upright} is {@link GatePlane#isUpright()}.
     * Upright planes put it near the top of the rectangle; {@code Y} planes at its centre.
     */
    public Slot slot(boolean upright) {
        double slotU = u + width / 2.0;
        // Uses floating division, so even widths put slotU on a cell border. Example: u=0, v=0,
        // 3x2, upright: slot (1.5, 1.6875), cell (1, 1). On a Y plane: (1.5, 1.0), cell (1, 1).
        double slotV = upright ? maxV() - 0.3125 : v + height / 2.0;
        return new Slot(slotU, slotV, new Cell((int) Math.floor(slotU), (int) Math.floor(slotV)));
    }

    public boolean overlaps(GateRect other) {
        // Edges are half-open, so rectangles that only touch do not overlap.
        return u < other.maxU() && other.u < maxU() && v < other.maxV() && other.v < maxV();
    }

    /**
     * The union of two rectangles when it is itself a gap-free rectangle within {@code maxSize}
     * on both axes, otherwise empty; overlapping rectangles never merge.
     */
    public static Optional<GateRect> union(GateRect a, GateRect b, int maxSize) {
        if (a.overlaps(b)) {
            return Optional.empty();
        }
        int minU = Math.min(a.u, b.u);
        int minV = Math.min(a.v, b.v);
        int width = Math.max(a.maxU(), b.maxU()) - minU;
        int height = Math.max(a.maxV(), b.maxV()) - minV;
        // The limit applies to each axis on its own, so maxSize 3 still allows a 3x3 union.
        if (width > maxSize || height > maxSize) {
            return Optional.empty();
        }
        // The inputs do not overlap, so their areas fill the bounding box only when the union has
        // no gaps. Example: 1x1 at (0,0) plus 1x1 at (1,1) gives a 2x2 box with area 4, not 2, so
        // the result is empty.
        if (a.area() + b.area() != width * height) {
            return Optional.empty();
        }
        return Optional.of(new GateRect(minU, minV, width, height));
    }
}
