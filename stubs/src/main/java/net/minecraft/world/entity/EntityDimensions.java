// Stand-in for Minecraft's EntityDimensions: an entity type's width and height, and the box they make.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height);
    }

    public EntityDimensions scale(float factor) {
        return new EntityDimensions(width * factor, height * factor);
    }

    /** The box standing on {@code feet}, centred on it horizontally. */
    public AABB makeBoundingBox(Vec3 feet) {
        return makeBoundingBox(feet.x, feet.y, feet.z);
    }

    public AABB makeBoundingBox(double x, double y, double z) {
        double half = width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }
}
