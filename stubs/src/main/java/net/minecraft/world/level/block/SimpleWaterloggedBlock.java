// Stand-in for Minecraft's SimpleWaterloggedBlock: a marker for blocks that hold water in their state (no bucket handling).
package net.minecraft.world.level.block;

public interface SimpleWaterloggedBlock {
}
