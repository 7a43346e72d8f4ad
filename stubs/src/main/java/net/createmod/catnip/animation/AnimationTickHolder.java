// Stand-in for Catnip's AnimationTickHolder: the client's animation clock, advanced by Minecraft.tick().
package net.createmod.catnip.animation;

import net.minecraft.world.level.Level;

public class AnimationTickHolder {
    private static int ticks;
    private static float partialTicks;

    /** Host: one client tick. */
    public static void tick() {
        ticks++;
    }

    public static float getPartialTicks() {
        return partialTicks;
    }

    public static float getRenderTime(Level level) {
        return ticks + partialTicks;
    }
}
