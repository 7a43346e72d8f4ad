// Stand-in for Catnip's AABBOutline: an outlined box.
package net.createmod.catnip.outliner;

import net.minecraft.world.phys.AABB;

public class AABBOutline extends Outline {
    protected AABB bb;

    public AABBOutline(AABB bb) {
        this.bb = bb;
    }

    public AABB getBounds() {
        return bb;
    }

}
