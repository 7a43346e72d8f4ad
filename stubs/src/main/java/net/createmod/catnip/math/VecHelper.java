// Stand-in for Catnip's VecHelper: vector helpers.
package net.createmod.catnip.math;

import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.phys.Vec3;

public class VecHelper {
    /** A position given in sixteenths of a block. */
    public static Vec3 voxelSpace(double x, double y, double z) {
        return new Vec3(x / 16, y / 16, z / 16);
    }

    /** Whether the vector points within about 45 degrees of the direction; a zero vector points nowhere. */
    public static boolean isVecPointingTowards(Vec3 vec, Direction direction) {
        double length = vec.length();
        if (length < 1e-9)
            return false;
        Vec3i normal = direction.getNormal();
        double cos = (vec.x * normal.getX() + vec.y * normal.getY() + vec.z * normal.getZ()) / length;
        return cos > 0.7;
    }
}
