// Stand-in for Catnip's AngleHelper: angles of directions.
package net.createmod.catnip.math;

import net.minecraft.core.Direction;

public class AngleHelper {
    /** Yaw in degrees that faces the direction: south 0, west 90, north 180, east 270; up and down 0. */
    public static float horizontalAngle(Direction facing) {
        return switch (facing) {
            case SOUTH -> 0;
            case WEST -> 90;
            case NORTH -> 180;
            case EAST -> 270;
            default -> 0;
        };
    }
}
