// Stand-in for Minecraft's Fluid: a fluid kind with its source state and flow delay (fluids do not flow here).
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public class Fluid {
    private final String name;
    private final int tickDelay;
    private final FluidState source;
    private final FluidState falling;

    Fluid(String name, int tickDelay) {
        this.name = name;
        this.tickDelay = tickDelay;
        this.source = new FluidState(this, true, false);
        this.falling = new FluidState(this, true, true);
    }

    public FluidState defaultFluidState() {
        return source;
    }

    public FluidState getSource(boolean falling) {
        return falling ? this.falling : source;
    }

    public int getTickDelay(LevelReader level) {
        return tickDelay;
    }

    @Override
    public String toString() {
        return "Fluid{minecraft:" + name + "}";
    }
}
