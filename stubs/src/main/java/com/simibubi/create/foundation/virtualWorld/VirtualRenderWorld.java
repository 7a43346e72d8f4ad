// Stand-in for Create's VirtualRenderWorld: a client-side world of its own that a contraption's blocks are shown in.
package com.simibubi.create.foundation.virtualWorld;

import net.minecraft.world.level.Level;

public class VirtualRenderWorld extends Level {
    private final Level level;

    public VirtualRenderWorld(Level level) {
        super(true, null);
        this.level = level;
    }

    /** The real level it renders in. */
    public Level getLevel() {
        return level;
    }
}
