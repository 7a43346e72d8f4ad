package com.obdavo.createmobfarming.content.critterport;

import com.simibubi.create.AllSoundEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Critterport's sounds, played at the block's centre. These reuse Create's frogport sound events
 * with their own volume and pitch.
 */
public final class CritterportSounds {
    private CritterportSounds() {
    }

    public static void open(Level level, BlockPos pos) {
        AllSoundEvents.FROGPORT_OPEN.playAt(level, Vec3.atCenterOf(pos), 0.6f, 0.85f, false);
    }

    public static void grab(Level level, BlockPos pos) {
        AllSoundEvents.FROGPORT_CATCH.playAt(level, Vec3.atCenterOf(pos), 1.1f, 0.7f, false);
    }

    public static void setDown(Level level, BlockPos pos) {
        AllSoundEvents.FROGPORT_DEPOSIT.playAt(level, Vec3.atCenterOf(pos), 1.1f, 0.8f, false);
    }

    /** Slightly varied pitch on the close. */
    public static void close(Level level, BlockPos pos) {
        // Pitch falls anywhere from 1.0 up to, but not including, 1.2. It is drawn from the
        // level's random source on each call.
        AllSoundEvents.FROGPORT_CLOSE.playAt(level, Vec3.atCenterOf(pos), 1.0f, 1.0f + level.random.nextFloat() * 0.2f, true);
    }
}
