// Stand-in for Catnip's AngleHelper: angles of directions.
package net.createmod.catnip.math;

import net.minecraft.core.Direction;

public class AngleHelper {
    /** Angle in degrees of the direction about Y: south 0, east 90, north 180, west 270; up and down 0. */
    public static float horizontalAngle(Direction facing) {
        return switch (facing) {
            case SOUTH -> 0;
            case EAST -> 90;
            case NORTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }
}
