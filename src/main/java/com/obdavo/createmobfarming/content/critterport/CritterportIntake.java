/*
 * Picks which living entity a port should load from an area, and checks whether a mob fits at a
 * drop-off point. findLoadable filters the area through canCarry and keeps the match nearest the
 * area's centre. outputClear tests a box built from the mob's type dimensions at the target feet
 * position against the level's collisions.
 */
package com.obdavo.createmobfarming.content.critterport;

import com.obdavo.createmobfarming.registry.CMFTags;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Stateless rules for which entities a port can carry and where cargo lands. */
public final class CritterportIntake {

    /**
     * Returns null when nothing qualifies; on a tie the first entity found is kept, because only a
     * strictly smaller squared distance replaces it.
     */
    public static @Nullable LivingEntity findLoadable(Level level, AABB area) {
        List<LivingEntity> loose = level.getEntitiesOfClass(LivingEntity.class, area, CritterportIntake::canCarry);
        if (loose.isEmpty()) return null;
        Vec3 centre = area.getCenter();
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity mob : loose) {
            double dist = mob.position().distanceToSqr(centre);
            if (dist < bestDist) {
                bestDist = dist;
                best = mob;
            }
        }
        return best;
    }

    public static boolean canCarry(LivingEntity mob) {
        if (!mob.isAlive() || mob instanceof Player) return false;
        if (mob.getType().is(CMFTags.CRITTERPORT_IMMUNE)) return false;
        // Refused both ways: a mob sitting on something and a mob carrying a rider.
        if (mob.isPassenger() || !mob.getPassengers().isEmpty()) return false;
        if (CritterportRideHandler.isRiding(mob)) return false;
        return true;
    }

    public static boolean outputClear(Level level, LivingEntity mob, Vec3 feet) {
        // Uses the type's default dimensions placed at the feet, not the mob's current bounding
        // box.
        AABB box = mob.getType().getDimensions().makeBoundingBox(feet);
        return level.noCollision(mob, box);
    }

    private CritterportIntake() {
    }
}
