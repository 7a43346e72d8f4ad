// Stand-in for Flywheel's VisualizationContext: what a visual makes its instances from.
package dev.engine_room.flywheel.api.visualization;

import dev.engine_room.flywheel.api.instance.InstancerProvider;

@FunctionalInterface
public interface VisualizationContext {
    InstancerProvider instancerProvider();
}
