// Stand-in for Minecraft's Zombie (also husks and drowned): 20 health, drops rotten flesh, 5 experience.
package net.minecraft.world.entity.monster;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Zombie extends PathfinderMob {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    protected List<Drop> deathLoot() {
        return List.of(new Drop(Items.ROTTEN_FLESH, null, 0, 2));
    }

    @Override
    protected int getBaseExperienceReward() {
        return 5;
    }
}
