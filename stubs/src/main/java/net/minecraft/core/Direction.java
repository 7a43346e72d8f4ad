// Stand-in for Minecraft's Direction: the six block faces with their axes, normals, rotations and yaw conversions.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.stream.Stream;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN("down", Axis.Y, AxisDirection.NEGATIVE, -1),
    UP("up", Axis.Y, AxisDirection.POSITIVE, -1),
    NORTH("north", Axis.Z, AxisDirection.NEGATIVE, 2),
    SOUTH("south", Axis.Z, AxisDirection.POSITIVE, 0),
    WEST("west", Axis.X, AxisDirection.NEGATIVE, 1),
    EAST("east", Axis.X, AxisDirection.POSITIVE, 3);

    // Indexed by the 2D data value: the yaw quarter turns counted from south.
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final String name;
    private final Axis axis;
    private final AxisDirection axisDirection;
    private final int data2d;
    private final Vec3i normal;

    Direction(String name, Axis axis, AxisDirection axisDirection, int data2d) {
        this.name = name;
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.data2d = data2d;
        int step = axisDirection.getStep();
        this.normal = new Vec3i(axis.choose(step, 0, 0), axis.choose(0, step, 0), axis.choose(0, 0, step));
    }

    public static Direction get(AxisDirection axisDirection, Axis axis) {
        for (Direction direction : values()) {
            if (direction.axis == axis && direction.axisDirection == axisDirection) {
                return direction;
            }
        }
        throw new IllegalArgumentException("No direction for " + axisDirection + " " + axis);
    }

    /**
     * Negative values wrap with floorMod here, so -1 gives index 3, EAST; Minecraft takes the
     * absolute value of value % 4, so -1 gives index 1, WEST.
     */
    public static Direction from2DDataValue(int value) {
        return BY_2D[Math.floorMod(value, 4)];
    }

    public Axis getAxis() {
        return axis;
    }

    public Vec3i getNormal() {
        return normal;
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public Direction getOpposite() {
        return get(axisDirection.opposite(), axis);
    }

    /** Turns a quarter clockwise about the vertical axis, seen from above; fails for UP and DOWN. */
    public Direction getClockWise() {
        if (data2d < 0) {
            throw new IllegalStateException("Unable to get clockwise direction of " + this);
        }
        return from2DDataValue(data2d + 1);
    }

    public Direction getCounterClockWise() {
        if (data2d < 0) {
            throw new IllegalStateException("Unable to get counter-clockwise direction of " + this);
        }
        return from2DDataValue(data2d + 3);
    }

    public String getName() {
        return name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements StringRepresentable {
        X("x"),
        Y("y"),
        Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        public int choose(int x, int y, int z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public double choose(double x, double y, double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public boolean isVertical() {
            return this == Y;
        }

        public boolean test(Direction direction) {
            return direction != null && direction.getAxis() == this;
        }

        public String getName() {
            return name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum AxisDirection {
        POSITIVE(1),
        NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }

        public AxisDirection opposite() {
            return this == POSITIVE ? NEGATIVE : POSITIVE;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        public boolean test(Direction direction) {
            return direction != null && Arrays.asList(faces).contains(direction);
        }

        public Stream<Direction> stream() {
            return Arrays.stream(faces);
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(faces).iterator();
        }
    }
}
