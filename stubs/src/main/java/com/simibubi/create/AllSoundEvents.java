// Stand-in for Create's AllSoundEvents: the Create sounds the project plays, played through the level.
package com.simibubi.create;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public enum AllSoundEvents {
    FROGPORT_OPEN("frogport_open"),
    FROGPORT_CATCH("frogport_catch"),
    FROGPORT_DEPOSIT("frogport_deposit"),
    FROGPORT_CLOSE("frogport_close");

    private final SoundEvent event;

    AllSoundEvents(String name) {
        event = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("create", name));
    }

    public void playAt(Level level, Vec3 pos, float volume, float pitch, boolean fade) {
        // Ignores fade, which Create passes on as the sound's distance-delay flag.
        level.playSound(null, pos.x, pos.y, pos.z, event, SoundSource.BLOCKS, volume, pitch);
    }
}
