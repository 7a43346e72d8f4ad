// Stand-in for Minecraft's ParticleOptions: what a particle emitter is asked to show. Plain: nothing is drawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
    String name();
}
