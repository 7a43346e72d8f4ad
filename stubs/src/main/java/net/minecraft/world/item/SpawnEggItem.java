// Stand-in for Minecraft's SpawnEggItem: an item tied to a mob type; byId finds the egg of a type.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new HashMap<>();

    private final EntityType<? extends Mob> type;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.type = type;
        BY_ID.put(type, this);
    }

    /** The egg of {@code type}; touches Items so the vanilla eggs exist. */
    @Nullable
    public static SpawnEggItem byId(@Nullable EntityType<?> type) {
        if (Items.AIR == null) {
            return null;
        }
        return BY_ID.get(type);
    }

    public EntityType<?> getType(ItemStack stack) {
        return type;
    }
}
