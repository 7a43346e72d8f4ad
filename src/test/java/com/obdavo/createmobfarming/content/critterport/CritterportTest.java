/*
 * Exercises the critterport end to end in a game world built by the tests: chain conveyors linked
 * and turned by creative motors, ports hung beside them, and mobs spawned in front of a port's
 * intake. Tests set addresses through the real config screen or packet, then check routing, the
 * ride along loops and connections, the swing under the carrier, and saving and loading a ride or
 * a half-finished load. The helpers at the end build each part of that layout. The first test
 * depends on their order: conveyors first, then ports, then the settling ticks, then
 * configuration.
 */
package com.obdavo.createmobfarming.content.critterport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdavo.createmobfarming.registry.CMFAttachments;
import com.obdavo.createmobfarming.registry.CMFItems;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Game;

class CritterportTest {
    // Two conveyors eight blocks apart, turned by a motor on the first; ports hang under each. C turns off B.
    private static final BlockPos A = new BlockPos(0, 4, 0);
    private static final BlockPos B = new BlockPos(8, 4, 0);
    private static final BlockPos C = new BlockPos(8, 4, 8);
    private static final BlockPos SOURCE = new BlockPos(-1, 2, 0);
    private static final BlockPos TARGET = new BlockPos(9, 2, 0);

    /**
     * Each test gets a fresh world from this field; the second test replaces it partway through so
     * it can load a saved tag into a new world.
     */
    private Game game = Game.start();

    @Test
    void aCowInTheIntakeIsCarriedToThePortItsDestinationAddresses() {
        // network puts a motor above its first argument each time, so A and B each get one; B is
        // shared by both calls and is only placed once.
        network(A, B);
        network(B, C);
        CritterportBlockEntity source = port(SOURCE, -90);   // the player looks east: the port faces west
        // (9,2,8) is one block east of C and two below it, the same offset the source has from A.
        // Placed looking west, this port faces east.
        BlockPos pasture = C.offset(1, -2, 0);
        CritterportBlockEntity target = port(pasture, 90);
        assertEquals(Direction.WEST, source.getFacing());
        game.tick(12);

        // The padded name is typed with its spaces; the assertion after Escape shows the stored
        // address is trimmed to "Pasture".
        Screen screen = open(pasture);
        type(screen, "  Pasture ");
        screen.keyPressed(256, 0, 0);                         // Escape sends it on close
        assertNull(Minecraft.getInstance().screen);
        assertEquals("Pasture", target.getAddress());

        screen = open(SOURCE);
        type(screen, "Barn");
        // The click lands 20 by 62 px into the 200 by 100 panel centred on the screen. The
        // destination assertion below shows this moves typing from the address field to the
        // destination field.
        screen.mouseClicked((screen.width - 200) / 2 + 20, (screen.height - 100) / 2 + 62, 0);
        type(screen, "Pasture");
        // Before any tick runs, the screen only shows the route as pending.
        assertTrue(drawn(screen).contains("Checking route..."));
        game.tick(8);                                          // the fields settle and are sent
        assertEquals("Pasture", source.getDestination());
        assertTrue(drawn(screen).contains("Route found"));
        screen.onClose();

        // (-1.5, 2, 0.5) is the centre of the block west of the port, the block it faces, so the
        // cow stands in the intake.
        LivingEntity cow = spawn(EntityType.COW, new Vec3(-1.5, 2, 0.5));
        // Picked up, the cow's carrier runs from the source's anchor along the loops and connections of A, B and C
        // without a jump, and the cow hangs from it all the way.
        Vec3 carrier = source.getAnchor().point();
        int onConnection = 0;
        // Over 640 ticks the carrier may never move 0.1 blocks or more in a tick, and the top of
        // the cow's box may never be farther from it than hangLength.
        for (int t = 0; t < 640; t++) {
            game.tick(1);
            CritterportRide ride = CritterportRideHandler.rideOf(cow);
            Vec3 now = ride == null ? carrier : CritterportChain.carrierPosition(game.level(), ride);
            assertTrue(now.distanceTo(carrier) < 0.1, "jumped to " + now);
            double hang = cow.position().add(0, cow.getBbHeight(), 0).distanceTo(now);
            assertTrue(ride == null || hang <= CritterportRideHandler.hangLength(cow) + 1e-6, "hangs " + hang);
            carrier = now;
            // This counts only ticks spent on a connection rather than a loop; needing over 300 of
            // 640 shows most of the trip runs between conveyors.
            onConnection += ride != null && !ride.onLoop() ? 1 : 0;
            // By tick 30 the cow has been picked up, so it must already be weightless and the
            // overlay must name its destination.
            if (t == 30) {
                assertTrue(cow.isNoGravity());
                assertEquals(List.of("Riding a Critterport chain", "Bound for: Pasture"),
                        lines(CritterportOverlay.describeCargo(cow)));
            }
        }
        assertTrue(onConnection > 300);
        // The cow ends at the centre of the block east of the target port, the block it faces, and
        // is fully released there.
        assertEquals(new Vec3(10.5, 2, 8.5), cow.position());
        assertFalse(CritterportRideHandler.isRiding(cow));
        assertFalse(cow.isNoGravity());
        assertFalse(cow.noPhysics);
        assertEquals(CritterportBlockEntity.Mode.IDLE, target.getMode());
    }

    @Test
    void aPortWithoutRouteOrPoweredLeavesTheCowAnImmuneMobIsNeverTakenAndASavedLoadGoesOn() {
        network(A, B);
        CritterportBlockEntity source = port(SOURCE, -90);
        // The target answers to "Pasture" and has no destination of its own.
        port(TARGET, 90).configure("Pasture", "");
        game.tick(12);
        // "Nowhere" matches no port address, so the source has no route.
        source.configure("Barn", "Nowhere");
        LivingEntity cow = spawn(EntityType.COW, new Vec3(-1.7, 2, 0.5));
        // Wardens are critterport_immune; this one stands nearest the intake's centre.
        LivingEntity warden = spawn(EntityType.WARDEN, new Vec3(-1.5, 2, 0.5));

        // Without a route nothing is loaded, and the cow has not moved after 40 ticks.
        game.tick(40);
        assertFalse(source.isDestinationReachable());
        assertTrue(lines(CritterportOverlay.describe(source)).contains("No route"));
        assertEquals(CritterportBlockEntity.Mode.IDLE, source.getMode());
        assertEquals(new Vec3(-1.7, 2, 0.5), cow.position());

        // A redstone block under the port powers it. The route now exists, but the port stays idle
        // and the cow is not taken.
        game.level().setBlockAndUpdate(SOURCE.below(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        source.configure("Barn", "Pasture");
        game.tick(40);
        assertTrue(source.isDestinationReachable());
        assertTrue(lines(CritterportOverlay.describe(source)).contains("Disabled by redstone"));
        assertEquals(CritterportBlockEntity.Mode.IDLE, source.getMode());
        assertEquals(new Vec3(-1.7, 2, 0.5), cow.position());

        // Two ticks after power is removed the port is loading the cow, even though the immune
        // warden stands nearer the intake's centre.
        game.level().removeBlock(SOURCE.below(), false);
        game.tick(2);
        assertEquals(CritterportBlockEntity.Mode.LOADING, source.getMode());
        assertEquals(cow.getId(), source.getHandledMobId());
        assertFalse(warden.isNoGravity());
        // The tag is taken while the port is in LOADING, so it records the load in progress.
        CompoundTag saved = source.saveWithFullMetadata(game.level().registryAccess());

        // Breaking the port mid-load gives the cow back.
        game.breakBlock(SOURCE);
        assertFalse(cow.isNoGravity());
        assertFalse(CritterportRideHandler.isRiding(cow));

        // Saved mid-load and loaded into a fresh world with the same blocks and cow, the port hands the cow over.
        game = Game.start();
        network(A, B);
        CritterportBlockEntity loaded = port(SOURCE, -90);
        port(TARGET, 90).configure("Pasture", "");
        LivingEntity sameCow = spawn(EntityType.COW, cow.position());
        // The new cow takes the old cow's UUID, so it is the mob the saved load refers to.
        sameCow.setUUID(cow.getUUID());
        game.tick(12);
        // The tag is loaded only after the 12 settling ticks. The port resumes in LOADING and
        // hands the cow to the chain once ANIMATION_TICKS have passed.
        loaded.loadWithComponents(saved, game.level().registryAccess());
        assertEquals(CritterportBlockEntity.Mode.LOADING, loaded.getMode());
        game.tick(CritterportBlockEntity.ANIMATION_TICKS);
        assertEquals(CritterportBlockEntity.Mode.IDLE, loaded.getMode());
        assertTrue(CritterportRideHandler.isRiding(sameCow));
    }

    @Test
    void aRiderOnAConnectionGoesBackAlongItWhenTheMotorTurnsRound() {
        network(A, B);
        game.tick(1);
        // x 4.5 is halfway along the span from A at x 0 to B at x 8.
        LivingEntity cow = spawn(EntityType.COW, new Vec3(4.5, 2, 0.5));
        CritterportRideHandler.suspend(cow);
        var conveyor = (ChainConveyorBlockEntity) game.level().getBlockEntity(A);
        // The rider is put on A's connection toward B, at the point of that span projected from
        // (4.5, 4, 0.5), the chain's height.
        CritterportRideHandler.attach(cow, "Pasture",
                CritterportChain.projectOntoSegment(conveyor, B.subtract(A), new Vec3(4.5, 4, 0.5)), false);
        game.tick(2);

        ((CreativeMotorBlockEntity) game.level().getBlockEntity(A.above())).generatedSpeed.setValue(-16);
        game.tick(2);
        // After the turn the same span is described from B's end, with the connection pointing
        // back to A.
        CritterportRide ride = CritterportRideHandler.rideOf(cow);
        assertEquals(B, ride.conveyor);
        assertEquals(A.subtract(B), ride.connection);
        Vec3 carrier = CritterportChain.carrierPosition(game.level(), ride);
        game.tick(20);
        Vec3 now = CritterportChain.carrierPosition(game.level(), ride);
        // At speed 16 the carrier moves 16/360 blocks a tick, so in 20 ticks it moves about 0.889
        // blocks toward A, in -x.
        assertEquals(carrier.x - 20 * 16 / 360.0, now.x, 0.01);
        double hang = cow.position().add(0, cow.getBbHeight(), 0).distanceTo(now);
        assertTrue(hang <= CritterportRideHandler.hangLength(cow) + 1e-6);

        // Stopped for a moment and restarted the same way round, the rider goes on from where it stopped.
        var motor = (CreativeMotorBlockEntity) game.level().getBlockEntity(A.above());
        // Speed 0 for two ticks halts the chain. Restarting at -16 must keep the ride on B's side
        // and near the same x.
        motor.generatedSpeed.setValue(0);
        game.tick(2);
        motor.generatedSpeed.setValue(-16);
        game.tick(2);
        assertEquals(B, ride.conveyor);
        assertEquals(now.x, CritterportChain.carrierPosition(game.level(), ride).x, 0.1);
    }

    @Test
    void routingOverThreeConveyorsLeavesByTheConnectionTowardTheDestination() {
        BlockPos side = new BlockPos(0, 4, -8);
        BlockPos far = new BlockPos(8, 4, 8);
        network(A, side);                                      // the dead end is A's first connection
        network(B, far);
        // The A to B link is added last, so it is A's second connection, after the dead end.
        connect(A, B);
        port(new BlockPos(9, 2, 8), 90).configure("Pasture North", "");
        // A port with a blank address hangs at the same offset under B as the addressed port hangs
        // under far.
        port(new BlockPos(9, 2, 0), 90).configure("", "");
        game.tick(12);

        // Addresses match as written, with '*' for any run of characters.
        assertNull(CritterportRouting.find(game.level(), A, "pasture north"));
        // "Past*" matches "Pasture North" because '*' covers the rest of the name.
        CritterportRouting.Route route = CritterportRouting.find(game.level(), A, "Past*");
        assertNotNull(route);
        assertEquals(far, route.destinationConveyor());
        assertEquals(new BlockPos(9, 2, 8), route.critterport());
        // The first hop heads to B, not to the dead end at side, even though side is A's first
        // connection.
        assertEquals(B.subtract(A), route.firstHop());
        assertEquals(far.subtract(B), CritterportRouting.nextHop(game.level(), B, "Pasture North"));
        // At the destination conveyor there is no further hop, so nextHop returns null.
        assertNull(CritterportRouting.nextHop(game.level(), far, "Pasture North"));
        assertNull(CritterportRouting.find(game.level(), A, "Barn"));
        // A port without an address answers nothing, not even a wildcard.
        assertEquals(new BlockPos(9, 2, 8), CritterportRouting.find(game.level(), B, "*").critterport());
    }

    @Test
    void theSwingStaysWithinItsLineAndSettlesStraightBelow() {
        // Each swing check compares distances against this line length.
        double length = CritterportSwing.hangLength(1);
        Vec3 carrier = new Vec3(0, 10, 0);
        // The swing starts straight below the carrier with no motion.
        CritterportSwing.State state = new CritterportSwing.State(carrier.subtract(0, length, 0), Vec3.ZERO);
        for (int t = 0; t < 400; t++) {
            // The carrier moves 0.4 blocks a tick for 40 ticks (16 blocks) and then stops. accel
            // is the change in velocity: +0.4 at tick 0, -0.4 at tick 40, zero otherwise.
            Vec3 velocity = t < 40 ? new Vec3(0.4, 0, 0) : Vec3.ZERO;
            Vec3 accel = t == 0 ? velocity : t == 40 ? new Vec3(-0.4, 0, 0) : Vec3.ZERO;
            carrier = carrier.add(velocity);
            state = CritterportSwing.step(state.position(), state.motion(), carrier, velocity, accel, 1);
            // The hanging point may never be farther from the carrier than the line length.
            assertTrue(state.position().distanceTo(carrier) <= length + 1e-9);
        }
        // After 360 still ticks the swing has to be within 0.05 of straight below the carrier.
        assertEquals(0, state.position().distanceTo(carrier.subtract(0, length, 0)), 0.05);
    }

    @Test
    void theRideIsSavedAndLoadedWithItsTrackAndSwing() {
        // The ride is saved and loaded through the attachment type's own write and read, not only
        // serializeNBT.
        var type = CMFAttachments.CRITTERPORT_RIDE.get();
        var registries = game.level().registryAccess();
        CritterportRide ride = new CritterportRide("Pasture", A, new BlockPos(8, 0, 0), 3.25f);
        ride.hangPos = new Vec3(1, 2, 3);
        ride.swingVelocity = new Vec3(0.1, -0.2, 0.3);
        ride.flipped = true;
        ride.wasWeightless = true;

        // Equal tags before and after the round trip show every saved field came back.
        CritterportRide loaded = type.read(type.write(ride, registries), registries);
        assertEquals(ride.serializeNBT(registries), loaded.serializeNBT(registries));
        assertEquals(new BlockPos(8, 0, 0), loaded.connection);
        assertTrue(loaded.wasWeightless && loaded.flipped);

        // A ride created with a null connection is on its loop, and an unset hangPos stays null
        // after the round trip.
        CritterportRide onLoop = type.read(type.write(new CritterportRide("", B, null, 90), registries), registries);
        assertTrue(onLoop.onLoop());
        assertNull(onLoop.hangPos);
    }

    @Test
    void aConfigPacketFromOutOfReachIsIgnored() {
        CritterportBlockEntity port = port(SOURCE, 0);
        // Standing at z 12, the player is too far from the port at z 0, so the packet changes
        // nothing.
        game.player().setPos(-1.5, 2, 12);
        PacketDistributor.sendToServer(new CritterportConfigPacket(SOURCE, "Barn", "Pasture"));
        assertEquals("", port.getAddress());
        // From z 9 the packet is applied, with the spaces around both names trimmed.
        game.player().setPos(-1.5, 2, 9);
        PacketDistributor.sendToServer(new CritterportConfigPacket(SOURCE, " Barn ", " Pasture"));
        assertEquals("Barn", port.getAddress());
        assertEquals("Pasture", port.getDestination());
    }

    // Conveyors at a and b, connected both ways, the motor on a.
    private void network(BlockPos a, BlockPos b) {
        // An existing conveyor is kept, so a shared one such as B keeps the connections it already
        // has.
        for (BlockPos pos : new BlockPos[] {a, b})
            if (!(game.level().getBlockEntity(pos) instanceof ChainConveyorBlockEntity))
                game.level().setBlockAndUpdate(pos, AllBlocks.CHAIN_CONVEYOR.getDefaultState());
        // The motor sits on top of a, facing down into it.
        game.level().setBlockAndUpdate(a.above(),
                AllBlocks.CREATIVE_MOTOR.getDefaultState().setValue(CreativeMotorBlock.FACING, Direction.DOWN));
        connect(a, b);
    }

    /**
     * Adds the link at both ends without a motor; the routing test uses it to join two networks
     * that already have motors.
     */
    private void connect(BlockPos a, BlockPos b) {
        ((ChainConveyorBlockEntity) game.level().getBlockEntity(a)).addConnectionTo(b);
        ((ChainConveyorBlockEntity) game.level().getBlockEntity(b)).addConnectionTo(a);
    }

    /**
     * The player stands at the block's height, 3 blocks south of it, turns to yRot and places a
     * critterport on the block's top. The port's facing comes from that turn and is opposite the
     * look: -90, looking east, gives WEST.
     */
    private CritterportBlockEntity port(BlockPos pos, float yRot) {
        game.player().setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 3.5);
        game.player().setYRot(yRot);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CMFItems.CRITTERPORT.get()));
        game.placeBlock(InteractionHand.MAIN_HAND, pos, Direction.UP);
        return (CritterportBlockEntity) game.level().getBlockEntity(pos);
    }

    /**
     * The hand is emptied so using the block opens its screen instead of placing an item; the
     * screen now showing is returned.
     */
    private Screen open(BlockPos pos) {
        game.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.player().setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 3.5);
        game.useItemOn(InteractionHand.MAIN_HAND, pos, Direction.SOUTH);
        return Minecraft.getInstance().screen;
    }

    /**
     * Types one character at a time, as key input would arrive.
     */
    private static void type(Screen screen, String text) {
        for (char c : text.toCharArray())
            screen.charTyped(c, 0);
    }

    /**
     * Renders once with the mouse at (0, 0) and returns every string that render drew.
     */
    private static List<String> drawn(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        return graphics.strings();
    }

    private static List<String> lines(List<Component> components) {
        return components.stream().map(Component::getString).toList();
    }

    /**
     * The mob is placed before it is added, so it enters the world already at that point.
     */
    private LivingEntity spawn(EntityType<? extends LivingEntity> type, Vec3 at) {
        LivingEntity mob = type.create(game.level());
        mob.setPos(at.x, at.y, at.z);
        game.level().addFreshEntity(mob);
        return mob;
    }
}
