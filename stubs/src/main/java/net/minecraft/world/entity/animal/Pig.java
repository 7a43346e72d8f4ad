// Stand-in for Minecraft's Pig: 10 health, drops porkchops, 1-3 experience.
package net.minecraft.world.entity.animal;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Pig extends PathfinderMob {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
        setBaseValue(Attributes.MAX_HEALTH, 10.0);
    }

    @Override
    protected List<Drop> deathLoot() {
        // The drops are fixed here; the game takes a pig's drops from its loot table instead.
        return List.of(new Drop(Items.PORKCHOP, Items.COOKED_PORKCHOP, 1, 3));
    }

    @Override
    protected int getBaseExperienceReward() {
        return 1 + getRandom().nextInt(3);
    }
}
