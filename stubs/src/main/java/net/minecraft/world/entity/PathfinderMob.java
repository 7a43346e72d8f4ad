// Stand-in for Minecraft's PathfinderMob: a mob that walks by path; here also the plain mob of vanilla types
// that have no class of their own.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class PathfinderMob extends Mob {
    public PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
