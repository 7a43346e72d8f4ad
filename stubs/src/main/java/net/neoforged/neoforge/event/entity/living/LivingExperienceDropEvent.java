// Stand-in for NeoForge's LivingExperienceDropEvent: posted when a dying entity is about to drop experience.
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingExperienceDropEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    @Nullable
    private final Player attackingPlayer;
    private int droppedExperience;

    /**
     * The original amount is not kept apart, so unlike NeoForge there is no getOriginalExperience.
     */
    public LivingExperienceDropEvent(LivingEntity entity, @Nullable Player attackingPlayer, int originalExperience) {
        this.entity = entity;
        this.attackingPlayer = attackingPlayer;
        this.droppedExperience = originalExperience;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    @Nullable
    public Player getAttackingPlayer() {
        return attackingPlayer;
    }

    public int getDroppedExperience() {
        return droppedExperience;
    }

    public void setDroppedExperience(int droppedExperience) {
        this.droppedExperience = droppedExperience;
    }
}
