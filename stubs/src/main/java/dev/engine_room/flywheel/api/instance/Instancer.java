// Stand-in for Flywheel's Instancer: makes instances of one type and model.
package dev.engine_room.flywheel.api.instance;

@FunctionalInterface
public interface Instancer<I> {
    I createInstance();
}
