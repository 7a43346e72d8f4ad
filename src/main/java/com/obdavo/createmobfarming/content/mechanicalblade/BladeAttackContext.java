package com.obdavo.createmobfarming.content.mechanicalblade;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Validated inputs that exist only while one Blade attack is being delivered through the fake
 * player.
 */
public record BladeAttackContext(MovementContext movement, BladeActorRuntime runtime, UUID targetId,
                                 Vec3 deathPosition) {
    /**
     * Matches only the attack currently active on this runtime's fake player, for the same target
     * UUID in the movement's world. The movement must also still own this runtime.
     */
    public boolean matches(BladeFakePlayer player, LivingEntity target) {
        return targetId.equals(target.getUUID())
                && target.level() == movement.world
                && movement.temporaryData == runtime
                && runtime.fakePlayer() == player
                && player.activeAttack() == this;
    }
}
