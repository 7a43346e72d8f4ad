package com.obdavo.createmobfarming.gametest;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.content.critterport.CritterportBlock;
import com.obdavo.createmobfarming.content.critterport.CritterportBlockEntity;
import com.obdavo.createmobfarming.content.critterport.CritterportChain;
import com.obdavo.createmobfarming.content.critterport.CritterportRideHandler;
import com.obdavo.createmobfarming.content.critterport.CritterportSwing;
import com.obdavo.createmobfarming.registry.CMFBlocks;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The critterport's cross-station rules, simulated end to end: two real
 * stations and a real chain conveyor. A station that cannot reach its
 * destination must not load, must not disturb the mob, and must answer
 * {@link CritterportBlockEntity#isDestinationReachable} accordingly.
 */
@GameTestHolder(CreateMobFarming.MODID)
@PrefixGameTestTemplate(false)
public class CritterportGameTests {
    /**
     * Every test builds its layout on this empty template.
     */
    private static final String EMPTY_9 = "gametest/empty_9";

    /** Source station cell. Output side is +X. */
    private static final BlockPos SOURCE = new BlockPos(2, 2, 2);
    /** Destination station cell. */
    private static final BlockPos DESTINATION = new BlockPos(6, 2, 2);
    /** The chain line runs above the station rows. */
    private static final BlockPos SOURCE_CONVEYOR = new BlockPos(2, 4, 2);
    private static final BlockPos DESTINATION_CONVEYOR = new BlockPos(6, 4, 2);
    /** The motor sits on top of the source conveyor, facing down. */
    private static final BlockPos MOTOR = new BlockPos(2, 5, 2);
    /** Cell in front of the source station where the cow is spawned. */
    private static final BlockPos INTAKE = new BlockPos(3, 2, 2);
    /** Cell in front of the destination station where a delivered mob should end up. */
    private static final BlockPos OUTPUT = new BlockPos(7, 2, 2);

    private static final String SOURCE_ADDRESS = "BARN";
    private static final String DESTINATION_ADDRESS = "PROCESSING";
    /**
     * No station is configured with this address, so it can never be reached.
     */
    private static final String UNUSED_ADDRESS = "NOWHERE";

    /** Ticks for the placed blocks to settle before they are wired up. */
    private static final int WIRING_DELAY = 2;
    /** Ticks for the network's speed to ramp up before anything happens on it. */
    private static final int SETTLE_TICKS = 30;
    /** Generous upper bound for one cross-map delivery. */
    private static final int DELIVERY_TICKS = 400;
    /** Long enough to see a refusal and no load. */
    private static final int REFUSAL_TICKS = 120;
    /** Long enough for the cow to be on the chain, short of arriving. */
    private static final int MIDFLIGHT_TICKS = 40;
    /**
     * The motor's generated speed for the whole chain network.
     */
    private static final int CHAIN_SPEED = 64;

    /**
     * Lays the floor, both stations, both conveyors and the motor, then wires
     * them up and configures the stations before running {@code then}.
     */
    private static void buildNetwork(GameTestHelper helper, String sourceDestination, Runnable then) {
        // Stone floor at y = 1 for x 1 to 8 and z 1 to 3, under the stations at y = 2.
        for (int x = 1; x <= 8; x++) {
            for (int z = 1; z <= 3; z++) {
                helper.setBlock(new BlockPos(x, 1, z), Blocks.STONE);
            }
        }
        helper.setBlock(SOURCE_CONVEYOR, AllBlocks.CHAIN_CONVEYOR.getDefaultState());
        helper.setBlock(DESTINATION_CONVEYOR, AllBlocks.CHAIN_CONVEYOR.getDefaultState());

        // Facing down drives the source conveyor directly below the motor.
        helper.setBlock(MOTOR, AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(CreativeMotorBlock.FACING, Direction.DOWN));

        // Both stations face east, so INTAKE and OUTPUT are one cell in +X from SOURCE and
        // DESTINATION.
        helper.setBlock(SOURCE, CMFBlocks.CRITTERPORT.get().defaultBlockState()
                .setValue(CritterportBlock.FACING, Direction.EAST));
        helper.setBlock(DESTINATION, CMFBlocks.CRITTERPORT.get().defaultBlockState()
                .setValue(CritterportBlock.FACING, Direction.EAST));

        // The motor speed and the conveyor connections are set up by hand
        // once the block entities exist.
        helper.runAfterDelay(WIRING_DELAY, () -> {
            // This runs after WIRING_DELAY, so the block entities exist to be fetched.
            CreativeMotorBlockEntity motor = helper.getBlockEntity(MOTOR);
            motor.generatedSpeed.setValue(CHAIN_SPEED);

            ChainConveyorBlockEntity source = conveyor(helper, SOURCE_CONVEYOR);
            ChainConveyorBlockEntity destination = conveyor(helper, DESTINATION_CONVEYOR);
            source.prepareStats();
            destination.prepareStats();
            // Links go both ways, and in level coordinates, so relative positions go through
            // absolutePos().
            source.addConnectionTo(helper.absolutePos(DESTINATION_CONVEYOR));
            destination.addConnectionTo(helper.absolutePos(SOURCE_CONVEYOR));

            station(helper, SOURCE).configure(SOURCE_ADDRESS, sourceDestination);
            // The receiving station is given an empty destination.
            station(helper, DESTINATION).configure(DESTINATION_ADDRESS, "");

            // The test body starts only once wiring and configuration are done.
            then.run();
        });
    }

    private static ChainConveyorBlockEntity conveyor(GameTestHelper helper, BlockPos pos) {
        return helper.getBlockEntity(pos);
    }

    private static CritterportBlockEntity station(GameTestHelper helper, BlockPos pos) {
        return helper.getBlockEntity(pos);
    }

    /** Spawns a cow with no AI in the intake cell. */
    private static Cow spawnCowInIntake(GameTestHelper helper) {
        Cow cow = helper.spawn(EntityType.COW, INTAKE);
        // Without AI the cow stays put, so the distance checks reflect only what the stations did.
        cow.setNoAi(true);
        return cow;
    }

    private static double chainHeight(GameTestHelper helper) {
        // A level Y value: the conveyor's absolute Y plus the chain offset.
        return helper.absolutePos(SOURCE_CONVEYOR).getY() + CritterportChain.CHAIN_HEIGHT;
    }

    /** The furthest a carried mob's back may hang below the chain. */
    private static double harnessLimit() {
        // The hang length for scale 1.0 plus a 0.05 block tolerance.
        return CritterportSwing.hangLength(1.0D) + 0.05D;
    }

    private static double distanceTo(GameTestHelper helper, Cow cow, BlockPos relativePos) {
        // Measures from the cow's feet to the bottom centre of the cell.
        return cow.position().distanceTo(helper.absolutePos(relativePos).getBottomCenter());
    }

    /**
     * The timeout of 600 ticks covers 2 + 30 + 400 = 432 ticks of scheduled delays.
     */
    @GameTest(template = EMPTY_9, timeoutTicks = 600)
    public static void anAddressedCowIsCarriedToTheMatchingStation(GameTestHelper helper) {
        buildNetwork(helper, DESTINATION_ADDRESS, () -> helper.runAfterDelay(SETTLE_TICKS, () -> {
            Cow cow = spawnCowInIntake(helper);

            helper.runAfterDelay(DELIVERY_TICKS, () -> {
                helper.assertTrue(cow.isAlive(), "the cow must survive being transported");
                helper.assertFalse(CritterportRideHandler.isRiding(cow),
                        "the cow should have been let go at its destination");

                double distance = distanceTo(helper, cow, OUTPUT);
                // Within 2 blocks of the OUTPUT cell counts as delivered.
                helper.assertTrue(distance < 2.0D,
                        "the cow should be in front of the addressed station, but was "
                                + distance + " blocks away at " + cow.position());

                helper.assertFalse(cow.isNoGravity(), "a delivered cow gets its own physics back");
                helper.succeed();
            });
        }));
    }

    /**
     * The delays total 2 + 30 + 120 = 152 ticks, inside the timeout of 300.
     */
    @GameTest(template = EMPTY_9, timeoutTicks = 300)
    public static void anUnreachableDestinationLeavesTheCowInTheIntake(GameTestHelper helper) {
        buildNetwork(helper, UNUSED_ADDRESS, () -> helper.runAfterDelay(SETTLE_TICKS, () -> {
            Cow cow = spawnCowInIntake(helper);

            helper.runAfterDelay(REFUSAL_TICKS, () -> {
                helper.assertFalse(station(helper, SOURCE).isDestinationReachable(),
                        "the station should know its destination cannot be reached");
                helper.assertFalse(CritterportRideHandler.isRiding(cow),
                        "a station with no route must not put a cow on the network");
                helper.assertTrue(distanceTo(helper, cow, INTAKE) < 2.0D,
                        "the cow should still be waiting in the intake, but was at " + cow.position());
                helper.succeed();
            });
        }));
    }

    @GameTest(template = EMPTY_9, timeoutTicks = 300)
    public static void aPoweredStationRefusesToLoad(GameTestHelper helper) {
        // The redstone block is placed before the network is built, so the station is powered
        // before the cow appears.
        helper.setBlock(SOURCE.above(), Blocks.REDSTONE_BLOCK);

        buildNetwork(helper, DESTINATION_ADDRESS, () -> helper.runAfterDelay(SETTLE_TICKS, () -> {
            Cow cow = spawnCowInIntake(helper);

            helper.runAfterDelay(REFUSAL_TICKS, () -> {
                helper.assertTrue(station(helper, SOURCE).isDisabled(),
                        "the station should read as powered");
                helper.assertFalse(CritterportRideHandler.isRiding(cow),
                        "a powered station must not load anything");
                helper.assertTrue(distanceTo(helper, cow, INTAKE) < 2.0D,
                        "the cow should still be waiting in the intake, but was at " + cow.position());
                helper.succeed();
            });
        }));
    }

    /**
     * A carried mob must hang beneath the chain, close under it, and without
     * gravity while it travels.
     */
    @GameTest(template = EMPTY_9, timeoutTicks = 400)
    public static void aTravellingCowHangsBeneathTheChain(GameTestHelper helper) {
        // Checked 2 + 30 + 40 = 72 ticks in, while the cow should still be on the chain.
        buildNetwork(helper, DESTINATION_ADDRESS, () -> helper.runAfterDelay(SETTLE_TICKS, () -> {
            Cow cow = spawnCowInIntake(helper);

            helper.runAfterDelay(MIDFLIGHT_TICKS, () -> {
                helper.assertTrue(CritterportRideHandler.isRiding(cow),
                        "the cow should be on the chain by now, but was at " + cow.position());

                double chain = chainHeight(helper);
                // The top of the cow's bounding box, taken from its feet Y plus its height.
                double back = cow.getY() + cow.getBbHeight();

                // Hanging *beneath*: the body must end under the chain.
                helper.assertTrue(back < chain,
                        "a carried cow hangs below the chain, but its back was at " + back
                                + " and the chain at " + chain);

                // And close: the gap must stay within the harness length.
                helper.assertTrue(chain - back < harnessLimit(),
                        "a carried cow hangs close under the chain, but was "
                                + (chain - back) + " below it");

                helper.assertTrue(cow.isNoGravity(), "carried mobs must not be falling");
                helper.succeed();
            });
        }));
    }
}
