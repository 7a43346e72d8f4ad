// Stand-in for Flywheel's Model: what an instance shows.
package dev.engine_room.flywheel.api.model;

public interface Model {
}
