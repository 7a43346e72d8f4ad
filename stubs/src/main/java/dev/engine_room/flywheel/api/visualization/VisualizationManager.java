// Stand-in for Flywheel's VisualizationManager: no instanced rendering backend runs here, so no level supports it
// and the block entity renderers draw everything.
package dev.engine_room.flywheel.api.visualization;

import net.minecraft.world.level.LevelAccessor;

public class VisualizationManager {
    public static boolean supportsVisualization(LevelAccessor level) {
        return false;
    }
}
