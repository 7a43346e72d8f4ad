// Stand-in for Jade's EntityAccessor: the entity a player looks at.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public final class EntityAccessor {
    private final Entity entity;

    public EntityAccessor(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
