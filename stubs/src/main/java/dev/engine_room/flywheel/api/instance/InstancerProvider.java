// Stand-in for Flywheel's InstancerProvider: hands out instancers; by default they make plain instances directly.
package dev.engine_room.flywheel.api.instance;

import dev.engine_room.flywheel.api.model.Model;

public interface InstancerProvider {
    default <I> Instancer<I> instancer(InstanceType<I> type, Model model) {
        return () -> type.create(model);
    }
}
