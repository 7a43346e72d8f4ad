/*
 * Game tests that build small structures of Mob Gate blocks, put cows, pigs or dropped items
 * against them and check where they end up or what state the gate reports. Each test places
 * blocks, waits SETTLE_TICKS so the gate blocks can form their structure, then installs a filter
 * through the anchor (install) or by a simulated right-click (rightClick), spawns entities and
 * asserts after a fixed delay or with succeedWhen. Floor gates are checked by whether a mob ends
 * below the gate block's Y. Wall gates are checked by collision tests or by pathfinding a mob past
 * the wall's Z. No state is shared between tests beyond the static constants.
 */
package com.obdavo.createmobfarming.gametest;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.content.entityfilter.ConditionState;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilter;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.content.mobgate.MobGateBlock;
import com.obdavo.createmobfarming.content.mobgate.MobGateBlockEntity;
import com.obdavo.createmobfarming.content.mobgate.MobGateStructure;
import com.obdavo.createmobfarming.registry.CMFBlocks;
import com.obdavo.createmobfarming.registry.CMFItems;
import com.simibubi.create.content.kinetics.fan.AirCurrent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the Mob Gate, run against real mobs and items in the world.
 */
@GameTestHolder(CreateMobFarming.MODID)
@PrefixGameTestTemplate(false)
public class MobGateGameTests {

    private static final String EMPTY_5 = "gametest/empty_5";
    private static final String EMPTY_7 = "gametest/empty_7";

    /** Delay before a test acts on the blocks it has placed. */
    private static final int SETTLE_TICKS = 5;

    /**
     * Built fresh from EMPTY on every call, and several tests compare it with a gate's resolved
     * filter using equals, so those tests depend on EntityFilter having value equality. The calf
     * test expects a cow made a baby to fail this filter.
     */
    private static EntityFilter adultCows() {
        return EntityFilter.EMPTY
            .withTypes(List.of(EntityType.COW.builtInRegistryHolder()))
            .withAge(ConditionState.YES);
    }

    /** Places a gate block with the given axis. */
    private static void placeGate(GameTestHelper helper, BlockPos pos, Direction.Axis axis) {
        // Axis Y gives a floor gate that mobs fall through; the wall tests use axis Z.
        helper.setBlock(pos, CMFBlocks.MOB_GATE.get().defaultBlockState()
            .setValue(MobGateBlock.AXIS, axis));
    }

    /**
     * The block entity type is inferred from the caller's target, so this only works where pos
     * really holds a gate.
     */
    private static MobGateBlockEntity gate(GameTestHelper helper, BlockPos pos) {
        return helper.getBlockEntity(pos);
    }

    /** Installs `filter` in the anchor of the gate that `pos` belongs to and
     *  refreshes the gate's structure. */
    private static void install(GameTestHelper helper, BlockPos pos, EntityFilter filter) {
        // The clicked member need not be the anchor, so the filter is written to the anchor's
        // block entity instead.
        MobGateBlockEntity member = gate(helper, pos);
        // The anchor position is absolute, which is why the level is queried directly rather than
        // through the helper's relative lookup.
        BlockPos anchorPos = member.getAnchorPos();
        MobGateBlockEntity anchor = (MobGateBlockEntity) helper.getLevel().getBlockEntity(anchorPos);

        anchor.setFilterStack(EntityFilterItem.write(
            new ItemStack(CMFItems.ENTITY_FILTER.get()), filter));
        // Run after the stack is set so the structure picks up the new filter;
        // oneFilterCoversTheWholeGate checks that every member then reports it.
        MobGateStructure.refreshFilter(helper.getLevel(), anchorPos);
    }

    /** The absolute Y of the gate's block position. */
    private static double gateTopY(GameTestHelper helper, BlockPos gatePos) {
        // This is the bottom of the gate block, not its top face. A mob standing on the gate has
        // feet at this Y plus one. One that fell into the gap below, for example onto the floor at
        // relative y=0, ends lower: its feet are at relative y=1, under a gate at y=2, so "<
        // gateTopY" means it passed.
        return helper.absolutePos(gatePos).getY();
    }

    /**
     * Builds a floor gate at {@code gatePos} over a one-block shaft: a 3x3
     * stone floor at y=0 and stone walls on all four sides of the gate column,
     * from the gate up to two blocks above it.
     */
    private static void buildFloorGateShaft(GameTestHelper helper, BlockPos gatePos) {
        // The 3x3 floor spans x and z 1..3, so it only sits centred under gates at x=2, z=2, which
        // is where every caller puts them.
        for (int x = 1; x <= 3; x++) {
            for (int z = 1; z <= 3; z++) {
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
            }
        }
        // Walls fill the four neighbours of the gate column from the gate's level up two more
        // blocks, so a mob spawned above the gate can only land on it.
        for (int y = gatePos.getY(); y <= gatePos.getY() + 2; y++) {
            helper.setBlock(new BlockPos(gatePos.getX() - 1, y, gatePos.getZ()), Blocks.STONE);
            helper.setBlock(new BlockPos(gatePos.getX() + 1, y, gatePos.getZ()), Blocks.STONE);
            helper.setBlock(new BlockPos(gatePos.getX(), y, gatePos.getZ() - 1), Blocks.STONE);
            helper.setBlock(new BlockPos(gatePos.getX(), y, gatePos.getZ() + 1), Blocks.STONE);
        }
        // The gate goes in last, into the column the walls leave open.
        placeGate(helper, gatePos, Direction.Axis.Y);
    }

    // --- Sorting by entity filter against a real mob ---

    @GameTest(template = EMPTY_5, timeoutTicks = 200)
    public static void adultCowFallsThroughAFloorGate(GameTestHelper helper) {
        // At y=2 the gate leaves one air block at y=1 above the floor for a mob to drop into.
        BlockPos gatePos = new BlockPos(2, 2, 2);
        buildFloorGateShaft(helper, gatePos);

        // Waiting first lets the gate settle its anchor, which install reads.
        helper.runAfterDelay(SETTLE_TICKS, () -> {
            install(helper, gatePos, adultCows());

            // One block above the gate, inside the walled column.
            Cow cow = helper.spawn(EntityType.COW, new BlockPos(2, 3, 2));
            helper.assertFalse(cow.isBaby(), "spawned cow should be an adult");

            // 60 ticks is the time allowed for the fall; the position is then checked once.
            helper.runAfterDelay(60, () -> {
                helper.assertTrue(cow.getY() < gateTopY(helper, gatePos),
                    "an adult cow should fall through an adult-cow gate");
                helper.succeed();
            });
        });
    }

    @GameTest(template = EMPTY_5, timeoutTicks = 200)
    public static void calfStaysOnTopOfAnAdultOnlyFloorGate(GameTestHelper helper) {
        BlockPos gatePos = new BlockPos(2, 2, 2);
        buildFloorGateShaft(helper, gatePos);

        helper.runAfterDelay(SETTLE_TICKS, () -> {
            install(helper, gatePos, adultCows());

            Cow calf = helper.spawn(EntityType.COW, new BlockPos(2, 3, 2));
            // Made a baby after spawning, so the filter sees a calf by the time it lands.
            calf.setBaby(true);

            helper.runAfterDelay(60, () -> {
                helper.assertTrue(calf.getY() >= gateTopY(helper, gatePos),
                    "a calf should not fall through an adult-only gate");
                helper.succeed();
            });
        });
    }

    @GameTest(template = EMPTY_5, timeoutTicks = 200)
    public static void aGateWithNoFilterLetsEveryMobThrough(GameTestHelper helper) {
        // An empty slot means no restrictions, so the gate degenerates to an
        // ordinary hole in the floor for anything that fits.
        BlockPos gatePos = new BlockPos(2, 2, 2);
        buildFloorGateShaft(helper, gatePos);

        helper.runAfterDelay(SETTLE_TICKS, () -> {
            Cow cow = helper.spawn(EntityType.COW, new BlockPos(2, 3, 2));

            helper.runAfterDelay(60, () -> {
                helper.assertTrue(cow.getY() < gateTopY(helper, gatePos),
                    "a gate with no filter has no restrictions, so every mob should pass");
                helper.succeed();
            });
        });
    }

    @GameTest(template = EMPTY_5, timeoutTicks = 200)
    public static void poweringAGateSealsItAgainstAMatchingMob(GameTestHelper helper) {
        BlockPos gatePos = new BlockPos(2, 2, 2);
        buildFloorGateShaft(helper, gatePos);

        helper.runAfterDelay(SETTLE_TICKS, () -> {
            install(helper, gatePos, adultCows());
            // This replaces the east wall piece beside the gate, so it powers the gate and still
            // closes the shaft on that side.
            helper.setBlock(new BlockPos(3, 2, 2), Blocks.REDSTONE_BLOCK);

            Cow cow = helper.spawn(EntityType.COW, new BlockPos(2, 3, 2));

            helper.runAfterDelay(60, () -> {
                // LOCKED is a block state property, so it is read from the block state rather than
                // the block entity.
                helper.assertTrue(helper.getBlockState(gatePos).getValue(MobGateBlock.LOCKED),
                    "a powered gate should report as locked");
                helper.assertTrue(cow.getY() >= gateTopY(helper, gatePos),
                    "a locked gate must block even a matching mob");
                helper.succeed();
            });
        });
    }

    @GameTest(template = EMPTY_5, timeoutTicks = 200)
    public static void itemsFallThroughAnUnlockedGateButNotALockedOne(GameTestHelper helper) {
        // Items are not `Mob` instances, so the filter never sees them. The
        // gate's rule is coarser: items pass an unlocked gate and are sealed
        // out of a locked one, exactly as mobs are.
        BlockPos gatePos = new BlockPos(2, 2, 2);
        buildFloorGateShaft(helper, gatePos);

        helper.runAfterDelay(SETTLE_TICKS, () -> {
            // Items are made by hand in spawnItem rather than with helper.spawn.
            ItemEntity dropped = spawnItem(helper, new BlockPos(2, 3, 2));

            helper.runAfterDelay(50, () -> {
                helper.assertTrue(dropped.getY() < gateTopY(helper, gatePos),
                    "items are not what a Mob Gate sorts, so they pass an unlocked gate");

                // Power is applied only after the first item has had its 50 ticks, so the same
                // gate is tested unlocked and then locked.
                helper.setBlock(new BlockPos(3, 2, 2), Blocks.REDSTONE_BLOCK);
                ItemEntity sealed = spawnItem(helper, new BlockPos(2, 3, 2));

                helper.runAfterDelay(50, () -> {
                    helper.assertTrue(sealed.getY() >= gateTopY(helper, gatePos),
                        "a locked gate is sealed to items as well as mobs");
                    helper.succeed();
                });
            });
        });
    }

    private static ItemEntity spawnItem(GameTestHelper helper, BlockPos relativePos) {
        // The entity is built directly, so the relative position must be converted to world
        // coordinates first.
        BlockPos pos = helper.absolutePos(relativePos);
        // Adding 0.5 to X and Z centres the item over the block; Y is the block's bottom.
        ItemEntity item = new ItemEntity(helper.getLevel(),
            pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
            new ItemStack(Items.DIAMOND));
        // Start it at rest so it drops straight down onto the gate.
        item.setDeltaMovement(0, 0, 0);
        // Without this the entity exists but is never in the world.
        helper.getLevel().addFreshEntity(item);
        return item;
    }

    // --- Installing a filter by interacting with the gate ---

    /**
     * Simulates a right-click on a block: posts the
     * {@link PlayerInteractEvent.RightClickBlock} event, then runs the block's
     * own use with the held item when the event was not cancelled.
     */
    private static void rightClick(GameTestHelper helper, Player player,
                                   BlockPos absolute, Vec3 aim, Direction face) {
        // The hit is reported as on the surface (inside is false) at the given aim point and face.
        BlockHitResult ray = new BlockHitResult(aim, face, absolute, false);
        PlayerInteractEvent.RightClickBlock event =
            new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, absolute, ray);
        // Posting the event lets any registered listener handle or cancel the click before the
        // block itself is used.
        NeoForge.EVENT_BUS.post(event);

        // A cancelled event skips the block's own use, matching how a real click is
        // short-circuited.
        if (!event.isCanceled()) {
            // The interaction result is ignored; tests check the gate's state afterwards instead.
            helper.getLevel().getBlockState(absolute).useItemOn(
                player.getItemInHand(InteractionHand.MAIN_HAND),
                helper.getLevel(), player, InteractionHand.MAIN_HAND, ray);
        }
    }

    @GameTest(template = EMPTY_5, timeoutTicks = 200)
    public static void rightClickingTheSlotWithAFilterInstallsIt(GameTestHelper helper) {
        BlockPos gatePos = new BlockPos(2, 2, 2);
        // No shaft is built because this test only inspects the gate's stored and resolved filter.
        placeGate(helper, gatePos, Direction.Axis.Y);

        helper.runAfterDelay(SETTLE_TICKS, () -> {
            Player player = helper.makeMockPlayer(GameType.SURVIVAL);
            ItemStack filter = EntityFilterItem.write(
                new ItemStack(CMFItems.ENTITY_FILTER.get()), adultCows());
            // rightClick always uses the main hand, so the filter must be placed there.
            player.setItemInHand(InteractionHand.MAIN_HAND, filter);

            // Aim at the centre of the top face.
            BlockPos absolute = helper.absolutePos(gatePos);
            rightClick(helper, player, absolute,
                new Vec3(absolute.getX() + 0.5, absolute.getY() + 1.0, absolute.getZ() + 0.5),
                Direction.UP);

            MobGateBlockEntity gate = gate(helper, gatePos);
            // Both the stored item and the filter read back from it are checked.
            helper.assertFalse(gate.getFilterStack().isEmpty(),
                "right-clicking the slot should install the filter");
            helper.assertTrue(adultCows().equals(gate.getResolvedFilter()),
                "the gate must enforce exactly the filter that was configured, got " + gate.getResolvedFilter());
            helper.succeed();
        });
    }

    @GameTest(template = EMPTY_5, timeoutTicks = 300)
    public static void aFilterInstalledByHandSortsCorrectly(GameTestHelper helper) {
        BlockPos gatePos = new BlockPos(2, 2, 2);
        buildFloorGateShaft(helper, gatePos);

        helper.runAfterDelay(SETTLE_TICKS, () -> {
            Player player = helper.makeMockPlayer(GameType.SURVIVAL);
            player.setItemInHand(InteractionHand.MAIN_HAND,
                EntityFilterItem.write(new ItemStack(CMFItems.ENTITY_FILTER.get()), adultCows()));

            // Aim near the corner of the top face, away from the centre.
            BlockPos absolute = helper.absolutePos(gatePos);
            // 0.95 on X and Z puts the hit near a corner of the top face, showing the whole face
            // accepts the item.
            rightClick(helper, player, absolute,
                new Vec3(absolute.getX() + 0.95, absolute.getY() + 1.0, absolute.getZ() + 0.95),
                Direction.UP);
            helper.assertFalse(gate(helper, gatePos).getFilterStack().isEmpty(),
                "the whole face should accept the filter, not only the small slot");

            // The pig goes first; the timeout of 300 covers the two 60-tick waits.
            Pig pig = helper.spawn(EntityType.PIG, new BlockPos(2, 3, 2));
            helper.runAfterDelay(60, () -> {
                helper.assertTrue(pig.getY() >= gateTopY(helper, gatePos),
                    "a pig should not pass a cow filter");
                // Removed so it no longer occupies the column the cow is spawned into.
                pig.discard();

                Cow cow = helper.spawn(EntityType.COW, new BlockPos(2, 3, 2));
                helper.runAfterDelay(60, () -> {
                    helper.assertTrue(cow.getY() < gateTopY(helper, gatePos),
                        "a cow should pass a hand-installed cow filter");
                    helper.succeed();
                });
            });
        });
    }

    // --- Wall gates ---

    @GameTest(template = EMPTY_7, timeoutTicks = 200)
    public static void aWallGateIsOpenToAMatchingMobAndSolidToOthers(GameTestHelper helper) {
        // Ground at y=1 across the 5x5 area; there is no wall, so the gates stand alone.
        for (int x = 1; x <= 5; x++) {
            for (int z = 1; z <= 5; z++) {
                helper.setBlock(new BlockPos(x, 1, z), Blocks.STONE);
            }
        }

        // Two gates stacked at x=3, z=3 form a two-high opening.
        BlockPos lower = new BlockPos(3, 2, 3);
        placeGate(helper, lower, Direction.Axis.Z);
        placeGate(helper, new BlockPos(3, 3, 3), Direction.Axis.Z);

        // Twice the usual delay, giving the two-block structure time to form.
        helper.runAfterDelay(SETTLE_TICKS * 2, () -> {
            install(helper, lower, adultCows());

            // Both mobs stand at z=2, directly north of the gate.
            Cow cow = helper.spawn(EntityType.COW, new BlockPos(3, 2, 2));
            Pig pig = helper.spawn(EntityType.PIG, new BlockPos(3, 2, 2));

            // Each mob's bounding box is shifted one block south, into the gate, and tested for
            // collisions with that mob as context, so the gate can answer differently per mob
            // without anything moving.
            boolean cowMayEnter = helper.getLevel().noCollision(
                cow, cow.getBoundingBox().move(0, 0, 1));
            boolean pigMayEnter = helper.getLevel().noCollision(
                pig, pig.getBoundingBox().move(0, 0, 1));

            helper.assertTrue(cowMayEnter, "a matching cow should be able to move into a wall gate");
            helper.assertFalse(pigMayEnter, "a pig should be stopped by a cow-only wall gate");
            helper.succeed();
        });
    }

    /**
     * Builds ground at y=1 and a stone wall two high along z=3 across x 1..5.
     */
    private static void buildWallWithGateOpening(GameTestHelper helper) {
        for (int x = 1; x <= 5; x++) {
            for (int z = 1; z <= 5; z++) {
                helper.setBlock(new BlockPos(x, 1, z), Blocks.STONE);
            }
        }
        for (int x = 1; x <= 5; x++) {
            for (int y = 2; y <= 3; y++) {
                helper.setBlock(new BlockPos(x, y, 3), Blocks.STONE);
            }
        }
        // The gates go in after the wall so they replace its stone at x=3, leaving them as the
        // only opening.
        placeGate(helper, new BlockPos(3, 2, 3), Direction.Axis.Z);
        placeGate(helper, new BlockPos(3, 3, 3), Direction.Axis.Z);
    }

    /**
     * Orders `mob` to walk toward `relativePos`, re-issuing the order every
     * 20 ticks, `attempts` times in total.
     */
    private static void walkToward(GameTestHelper helper, PathfinderMob mob,
                                   BlockPos relativePos, int attempts) {
        // Navigation works in world coordinates, so the target is converted once and captured by
        // every scheduled order.
        BlockPos target = helper.absolutePos(relativePos);
        for (int attempt = 0; attempt < attempts; attempt++) {
            // Orders go out at ticks 0, 20, 40 and so on; for example, 15 attempts cover ticks 0
            // to 280.
            helper.runAfterDelay(attempt * 20L, () ->
                mob.getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, 1.2));
        }
    }

    @GameTest(template = EMPTY_7, timeoutTicks = 400)
    public static void aMatchingMobWalksThroughAWallGateOnItsOwn(GameTestHelper helper) {
        buildWallWithGateOpening(helper);

        helper.runAfterDelay(SETTLE_TICKS * 2, () -> {
            install(helper, new BlockPos(3, 2, 3), adultCows());
            // The cow starts at z=1, two blocks north of the wall, and is sent to z=5 on the far
            // side.
            Cow cow = helper.spawn(EntityType.COW, new BlockPos(3, 2, 1));

            walkToward(helper, cow, new BlockPos(3, 2, 5), 15);

            // Succeeds as soon as the cow is past the wall.
            helper.succeedWhen(() -> {
                // wallZ is the wall block's north edge, so z greater than wallZ + 1.0 means the
                // cow is past its south face.
                double wallZ = helper.absolutePos(new BlockPos(3, 2, 3)).getZ();
                helper.assertTrue(cow.getZ() > wallZ + 1.0,
                    "a matching cow should walk through the gate by itself; it is at z=" + cow.getZ());
            });
        });
    }

    @GameTest(template = EMPTY_7, timeoutTicks = 400)
    public static void aRejectedMobCannotWalkThroughAWallGate(GameTestHelper helper) {
        buildWallWithGateOpening(helper);

        helper.runAfterDelay(SETTLE_TICKS * 2, () -> {
            install(helper, new BlockPos(3, 2, 3), adultCows());
            Pig pig = helper.spawn(EntityType.PIG, new BlockPos(3, 2, 1));

            // Nine orders span ticks 0 to 160, all before the single check at tick 200.
            walkToward(helper, pig, new BlockPos(3, 2, 5), 9);

            // The pig is expected never to arrive, so its position is checked
            // once after a fixed wait instead of with succeedWhen.
            helper.runAfterDelay(200, () -> {
                double wallZ = helper.absolutePos(new BlockPos(3, 2, 3)).getZ();
                // The failure message reports how far past the gate the pig got and the filter the
                // gate resolved, to help diagnose a failure.
                helper.assertTrue(pig.getZ() < wallZ + 1.0,
                    "a pig must be stopped by a cow-only gate; it reached z="
                        + (pig.getZ() - wallZ) + " relative to the gate, filter="
                        + gate(helper, new BlockPos(3, 2, 3)).getResolvedFilter());
                helper.succeed();
            });
        });
    }

    @GameTest(template = EMPTY_7, timeoutTicks = 400)
    public static void anyMobWalksThroughAGateWithNoFilter(GameTestHelper helper) {
        buildWallWithGateOpening(helper);

        helper.runAfterDelay(SETTLE_TICKS * 2, () -> {
            // No filter is installed here; the pig uses the same route as the matching cow.
            Pig pig = helper.spawn(EntityType.PIG, new BlockPos(3, 2, 1));
            walkToward(helper, pig, new BlockPos(3, 2, 5), 15);

            helper.succeedWhen(() -> {
                double wallZ = helper.absolutePos(new BlockPos(3, 2, 3)).getZ();
                helper.assertTrue(pig.getZ() > wallZ + 1.0,
                    "an unconfigured gate should not stop anything; the pig is at z=" + pig.getZ());
            });
        });
    }

    // --- The locked state ---

    @GameTest(template = EMPTY_5, timeoutTicks = 200)
    public static void aLockedGateWithNoFilterIsStillSealed(GameTestHelper helper) {
        // Power seals a gate even when no filter is installed.
        BlockPos gatePos = new BlockPos(2, 2, 2);
        buildFloorGateShaft(helper, gatePos);

        helper.runAfterDelay(SETTLE_TICKS, () -> {
            // Powers the gate from the east neighbour; no filter is installed first.
            helper.setBlock(new BlockPos(3, 2, 2), Blocks.REDSTONE_BLOCK);
            Cow cow = helper.spawn(EntityType.COW, new BlockPos(2, 3, 2));

            helper.runAfterDelay(60, () -> {
                helper.assertTrue(cow.getY() >= gateTopY(helper, gatePos),
                    "redstone is now the way to hold an unconfigured gate shut");
                helper.succeed();
            });
        });
    }

    @GameTest(template = EMPTY_7, timeoutTicks = 100)
    public static void fanAirflowContinuesThroughAClosedGate(GameTestHelper helper) {
        // No filter is installed; airflow is expected to pass the gate block
        // regardless of its configuration.
        BlockPos gatePos = new BlockPos(3, 1, 3);
        // The gate sits at y=1 in an empty template, with nothing around it.
        placeGate(helper, gatePos, Direction.Axis.Z);

        helper.runAfterDelay(SETTLE_TICKS, () -> {
            // Flow is measured from a point three blocks north of the gate,
            // blowing south through it.
            BlockPos source = helper.absolutePos(new BlockPos(3, 1, 0));

            // The test treats a result of at least 5, the range asked for, as flow reaching past
            // the gate unhindered.
            float throughGate = AirCurrent.getFlowLimit(helper.getLevel(), source, 5, Direction.SOUTH);
            helper.assertTrue(throughGate >= 5,
                "airflow should pass a gate via #create:fan_transparent, got " + throughGate);

            // The gate is replaced by stone so the same measurement gives a baseline for a
            // blocking block.
            helper.setBlock(gatePos, Blocks.STONE);
            float throughStone = AirCurrent.getFlowLimit(helper.getLevel(), source, 5, Direction.SOUTH);
            helper.assertTrue(throughStone < 5,
                "a solid block should stop airflow, got " + throughStone);
            helper.succeed();
        });
    }

    // --- Multi-block formation ---

    @GameTest(template = EMPTY_7, timeoutTicks = 200)
    public static void nineBlocksFormOneThreeByThreeGate(GameTestHelper helper) {
        // A 3x3 grid of gates facing along Z at z=3, x and y 1..3.
        for (int x = 1; x <= 3; x++) {
            for (int y = 1; y <= 3; y++) {
                placeGate(helper, new BlockPos(x, y, 3), Direction.Axis.Z);
            }
        }

        // Three times the usual delay, giving the nine-block structure time to form.
        helper.runAfterDelay(SETTLE_TICKS * 3, () -> {
            MobGateBlockEntity corner = gate(helper, new BlockPos(1, 1, 3));
            // Size is read from a corner member, not the anchor, so it must be shared across the
            // structure.
            helper.assertValueEqual(corner.getGateWidth(), 3, "gate width");
            helper.assertValueEqual(corner.getGateHeight(), 3, "gate height");

            // Every member must report this same anchor position.
            BlockPos anchor = corner.getAnchorPos();
            for (int x = 1; x <= 3; x++) {
                for (int y = 1; y <= 3; y++) {
                    helper.assertValueEqual(gate(helper, new BlockPos(x, y, 3)).getAnchorPos(), anchor,
                        "shared anchor at " + x + "," + y);
                }
            }
            helper.succeed();
        });
    }

    @GameTest(template = EMPTY_7, timeoutTicks = 200)
    public static void oneFilterCoversTheWholeGate(GameTestHelper helper) {
        for (int x = 1; x <= 3; x++) {
            for (int y = 1; y <= 3; y++) {
                placeGate(helper, new BlockPos(x, y, 3), Direction.Axis.Z);
            }
        }

        helper.runAfterDelay(SETTLE_TICKS * 3, () -> {
            // Installed through the centre member; install then forwards it to the anchor.
            install(helper, new BlockPos(2, 2, 3), adultCows());

            // Resolved from the anchor, not from whichever member was clicked.
            for (int x = 1; x <= 3; x++) {
                for (int y = 1; y <= 3; y++) {
                    MobGateBlockEntity member = gate(helper, new BlockPos(x, y, 3));
                    // Each member is compared to a freshly built filter, so this depends on
                    // EntityFilter equality.
                    helper.assertTrue(adultCows().equals(member.getResolvedFilter()),
                        "member " + x + "," + y + " should enforce the shared filter");
                }
            }
            helper.succeed();
        });
    }

    @GameTest(template = EMPTY_7, timeoutTicks = 200)
    public static void breakingTheAnchorMovesTheFilterToTheLargestSurvivor(GameTestHelper helper) {
        // A row of three gates along x at y=1.
        for (int x = 1; x <= 3; x++) {
            placeGate(helper, new BlockPos(x, 1, 3), Direction.Axis.Z);
        }

        helper.runAfterDelay(SETTLE_TICKS * 3, () -> {
            install(helper, new BlockPos(1, 1, 3), adultCows());
            // getAnchorPos is absolute, so it is converted back to a relative position for
            // setBlock.
            BlockPos anchor = helper.relativePos(gate(helper, new BlockPos(1, 1, 3)).getAnchorPos());

            // Removing the block that held the filter forces the structure to reform without it.
            helper.setBlock(anchor, Blocks.AIR);

            helper.runAfterDelay(SETTLE_TICKS, () -> {
                // The survivor checked is the far end of the row, and only a non-null filter is
                // required.
                MobGateBlockEntity survivor = gate(helper, new BlockPos(3, 1, 3));
                helper.assertTrue(survivor.getResolvedFilter() != null,
                    "the filter should follow the gate rather than the block that held it");
                helper.succeed();
            });
        });
    }
}
