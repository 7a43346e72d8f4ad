// Stand-in for Flywheel's Models: models for instances.
package dev.engine_room.flywheel.lib.model;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

public class Models {
    /** A partial model is its own model here (no baking). */
    public static Model partial(PartialModel partial) {
        return partial;
    }
}
