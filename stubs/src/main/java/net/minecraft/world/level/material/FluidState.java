// Stand-in for Minecraft's FluidState: a fluid at a block, a source or not.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;
    private final boolean source;
    private final boolean falling;

    FluidState(Fluid type, boolean source, boolean falling) {
        this.type = type;
        this.source = source;
        this.falling = falling;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

}
