// Stand-in for Minecraft's LevelRenderer: only its packed-light helper.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    /** Block light 15 and sky light 15, packed as the game packs them. */
    public static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    /** No light engine runs here: every position is fully lit. */
    public static int getLightColor(Level level, BlockPos pos) {
        return FULL_BRIGHT;
    }
}
