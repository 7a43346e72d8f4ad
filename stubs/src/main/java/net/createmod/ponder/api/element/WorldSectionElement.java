// Stand-in for Ponder's WorldSectionElement: a shown section of the scene, with the rotation it was given
// (nothing is drawn, so the section only records its positions, pivot and angles).
package net.createmod.ponder.api.element;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class WorldSectionElement {
    public final Set<BlockPos> positions = new LinkedHashSet<>();
    public Vec3 centerOfRotation = Vec3.ZERO;
    public Vec3 rotation = Vec3.ZERO;

    public void rotate(double x, double y, double z) {
        rotation = rotation.add(x, y, z);
    }
}
