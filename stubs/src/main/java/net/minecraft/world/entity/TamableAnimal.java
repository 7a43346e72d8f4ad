// Stand-in for Minecraft's TamableAnimal: an animal a player can tame (wolves, cats).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class TamableAnimal extends PathfinderMob {
    private boolean tame;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return tame;
    }

    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        this.tame = tame;
    }
}
