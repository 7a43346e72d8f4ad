// Stand-in for Minecraft's Cow: 10 health, drops leather and beef, 1-3 experience.
package net.minecraft.world.entity.animal;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Cow extends PathfinderMob {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
        setBaseValue(Attributes.MAX_HEALTH, 10.0);
    }

    @Override
    protected List<Drop> deathLoot() {
        // Unlike the game, which takes a cow's drops from its loot table, this stub fixes them
        // here.
        return List.of(new Drop(Items.LEATHER, null, 0, 2), new Drop(Items.BEEF, Items.COOKED_BEEF, 1, 3));
    }

    @Override
    protected int getBaseExperienceReward() {
        return 1 + getRandom().nextInt(3);
    }
}
