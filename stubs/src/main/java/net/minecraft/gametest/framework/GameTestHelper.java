// Stand-in for Minecraft's GameTestHelper: compile-only. The game tests are not run here (they need the real game's
// physics, mob AI and redstone), so spawning, mock players and scheduling throw; positions and blocks map to the level.
package net.minecraft.gametest.framework;

import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class GameTestHelper {
    private static final String NOT_RUN = "game tests are not run on the stand-in host";
    private final ServerLevel level;
    private final BlockPos origin;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative);
    }

    public BlockPos relativePos(BlockPos absolute) {
        return absolute.subtract(origin);
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        level.setBlock(absolutePos(pos), state, Block.UPDATE_ALL);
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(absolutePos(pos));
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos pos) {
        return (T) level.getBlockEntity(absolutePos(pos));
    }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) {
        throw new UnsupportedOperationException(NOT_RUN);
    }

    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, BlockPos pos) {
        throw new UnsupportedOperationException(NOT_RUN);
    }

    public Player makeMockPlayer(GameType gameType) {
        throw new UnsupportedOperationException(NOT_RUN);
    }

    public void runAfterDelay(long ticks, Runnable task) {
        throw new UnsupportedOperationException(NOT_RUN);
    }

    public void succeedWhen(Runnable check) {
        throw new UnsupportedOperationException(NOT_RUN);
    }

    public void succeed() {
        throw new UnsupportedOperationException(NOT_RUN);
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            // Throws a plain AssertionError; the game's helper throws its own game test assertion
            // exception, so code catching that type does not catch this one.
            throw new AssertionError(message);
        }
    }

    public void assertFalse(boolean condition, String message) {
        assertTrue(!condition, message);
    }

    public <T> void assertValueEqual(T actual, T expected, String name) {
        assertTrue(Objects.equals(actual, expected), "Expected " + name + " to be " + expected + ", but was " + actual);
    }

    public <T extends Comparable<T>> void assertBlockProperty(BlockPos pos, Property<T> property, T value) {
        assertValueEqual(getBlockState(pos).getValue(property), value, property.getName() + " at " + pos);
    }
}
