// Stand-in for Ponder's EntityElement: an entity a scene created in its level.
package net.createmod.ponder.api.element;

import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;

public final class EntityElement {
    private final Entity entity;

    public EntityElement(Entity entity) {
        this.entity = entity;
    }

    public void ifPresent(Consumer<Entity> action) {
        if (entity != null) {
            action.accept(entity);
        }
    }
}
