package com.obdavo.createmobfarming.content.mobgate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Maps the two axes perpendicular to a gate block's orientation into a
 * {@code (u, v)} plane: u grows along {@code positiveU}, v along {@code positiveV} (v is the
 * vertical for X/Z planes). Also translates between this and world {@link BlockPos}.
 */
public enum GatePlane {
    /**
     * Each plane spans the two axes other than its own. u and v always grow in a positive
     * direction, so no coordinate is negated.
     */
    X(Direction.SOUTH, Direction.UP),
    Y(Direction.EAST, Direction.SOUTH),
    Z(Direction.EAST, Direction.UP);

    private final Direction positiveU;
    private final Direction positiveV;

    GatePlane(Direction positiveU, Direction positiveV) {
        this.positiveU = positiveU;
        this.positiveV = positiveV;
    }

    /**
     * The switch covers every axis and has no default, so X maps to X, Y to Y and Z to Z.
     */
    public static GatePlane of(Direction.Axis axis) {
        return switch (axis) {
            case X -> X;
            case Y -> Y;
            case Z -> Z;
        };
    }

    public Direction.Axis axis() {
        return switch (this) {
            case X -> Direction.Axis.X;
            case Y -> Direction.Axis.Y;
            case Z -> Direction.Axis.Z;
        };
    }

    /**
     * Whether the plane stands upright with v along world Y; only Y (horizontal floor plane) is
     * not upright.
     */
    public boolean isUpright() {
        return this != Y;
    }

    public Direction positiveU() {
        return positiveU;
    }

    public Direction positiveV() {
        return positiveV;
    }

    /**
     * This reads the world coordinate on positiveU's axis. Example: on X, u is world Z and v is
     * world Y.
     */
    public int u(BlockPos pos) {
        return positiveU.getAxis().choose(pos.getX(), pos.getY(), pos.getZ());
    }

    public int v(BlockPos pos) {
        return positiveV.getAxis().choose(pos.getX(), pos.getY(), pos.getZ());
    }

    /** World position for {@code (u, v)} sharing the fixed coordinate of {@code reference}. */
    public BlockPos pos(int u, int v, BlockPos reference) {
        return switch (this) {
            // This is the inverse of u() and v(). Example: on X, pos(3, 5, (7, 0, 0)) gives (7, 5,
            // 3).
            case X -> new BlockPos(reference.getX(), v, u);
            case Y -> new BlockPos(u, reference.getY(), v);
            case Z -> new BlockPos(u, v, reference.getZ());
        };
    }

    public GateRect.Cell cell(BlockPos pos) {
        return new GateRect.Cell(u(pos), v(pos));
    }
}
