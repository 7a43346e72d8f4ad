// Stand-in for Catnip's ChasingAABBOutline: a box outline that would glide to its box (here it is there at once).
package net.createmod.catnip.outliner;

import net.minecraft.world.phys.AABB;

public class ChasingAABBOutline extends AABBOutline {
    public ChasingAABBOutline(AABB bb) {
        super(bb);
    }
}
