// Stand-in for Catnip's SchematicLevel: a small client-side world of its own, as scene and preview levels use.
package net.createmod.catnip.levelWrappers;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class SchematicLevel extends Level {
    public SchematicLevel() {
        super(true, null);
    }

    public List<Entity> getEntityList() {
        return getAllEntities();
    }
}
