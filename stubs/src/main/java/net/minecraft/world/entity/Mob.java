// Stand-in for Minecraft's Mob: a living entity with AI flags, persistence, navigation and a baby flag.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private boolean noAi;
    private boolean persistenceRequired;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    /**
     * Minecraft's own Mob.setBaby does nothing; only subclasses store the flag.
     */
    public void setBaby(boolean baby) {
        this.baby = baby;
        refreshDimensions();
    }
}
