// Stand-in for Flywheel's InstanceType: makes instances of one kind showing a model.
package dev.engine_room.flywheel.api.instance;

import dev.engine_room.flywheel.api.model.Model;

@FunctionalInterface
public interface InstanceType<I> {
    I create(Model model);
}
