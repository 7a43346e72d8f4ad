// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod emits, by name only.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType CRIT = new SimpleParticleType("crit");

    private ParticleTypes() {
    }
}
