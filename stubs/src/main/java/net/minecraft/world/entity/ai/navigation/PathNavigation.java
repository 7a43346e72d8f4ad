// Stand-in for Minecraft's PathNavigation: records where the mob was sent. Walking is not simulated, so the mob
// does not move by itself.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    @Nullable
    private Vec3 target;

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        return true;
    }

    public void stop() {
        target = null;
    }

    @Nullable
    public Vec3 getTarget() {
        return target;
    }
}
