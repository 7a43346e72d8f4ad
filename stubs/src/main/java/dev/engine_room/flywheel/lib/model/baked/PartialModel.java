// Stand-in for Flywheel's PartialModel: a model known by its id; none is loaded or baked.
package dev.engine_room.flywheel.lib.model.baked;

import dev.engine_room.flywheel.api.model.Model;
import net.minecraft.resources.ResourceLocation;

public final class PartialModel implements Model {
    private final ResourceLocation modelLocation;

    private PartialModel(ResourceLocation modelLocation) {
        this.modelLocation = modelLocation;
    }

    public static PartialModel of(ResourceLocation modelLocation) {
        return new PartialModel(modelLocation);
    }

    public ResourceLocation modelLocation() {
        return modelLocation;
    }

    @Override
    public String toString() {
        return modelLocation.toString();
    }
}
