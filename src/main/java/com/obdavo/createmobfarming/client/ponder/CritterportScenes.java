/*
 * Builds the Ponder scene for the Critterport on a nine-block base plate with two chain conveyors.
 * It reveals the build in stages and overlays text and outlines, then moves a real cow through the
 * scene with two custom ticking instructions. Handoff glides the cow between a point and a station
 * over the station's animation length, and Transit hangs it on the chain and advances its ride
 * position each tick. Both instructions reach the same cow through one ElementLink via withCargo.
 * The order (load, then Transit, then unload) matters, because Transit attaches the ride that
 * unloading detaches, and none of these instructions block, so the scene's idle times are what
 * give each one room to run.
 */
package com.obdavo.createmobfarming.client.ponder;

import com.obdavo.createmobfarming.content.critterport.CritterportBlockEntity;
import com.obdavo.createmobfarming.content.critterport.CritterportChain;
import com.obdavo.createmobfarming.content.critterport.CritterportRide;
import com.obdavo.createmobfarming.content.critterport.CritterportRideHandler;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Critterport stations on a chain conveyor: latching, addressing, carrying a cow along the chain and setting it down,
 * and a station switched off by redstone.
 */
public final class CritterportScenes
{
    private CritterportScenes()
    {
    }

    /**
     * These are the two chain conveyors the chain runs between, each sitting on top of its pole
     * selection (x 7, z 1 and x 1, z 7, y 1 to 4).
     */
    static final BlockPos SEND_CONVEYOR = new BlockPos(7, 5, 1);
    static final BlockPos RECEIVE_CONVEYOR = new BlockPos(1, 5, 7);
    /**
     * This is the offset from SEND_CONVEYOR to RECEIVE_CONVEYOR: (7, 5, 1) + (-6, 0, 6) = (1, 5,
     * 7). Transit uses it to name the chain leaving the sending conveyor, both for the hook
     * position and for the ride anchor.
     */
    static final BlockPos CHAIN = new BlockPos(-6, 0, 6);

    /**
     * Both stations stand at ground level. senderArea also reveals the block north of SENDER,
     * which is where REDSTONE is set later.
     */
    static final BlockPos SENDER = new BlockPos(5, 1, 2);
    static final BlockPos RECEIVER = new BlockPos(2, 1, 5);

    /**
     * This spot is directly north of SENDER, and setting a redstone block here is what switches
     * the sender off in the last part of the scene.
     */
    private static final BlockPos REDSTONE = new BlockPos(5, 1, 1);

    /**
     * Each hook is a point on the chain inside its station's column (x and z fall within the
     * station block). The green lines and the load destination are drawn to these points.
     */
    static final Vec3 SENDER_HOOK = new Vec3(5.493, 5.375, 2.493);
    static final Vec3 RECEIVER_HOOK = new Vec3(2.493, 5.375, 5.493);

    /** Chain positions where the sender and the receiver latch. */
    static final float SENDER_CHAIN_POS = 1.097F;
    static final float RECEIVER_CHAIN_POS = 5.34F;

    /**
     * This is the length of the Transit instruction. The scene idles 55 ticks after adding it, so
     * Transit has finished before the unload Handoff starts.
     */
    private static final int TRAVEL_TICKS = 50;

    /**
     * The same string is shown as the receiver's address and the sender's target, and it is stored
     * as the ride's address when Transit attaches the cow.
     */
    private static final String ADDRESS = "Pasture";

    public static void critterport(final SceneBuilder scene, final SceneBuildingUtil util)
    {
        final CreateSceneBuilder builder = new CreateSceneBuilder(scene);

        builder.title("critterport", "Transporting Mobs with Critterports");
        builder.configureBasePlate(0, 0, 9);
        builder.scaleSceneView(0.7f);
        builder.setSceneOffsetY(-1.0f);

        // firstRow is held back from the layer-0 reveal so it can slide in from the east together
        // with the block at (8, 1, 0).
        final Selection firstRow = util.select().position(9, 0, 0);
        final Selection firstTwoRows = util.select().position(9, 0, 0).add(util.select().position(8, 1, 0));
        final Selection sendPole = util.select().fromTo(7, 1, 1, 7, 4, 1);
        final Selection receivePole = util.select().fromTo(1, 1, 7, 1, 4, 7);
        final Selection chain = util.select().position(SEND_CONVEYOR).add(util.select().position(RECEIVE_CONVEYOR));
        final Selection senderArea = util.select().fromTo(5, 1, 1, 5, 1, 2);

        final Vec3 penFloor = util.vector().topOf(util.grid().at(5, 0, 3));
        final Vec3 pastureFloor = util.vector().topOf(util.grid().at(2, 0, 6));

        // Base plate, drive, poles and conveyors, then the sender; the receiver is shown later.
        builder.world().showSection(util.select().layer(0).substract(firstRow), Direction.UP);
        builder.idle(10);
        builder.world().showSection(firstTwoRows, Direction.EAST);
        builder.idle(5);
        builder.world().showSection(sendPole, Direction.DOWN);
        builder.idle(3);
        builder.world().showSection(receivePole, Direction.DOWN);
        builder.idle(5);
        builder.world().showSection(chain, Direction.DOWN);
        builder.idle(25);
        builder.world().showSection(senderArea, Direction.DOWN);
        builder.idle(15);

        // Line from the sender up to the hook it latched onto.
        builder.overlay().showLine(PonderPalette.GREEN, util.vector().topOf(SENDER), SENDER_HOOK, 80);
        // The outline starts as a zero-size box at the hook. Reusing the SENDER key for the
        // inflated box one tick later makes the outline grow out from that point.
        builder.overlay().chaseBoundingBoxOutline(PonderPalette.GREEN, SENDER,
                new AABB(SENDER_HOOK, SENDER_HOOK), 10);
        builder.idle(1);
        builder.overlay().chaseBoundingBoxOutline(PonderPalette.GREEN, SENDER,
                new AABB(SENDER_HOOK, SENDER_HOOK).inflate(0.2), 80);
        builder.overlay().showText(80)
                .attachKeyFrame()
                .pointAt(SENDER_HOOK)
                .placeNearTarget()
                .text("A Critterport latches to the nearest chain within five blocks and hangs its cargo from it");
        builder.idle(90);

        // The receiving station, latched to its own hook.
        builder.world().showSection(util.select().position(RECEIVER), Direction.DOWN);
        builder.idle(15);
        builder.overlay().showLine(PonderPalette.GREEN, util.vector().topOf(RECEIVER), RECEIVER_HOOK, 80);

        // The screen is what tells two stations apart.
        builder.overlay().showControls(util.vector().topOf(SENDER), Pointing.DOWN, 30).rightClick();
        builder.overlay().showText(80)
                .attachKeyFrame()
                .pointAt(util.vector().topOf(SENDER))
                .placeNearTarget()
                .text("Give every station an address, and give a sender the address to deliver to");
        builder.idle(50);
        // The two address labels last 60 and 55 ticks with a 5-tick gap between them, so both
        // disappear on the same tick.
        builder.overlay().showText(60)
                .colored(PonderPalette.BLUE)
                .pointAt(util.vector().topOf(RECEIVER))
                .placeNearTarget()
                .text(ADDRESS);
        builder.idle(5);
        builder.overlay().showText(55)
                .colored(PonderPalette.OUTPUT)
                .pointAt(util.vector().topOf(SENDER))
                .placeNearTarget()
                .text("→ " + ADDRESS);
        builder.idle(65);

        // This link is the only handle on the cow. Both Handoffs and the Transit resolve it
        // through withCargo.
        final ElementLink<EntityElement> cargo = builder.world().createEntity(level -> cow(level, penFloor));
        builder.idle(20);
        builder.overlay().showText(80)
                .attachKeyFrame()
                .pointAt(penFloor)
                .placeNearTarget()
                .text("A station takes whatever is in front of its mouth. It never sorts, so Mob Gates do that upstream");
        builder.idle(90);

        // This glides the cow from penFloor to just under SENDER_HOOK, and Transit then attaches
        // it to the chain at SENDER_CHAIN_POS.
        builder.addInstruction(Handoff.load(cargo, SENDER, SENDER_HOOK));
        builder.idle(18);
        builder.addInstruction(new Transit(cargo, SENDER_CHAIN_POS, RECEIVER_CHAIN_POS, TRAVEL_TICKS));
        builder.overlay().showText(75)
                .attachKeyFrame()
                .pointAt(util.vector().of(4, 3.6, 4))
                .placeNearTarget()
                .text("Mobs travel as themselves, hanging from the chain and swinging as it hauls them along");
        builder.idle(55);

        // The unload detaches the ride first, then glides the cow from wherever Transit left it
        // down to pastureFloor.
        builder.addInstruction(Handoff.unload(cargo, RECEIVER, pastureFloor));
        builder.idle(20);
        builder.overlay().showText(80)
                .attachKeyFrame()
                .colored(PonderPalette.GREEN)
                .pointAt(pastureFloor)
                .placeNearTarget()
                .text("The station answering to that address sets the mob down on the block it faces");
        builder.idle(90);

        // A second cow waits in the pen while the sender is switched off by redstone.
        builder.world().createEntity(level -> cow(level, penFloor));
        builder.idle(20);
        builder.world().setBlock(REDSTONE, Blocks.REDSTONE_BLOCK.defaultBlockState(), true);
        builder.idle(10);
        builder.overlay().showText(75)
                .attachKeyFrame()
                .colored(PonderPalette.RED)
                .pointAt(util.vector().blockSurface(REDSTONE, Direction.NORTH))
                .placeNearTarget()
                .text("Redstone power switches a station off");
        builder.idle(85);
        // The outline is a unit box at (5, 1, 3), the block the cow on penFloor stands in,
        // stretched 0.4 upward to a height of 1.4.
        builder.overlay().chaseBoundingBoxOutline(PonderPalette.RED, "waiting",
                new AABB(util.grid().at(5, 1, 3)).expandTowards(0, 0.4, 0), 90);
        builder.overlay().showText(90)
                .attachKeyFrame()
                .colored(PonderPalette.RED)
                .pointAt(penFloor)
                .placeNearTarget()
                .text("A station that cannot deliver refuses to load, so a jam queues livestock instead of losing it");
        builder.idle(100);

        builder.markAsFinished();
    }

    /**
     * The previous-tick position and rotation fields are given the same values as the current
     * ones. This keeps the first rendered frame from interpolating the cow in from the origin or
     * from a zero yaw.
     */
    private static Cow cow(final Level level, final Vec3 position)
    {
        final Cow cow = new Cow(EntityType.COW, level);
        cow.setPos(position.x, position.y, position.z);
        cow.xo = position.x;
        cow.yo = position.y;
        cow.zo = position.z;
        cow.setYRot(200);
        cow.yRotO = 200;
        cow.yHeadRot = 200;
        cow.yHeadRotO = 200;
        return cow;
    }

    /** Loads or unloads a mob and animates the station doing it. */
    private static final class Handoff extends TickingInstruction
    {
        private final ElementLink<EntityElement> cargo;
        private final BlockPos station;
        private final CritterportBlockEntity.Mode mode;
        /** Where the mob ends up - just below the hook it will hang from, for a load. */
        private final Function<LivingEntity, Vec3> destination;

        /**
         * These are the start and end of the glide, captured in firstTick from the cow's actual
         * position. They are null until then, and reset clears them so a replayed scene captures
         * them again.
         */
        @Nullable
        private Vec3 from;
        @Nullable
        private Vec3 to;

        private Handoff(final ElementLink<EntityElement> cargo, final BlockPos station,
                        final CritterportBlockEntity.Mode mode, final Function<LivingEntity, Vec3> destination)
        {
            // The instruction is not blocking, and it lasts as long as the station's own handling
            // animation, so the cow and the station finish together.
            super(false, CritterportBlockEntity.ANIMATION_TICKS);
            this.cargo = cargo;
            this.station = station;
            this.mode = mode;
            this.destination = destination;
        }

        static Handoff load(final ElementLink<EntityElement> cargo, final BlockPos station, final Vec3 hook)
        {
            // Subtracting the hang length plus the mob's height puts the mob's feet that far below
            // the hook. The top of its box then hangs exactly hangLength under the hook, and the
            // drop differs from mob to mob.
            return new Handoff(cargo, station, CritterportBlockEntity.Mode.LOADING,
                    mob -> hook.subtract(0, CritterportRideHandler.hangLength(mob) + mob.getBbHeight(), 0));
        }

        /** Moves the mob onto the given ground position and releases it there. */
        static Handoff unload(final ElementLink<EntityElement> cargo, final BlockPos station, final Vec3 ground)
        {
            return new Handoff(cargo, station, CritterportBlockEntity.Mode.UNLOADING, mob -> ground);
        }

        @Override
        protected void firstTick(final PonderScene scene)
        {
            withCargo(scene, cargo, mob -> {
                // An unload takes a cow that is still riding the chain, so its ride is detached
                // before it is suspended and moved.
                if (mode == CritterportBlockEntity.Mode.UNLOADING)
                {
                    CritterportRideHandler.detach(mob);
                }
                CritterportRideHandler.suspend(mob);
                // The start is read here rather than at construction, because the cow's position
                // is only known once earlier instructions have run.
                from = mob.position();
                to = destination.apply(mob);
                // The station animates handling in this mode with the cow's id. The final tick
                // puts it back to IDLE with an id of -1.
                station(scene, port -> port.animateHandling(mode, mob.getId()));
            });
        }

        @Override
        public void tick(final PonderScene scene)
        {
            super.tick(scene);
            // This skips every tick before firstTick has captured both ends, and every tick of a
            // run where the cargo could not be resolved.
            if (from == null || to == null)
            {
                return;
            }
            // progress is the fraction of the animation done. With totalTicks 20 and
            // remainingTicks 5, progress is 1 - 5/20 = 0.75, placing the cow three quarters of the
            // way from from to to. It reaches 1, exactly at to, once remainingTicks is 0.
            final double progress = 1 - (double) remainingTicks / totalTicks;
            withCargo(scene, cargo, mob -> CritterportRideHandler.place(mob, from.add(to.subtract(from).scale(progress))));

            // Only the final tick stops the station animation and, for an unload, releases the cow
            // where it now stands.
            if (remainingTicks > 0)
            {
                return;
            }
            station(scene, port -> port.animateHandling(CritterportBlockEntity.Mode.IDLE, -1));
            if (mode == CritterportBlockEntity.Mode.UNLOADING)
            {
                withCargo(scene, cargo, mob -> CritterportRideHandler.release(mob, false));
            }
        }

        @Override
        public void reset(final PonderScene scene)
        {
            super.reset(scene);
            from = null;
            to = null;
        }

        private void station(final PonderScene scene, final Consumer<CritterportBlockEntity> action)
        {
            // The action is skipped when the block entity at station is not a Critterport.
            if (scene.getWorld().getBlockEntity(station) instanceof CritterportBlockEntity port)
            {
                action.accept(port);
            }
        }
    }

    /** Carries a mob along the chain by advancing {@link CritterportRide#chainPos} up to the exit position. */
    private static final class Transit extends TickingInstruction
    {
        private final ElementLink<EntityElement> cargo;
        private final float entry;
        private final float exit;

        private Transit(final ElementLink<EntityElement> cargo, final float entry, final float exit, final int ticks)
        {
            // The instruction is not blocking and runs for the given ticks, but the cow stops at
            // exit however many ticks remain.
            super(false, ticks);
            this.cargo = cargo;
            this.entry = entry;
            this.exit = exit;
        }

        @Override
        protected void firstTick(final PonderScene scene)
        {
            final ChainConveyorBlockEntity chain = chain(scene);
            // Without a chain conveyor at SEND_CONVEYOR the cow is never attached, and tick leaves
            // it alone too.
            if (chain == null)
            {
                return;
            }
            // This is the world position of the chain at the entry distance, used as the anchor's
            // hook so the ride begins at SENDER_CHAIN_POS on this chain.
            final Vec3 hook = chain.getPackagePosition(entry, CHAIN);
            withCargo(scene, cargo, mob -> CritterportRideHandler.attach(mob, ADDRESS,
                    new CritterportChain.Anchor(SEND_CONVEYOR, CHAIN, entry, hook), false));
        }

        @Override
        public void tick(final PonderScene scene)
        {
            super.tick(scene);
            final ChainConveyorBlockEntity chain = chain(scene);
            if (chain == null)
            {
                return;
            }
            withCargo(scene, cargo, mob -> {
                final CritterportRide ride = CritterportRideHandler.rideOf(mob);
                // A missing ride means the cow was never attached, so it is left where it is.
                if (ride == null)
                {
                    return;
                }
                // The ride advances by the conveyor's per-tick distance, clamped to exit. For
                // example, a ride at 5.3 with a step of 0.1 stops at 5.34 rather than 5.4, and
                // stays there for any remaining ticks.
                ride.chainPos = Math.min(exit, ride.chainPos + CritterportChain.distancePerTick(chain));
                // The swing is applied every tick, including after the cow has reached exit.
                CritterportRideHandler.swing(mob, ride, chain);
            });
        }

        @Nullable
        private static ChainConveyorBlockEntity chain(final PonderScene scene)
        {
            return CritterportChain.conveyorAt(scene.getWorld(), SEND_CONVEYOR);
        }
    }

    private static void withCargo(final PonderScene scene, final ElementLink<EntityElement> cargo,
                                  final Consumer<LivingEntity> action)
    {
        // resolve can return null when the link has no element. ifPresent then runs only while the
        // element holds an entity, and the instanceof check skips entities that are not living.
        final EntityElement element = scene.resolve(cargo);
        if (element == null)
        {
            return;
        }
        element.ifPresent(entity -> {
            if (entity instanceof LivingEntity mob)
            {
                action.accept(mob);
            }
        });
    }
}
