/*
 * Builds a stone-floored pen in a test structure, places an entity observer facing east, spawns
 * motionless mobs at fixed positions and checks the observer's comparator signal after a settle
 * delay. Every test follows the same order: build the pen at once, wait five ticks, configure
 * range and capacity and install any filter, spawn mobs, then wait SETTLE_TICKS before asserting.
 * The first four tests read the observer block's analog output directly. The last one wires a
 * vanilla comparator and redstone lamp west of the observer and follows them as the pen fills and
 * empties.
 */
package com.obdavo.createmobfarming.gametest;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.content.entityfilter.ConditionState;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilter;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverBlock;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverBlockEntity;
import com.obdavo.createmobfarming.registry.CMFBlocks;
import com.obdavo.createmobfarming.registry.CMFItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ComparatorMode;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the entity observer: what it counts, how the filter and capacity shape its
 * comparator signal, and that a real comparator and lamp follow that signal.
 */
@GameTestHolder(CreateMobFarming.MODID)
@PrefixGameTestTemplate(false)
public class EntityObserverGameTests {

    /**
     * Template shared by every test; with PrefixGameTestTemplate(false) the name is used without a
     * class-name prefix.
     */
    private static final String EMPTY_9 = "gametest/empty_9";

    /**
     * Pen positions lie east of this point, at one to three blocks in x, matching the observer's
     * east facing.
     */
    private static final BlockPos OBSERVER = new BlockPos(2, 2, 4);
    // Reads the observer and drives the lamp next to it.
    private static final BlockPos COMPARATOR = new BlockPos(1, 2, 4);
    private static final BlockPos LAMP = new BlockPos(0, 2, 4);

    /**
     * Passed to configure; BEYOND_THE_BOX at x=7 is five blocks east of the observer, and the
     * first test expects it to fall outside the box at this range.
     */
    private static final int RANGE = 3;

    /** Positions inside the observer's scan box. */
    private static final List<BlockPos> IN_THE_PEN = List.of(
            new BlockPos(3, 2, 4), new BlockPos(4, 2, 4), new BlockPos(5, 2, 5));
    /** A position outside the observer's scan box. */
    private static final BlockPos BEYOND_THE_BOX = new BlockPos(7, 2, 4);

    /** Ticks allowed for spawned or removed mobs to be reflected in the signal. */
    private static final int SETTLE_TICKS = 25;

    /**
     * The filter test expects this to count one adult cow and skip both a calf and a pig, so the
     * age condition must exclude babies.
     */
    private static EntityFilter adultCows() {
        return EntityFilter.EMPTY.withTypes(List.of(EntityType.COW.builtInRegistryHolder())).withAge(ConditionState.YES);
    }

    /** Lays a stone floor at Y=1 and places the observer facing east. */
    private static void buildPen(GameTestHelper helper) {
        // The floor spans x and z from 0 to 8, so every spawn point at Y=2, including x=7, stands
        // on solid ground.
        for (int x = 0; x <= 8; x++) {
            for (int z = 0; z <= 8; z++) {
                helper.setBlock(new BlockPos(x, 1, z), Blocks.STONE);
            }
        }
        helper.setBlock(OBSERVER, CMFBlocks.ENTITY_OBSERVER.get().defaultBlockState()
                .setValue(EntityObserverBlock.FACING, Direction.EAST));
    }

    /**
     * Positions here are relative to the test structure; the helper resolves them to the level.
     */
    private static EntityObserverBlockEntity observer(GameTestHelper helper) {
        return helper.getBlockEntity(OBSERVER);
    }

    /**
     * Encodes the filter into a fresh entity filter stack and hands that stack to the observer.
     */
    private static void install(GameTestHelper helper, EntityFilter filter) {
        observer(helper).setFilterStack(EntityFilterItem.write(new ItemStack(CMFItems.ENTITY_FILTER.get()), filter));
    }

    /**
     * Reads the analog output a comparator would sample, straight from the block state, so no
     * comparator is needed in these tests.
     */
    private static int signal(GameTestHelper helper) {
        BlockPos pos = helper.absolutePos(OBSERVER);
        return helper.getLevel().getBlockState(pos).getAnalogOutputSignal(helper.getLevel(), pos);
    }

    /**
     * Spawns a cow with no AI, so it stays where it was placed during the settle wait.
     */
    private static Cow penned(GameTestHelper helper, BlockPos pos) {
        return helper.spawnWithNoFreeWill(EntityType.COW, pos);
    }

    @GameTest(template = EMPTY_9, timeoutTicks = 300)
    public static void theObserverCountsOnlyWhatIsInsideItsBox(GameTestHelper helper) {
        buildPen(helper);

        helper.runAfterDelay(5L, () -> {
            // With capacity 15 this test expects the level to equal the raw count: three cows
            // inside gives 3.
            observer(helper).configure(RANGE, 15);
            IN_THE_PEN.forEach(pos -> penned(helper, pos));
            penned(helper, BEYOND_THE_BOX);

            helper.runAfterDelay(SETTLE_TICKS, () -> {
                // Four cows exist but one is at x=7, so a level of 3 shows the outside cow was
                // ignored.
                helper.assertValueEqual(signal(helper), IN_THE_PEN.size(), "comparator level");
                helper.succeed();
            });
        });
    }

    @GameTest(template = EMPTY_9, timeoutTicks = 300)
    public static void theFilterDecidesWhatIsCounted(GameTestHelper helper) {
        buildPen(helper);

        helper.runAfterDelay(5L, () -> {
            observer(helper).configure(RANGE, 15);
            install(helper, adultCows());

            penned(helper, IN_THE_PEN.get(0));
            // The cow returned by the spawn is turned into a calf straight away, before the signal
            // is read.
            penned(helper, IN_THE_PEN.get(1)).setBaby(true);
            helper.spawnWithNoFreeWill(EntityType.PIG, IN_THE_PEN.get(2));

            helper.runAfterDelay(SETTLE_TICKS, () -> {
                helper.assertValueEqual(signal(helper), 1, "comparator level with one adult cow, one calf and one pig in the box");
                helper.succeed();
            });
        });
    }

    @GameTest(template = EMPTY_9, timeoutTicks = 300)
    public static void anObserverWithNoFilterCountsEveryMob(GameTestHelper helper) {
        buildPen(helper);

        helper.runAfterDelay(5L, () -> {
            // No filter is installed here, yet the test expects both a cow and a pig to be
            // counted, giving level 2.
            observer(helper).configure(RANGE, 15);

            penned(helper, IN_THE_PEN.get(0));
            helper.spawnWithNoFreeWill(EntityType.PIG, IN_THE_PEN.get(1));

            helper.runAfterDelay(SETTLE_TICKS, () -> {
                helper.assertValueEqual(signal(helper), 2, "comparator level with no filter installed");
                helper.succeed();
            });
        });
    }

    @GameTest(template = EMPTY_9, timeoutTicks = 300)
    public static void theCapacitySettingScalesTheSignal(GameTestHelper helper) {
        buildPen(helper);

        helper.runAfterDelay(5L, () -> {
            // A capacity equal to the number of mobs in the pen should give a full-strength signal.
            observer(helper).configure(RANGE, IN_THE_PEN.size());
            IN_THE_PEN.forEach(pos -> penned(helper, pos));

            helper.runAfterDelay(SETTLE_TICKS, () -> {
                // Three cows at capacity 3 give 15, while the same three cows at capacity 15 give
                // 3 in the first test.
                helper.assertValueEqual(signal(helper), 15, "comparator level at a capacity the pen has reached");
                helper.succeed();
            });
        });
    }

    @GameTest(template = EMPTY_9, timeoutTicks = 400)
    public static void aComparatorFollowsThePenFillingAndEmptying(GameTestHelper helper) {
        buildPen(helper);

        // Facing east makes the comparator read from the observer at x=2 and output west into the
        // lamp; with nothing feeding its sides, COMPARE mode passes the input through unchanged.
        helper.setBlock(COMPARATOR, Blocks.COMPARATOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST)
                .setValue(BlockStateProperties.MODE_COMPARATOR, ComparatorMode.COMPARE));
        helper.setBlock(LAMP, Blocks.REDSTONE_LAMP);

        helper.runAfterDelay(5L, () -> {
            observer(helper).configure(RANGE, 15);

            helper.runAfterDelay(SETTLE_TICKS, () -> {
                // Nothing has spawned yet, so the empty box gives level 0 and the lamp must be
                // dark.
                helper.assertBlockProperty(LAMP, BlockStateProperties.LIT, false);

                // The cows are kept in a list so the same mobs can be removed later.
                List<Cow> herd = IN_THE_PEN.stream().map(pos -> penned(helper, pos)).toList();

                helper.runAfterDelay(SETTLE_TICKS, () -> {
                    helper.assertBlockProperty(LAMP, BlockStateProperties.LIT, true);
                    // Three cows at capacity 15 give 3, and the comparator must pass that value on
                    // unchanged.
                    helper.assertValueEqual(comparatorOutput(helper), IN_THE_PEN.size(), "comparator output");

                    // Discarding removes the cows outright, so after the wait the count should
                    // fall to zero and the lamp go dark.
                    herd.forEach(Entity::discard);

                    helper.runAfterDelay(SETTLE_TICKS, () -> {
                        helper.assertBlockProperty(LAMP, BlockStateProperties.LIT, false);
                        helper.succeed();
                    });
                });
            });
        });
    }

    private static int comparatorOutput(GameTestHelper helper) {
        // For a comparator facing east, the signal seen in the east direction is its output toward
        // the lamp.
        return helper.getLevel().getSignal(helper.absolutePos(COMPARATOR), Direction.EAST);
    }
}
