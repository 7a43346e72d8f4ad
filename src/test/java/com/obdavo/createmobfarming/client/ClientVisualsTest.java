/*
 * Drives the mod's client rendering through Game and checks the poses it records rather than
 * pixels. Helpers place items as a player looking east, render one block entity while collecting
 * the value boxes it draws, and read the last pose used for a partial model, so each assertion
 * transforms a model-space point or axis and compares it with an expected world direction. The
 * tests cover block-entity renderers, the observer's hover outlines, the blade's contraption
 * visual and its instance switching, model facing across all four horizontal directions, and the
 * chain and lean drawn for a mob riding a conveyor.
 */
package com.obdavo.createmobfarming.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obdavo.createmobfarming.content.critterport.CritterportBlock;
import com.obdavo.createmobfarming.content.critterport.CritterportBlockEntity;
import com.obdavo.createmobfarming.content.critterport.CritterportChain;
import com.obdavo.createmobfarming.content.critterport.CritterportRideHandler;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverBlockEntity;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverFilterBehaviour;
import com.obdavo.createmobfarming.content.mechanicalblade.MechanicalBladeBlock;
import com.obdavo.createmobfarming.registry.CMFBlocks;
import com.obdavo.createmobfarming.registry.CMFItems;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.AllSpecialTextures;
import com.simibubi.create.CreateClient;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ActorVisual;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorRenderer;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBox;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxRenderer;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import dev.engine_room.flywheel.api.instance.InstanceType;
import dev.engine_room.flywheel.api.instance.Instancer;
import dev.engine_room.flywheel.api.instance.InstancerProvider;
import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.instance.TransformedInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.data.Pair;
import net.createmod.catnip.outliner.AABBOutline;
import net.createmod.catnip.outliner.Outline;
import net.createmod.catnip.outliner.Outliner;
import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import standin.Game;

class ClientVisualsTest {
    /**
     * The one hand used for every placement and item use in these tests.
     */
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    // A world whose player looks east, so blades and observers face east, gates run along X and ports face west.
    private static Game lookingEast() {
        Game game = Game.start();
        // In Minecraft yaw -90 faces +X, so blocks placed afterward take their facing from an
        // east-looking player.
        game.player().setYRot(-90);
        return game;
    }

    private static void place(Game game, ItemLike item, BlockPos pos) {
        // The item replaces whatever was held, so each placement uses exactly one fresh stack.
        game.player().setItemInHand(HAND, new ItemStack(item));
        game.placeBlock(HAND, pos, Direction.UP);
    }

    private static void installFilter(Game game, BlockPos pos, Direction face) {
        game.player().setItemInHand(HAND, new ItemStack(CMFItems.ENTITY_FILTER.get()));
        game.useItemOn(HAND, pos, face);
    }

    private static List<ItemStack> render(Game game, BlockPos pos) {
        // The first call discards value boxes from earlier renders, so the second returns only
        // what this render drew.
        ValueBoxRenderer.takeRendered();
        // Fails at once if no renderer drew the block entity; partial tick 1 gives the state at
        // the end of the current tick.
        assertTrue(game.renderBlockEntity(pos, new PoseStack(), 1));
        return ValueBoxRenderer.takeRendered();
    }

    private static void assertVec(Vec3 expected, Vector3f actual) {
        // Accepts a distance of under 1e-4 between the points; the message is built only on
        // failure.
        assertTrue(expected.distanceTo(new Vec3(actual.x, actual.y, actual.z)) < 1e-4, () -> expected + " != " + actual);
    }

    // Degrees between the lid's up axis and the world's up: its rotation about the hinge.
    private static double lidAngle(Game game, BlockPos port) {
        render(game, port);
        Matrix4f lid = CachedBuffers.partial(CMFPartialModels.CRITTERPORT_LID, game.level().getBlockState(port))
                .lastRender().pose();
        // The y of the transformed up axis is the cosine of the tilt: a closed lid keeps y = 1 for
        // 0 degrees, while y near 0.53 gives about 58 degrees.
        return Math.toDegrees(Math.acos(lid.transformDirection(new Vector3f(0, 1, 0)).y));
    }

    @Test
    void eachRegisteredRendererDrawsWhatItsBlockEntityHolds() {
        Game game = lookingEast();
        // Spaced four blocks apart along X, so each block is rendered on its own.
        BlockPos blade = new BlockPos(0, 1, 0), gate = new BlockPos(4, 1, 0), observer = new BlockPos(8, 1, 0);
        BlockPos port = new BlockPos(12, 1, 0);

        place(game, CMFItems.MECHANICAL_BLADE.get(), blade);
        render(game, blade);
        var cutters = CachedBuffers.partial(CMFPartialModels.MECHANICAL_BLADE_CUTTERS,
                game.level().getBlockState(blade)).lastRender();
        // Mapping the model centre to the block centre shows the cutters' pose turns the model
        // about its middle without shifting it.
        assertVec(new Vec3(.5, .5, .5), cutters.pose().transformPosition(new Vector3f(.5f)));
        assertTrue(cutters.diffuse());

        // A group of two gates shares one filter, drawn only by the slot's block, on its east and west faces.
        place(game, CMFItems.MOB_GATE.get(), gate);
        place(game, CMFItems.MOB_GATE.get(), gate.south());
        // One tick between placing the two gates and installing the filter, so the group is in
        // place before the filter goes in.
        game.tick(1);
        installFilter(game, gate.south(), Direction.EAST);
        List<ItemStack> drawn = new ArrayList<>(render(game, gate));
        drawn.addAll(render(game, gate.south()));
        // Across both gates' renders only two boxes appear, one per slot face, rather than two per
        // gate.
        assertEquals(2, drawn.size());
        assertTrue(drawn.stream().allMatch(stack -> stack.is(CMFItems.ENTITY_FILTER.get())));

        // The observer's slot is on every face but its front.
        place(game, CMFItems.ENTITY_OBSERVER.get(), observer);
        // With no filter installed the slot draws nothing.
        assertTrue(render(game, observer).isEmpty());
        installFilter(game, observer, Direction.UP);
        drawn = render(game, observer);
        // Five faces: all six except the front.
        assertEquals(5, drawn.size());
        assertTrue(drawn.stream().allMatch(stack -> stack.is(CMFItems.ENTITY_FILTER.get())));

        // A port unloading an arriving cow (handed over as the ride handler does) opens its lid fully halfway
        // through and stretches its tongue to the cow; it closes when done.
        place(game, CMFItems.CRITTERPORT.get(), port);
        Cow cow = EntityType.COW.create(game.level());
        cow.setPos(port.getX() + .5, port.getY() + 3, port.getZ() + .5);
        game.level().addFreshEntity(cow);
        var station = (CritterportBlockEntity) game.level().getBlockEntity(port);
        // Hands the cow straight to the station, which starts its unloading animation.
        assertTrue(station.tryAcceptArrival(cow));
        game.tick(CritterportBlockEntity.ANIMATION_TICKS / 2);
        // Checked within half a degree at the animation's midpoint.
        assertEquals(58, lidAngle(game, port), 0.5);
        Matrix4f tongue = CachedBuffers.partial(CMFPartialModels.CRITTERPORT_TONGUE,
                game.level().getBlockState(port)).lastRender().pose();
        double reach = cow.position().add(0, cow.getBbHeight() / 2, 0).distanceTo(Vec3.atCenterOf(port));
        // The tongue's local Z is stretched so that 7/16 block times the scale equals the distance
        // from the port centre to the cow's mid-height.
        assertEquals(reach / (7 / 16f), tongue.transformDirection(new Vector3f(0, 0, 1)).length(), 1e-3);
        // A further full ANIMATION_TICKS after the half already run ends well past the animation.
        game.tick(CritterportBlockEntity.ANIMATION_TICKS);
        assertEquals(CritterportBlockEntity.Mode.IDLE, station.getMode());
        assertEquals(0, lidAngle(game, port), 0.5);
    }

    @Test
    void lookingAtAnObserverOutlinesItsWatchedBoxAndItsFilterSlot() {
        Game game = lookingEast();
        BlockPos pos = new BlockPos(0, 1, 0);
        place(game, CMFItems.ENTITY_OBSERVER.get(), pos);
        installFilter(game, pos, Direction.UP);
        var observer = (EntityObserverBlockEntity) game.level().getBlockEntity(pos);
        game.player().setItemInHand(HAND, ItemStack.EMPTY);
        // The slot's outline is keyed by the behaviour type and position, while the watched box
        // uses the position alone.
        Object slotKey = Pair.of(EntityObserverFilterBehaviour.TYPE, pos);

        Map<Object, Outline> outlines = look(game, Game.hit(pos, Direction.UP));
        // Exactly two: the watched box and the filter slot.
        assertEquals(2, outlines.size());
        var box = (AABBOutline) outlines.get(pos);
        assertEquals(observer.getWatchedBox(), box.getBounds());
        assertEquals(0xC8A05A, box.getParams().getColor());
        var slot = (ValueBox.ItemValueBox) outlines.get(slotKey);
        // Not passive means the hit point lies on the slot.
        assertFalse(slot.isPassive());
        assertTrue(slot.getStack().is(CMFItems.ENTITY_FILTER.get()));
        assertEquals("Entity Filter", slot.getLabel().getString());
        assertEquals(AllSpecialTextures.THIN_CHECKERED, slot.getParams().getFaceTexture());
        assertEquals(Direction.UP, slot.getParams().getHighlightedFace());
        assertEquals(List.of("Entity Filter", "Right-click with an Entity Filter to set what is counted"),
                CreateClient.VALUE_SETTINGS_HANDLER.getHoverTip().stream().map(Component::getString).toList());

        // Off the slot the box stays passive and unmarked; a held wrench bypasses the slot.
        slot = (ValueBox.ItemValueBox) look(game, new BlockHitResult(
                Vec3.atLowerCornerOf(pos).add(.05, 1, .05), Direction.UP, pos, false)).get(slotKey);
        assertTrue(slot.isPassive());
        assertNull(slot.getParams().getFaceTexture());
        game.player().setItemInHand(HAND, new ItemStack(AllItems.WRENCH.get()));
        // Looking at the same point as before, the wrench alone turns the slot passive.
        assertTrue(((ValueBox) look(game, Game.hit(pos, Direction.UP)).get(slotKey)).isPassive());

        // No slot on the observer's front, nor for a sneaking player: only the watched box.
        assertEquals(List.of(pos), List.copyOf(look(game, Game.hit(pos, Direction.EAST)).keySet()));
        game.player().setShiftKeyDown(true);
        assertEquals(List.of(pos), List.copyOf(look(game, Game.hit(pos, Direction.UP)).keySet()));
        // Minecraft's instance is shared, so the hit result is cleared to keep it from reaching
        // later tests.
        Minecraft.getInstance().hitResult = null;
    }

    private static Map<Object, Outline> look(Game game, BlockHitResult hit) {
        // Runs before the look so the held-item changes made in the test count during this tick.
        game.syncInventory();
        Minecraft.getInstance().hitResult = hit;
        // The outliner is filled during the tick, so outlines are read only afterward.
        game.tick(1);
        return Outliner.getInstance().getOutlines();
    }

    @Test
    void aBladeOnAContraptionShowsItsWorkingCuttersOnlyWhileItMovesForward() {
        Game game = lookingEast();
        BlockPos pos = new BlockPos(0, 1, 0);
        place(game, CMFItems.MECHANICAL_BLADE.get(), pos);
        Contraption contraption = new Contraption();
        // Captured with a zero offset, so the blade is the contraption's only block and anchor.
        contraption.capture(game.level(), pos, BlockPos.ZERO);
        var entity = AbstractContraptionEntity.create(game.level(), contraption, Vec3.atLowerCornerOf(pos));
        game.level().addFreshEntity(entity);
        // Positive X is east, the blade's facing, so this motion moves it forward.
        entity.setMotion(new Vec3(.25, 0, 0));
        game.tick(1);
        MovementContext context = contraption.getActors().getFirst();

        List<TransformedInstance> made = new ArrayList<>();
        ActorVisual visual = visual(game, context, made);
        // The behaviour asks for the resting cutters first and the working cutters second; the
        // model checks below confirm that order.
        TransformedInstance resting = made.get(0), working = made.get(1);
        assertEquals(CMFPartialModels.MECHANICAL_BLADE_CUTTERS, resting.model());
        assertEquals(CMFPartialModels.MECHANICAL_BLADE_CUTTERS_ACTIVE, working.model());

        // The visual reads the actor's motion in tick, and beginFrame applies the hiding and
        // poses.
        visual.tick();
        visual.beginFrame();
        assertTrue(resting.isHidden());
        assertFalse(working.isHidden());
        // The working cutters' -Z model axis turns to +X, the direction of travel.
        assertVec(new Vec3(1, 0, 0), working.pose().transformDirection(new Vector3f(0, 0, -1)));

        // Motion toward -X moves the blade backward, so the resting cutters return.
        entity.setMotion(new Vec3(-.25, 0, 0));
        game.tick(1);
        visual.tick();
        visual.beginFrame();
        assertFalse(resting.isHidden());
        assertTrue(working.isHidden());
        visual.delete();
        // Deleting the visual removes every instance it created.
        assertTrue(resting.isDeleted() && working.isDeleted());
    }

    // Flywheel's part: makes the actor's visual, keeping the instances it asks for in made.
    private static ActorVisual visual(Game game, MovementContext context, List<TransformedInstance> made) {
        // Each instancer makes a new instance on every request and records it in made; the cast
        // assumes the visual asks only for transformed instances.
        InstancerProvider instancers = new InstancerProvider() {
            @Override
            public <I> Instancer<I> instancer(InstanceType<I> type, Model model) {
                return () -> {
                    I instance = type.create(model);
                    made.add((TransformedInstance) instance);
                    return instance;
                };
            }
        };
        // The visual comes from the behaviour registered for the actor's block state and draws
        // into a virtual world built over the client level.
        return MovementBehaviour.REGISTRY.get(context.state)
                .createVisual(() -> instancers, new VirtualRenderWorld(game.clientLevel()), context);
    }

    @Test
    void theModelsFrontTurnsToTheBlocksFacingAndThePortsTongueReachesOutOfItToItsMob() {
        Game game = Game.start();
        BlockPos centre = new BlockPos(8, 1, 8);
        Contraption contraption = new Contraption();
        // Each pass builds one blade and one port for a single horizontal facing, set directly
        // instead of placed.
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            Vec3 front = Vec3.atLowerCornerOf(facing.getNormal());
            // Both sit two blocks from the centre on that side; the port is three blocks higher.
            BlockPos blade = centre.relative(facing, 2), port = centre.above(3).relative(facing, 2);
            // Flag 3 notifies neighbours and sends the change to clients.
            game.level().setBlock(blade, CMFBlocks.MECHANICAL_BLADE.get().defaultBlockState()
                    .setValue(MechanicalBladeBlock.FACING, facing), 3);
            render(game, blade);
            assertVec(front, CachedBuffers.partial(CMFPartialModels.MECHANICAL_BLADE_CUTTERS,
                    game.level().getBlockState(blade)).lastRender().pose().transformDirection(new Vector3f(0, 0, -1)));
            // Offsets are taken from the centre, so all four blades go into one contraption.
            contraption.capture(game.level(), blade, blade.subtract(centre));

            game.level().setBlock(port, CMFBlocks.CRITTERPORT.get().defaultBlockState()
                    .setValue(CritterportBlock.FACING, facing), 3);
            // A cow arriving two blocks in front of the port: the tongue reaches out of the front toward it.
            Cow cow = EntityType.COW.create(game.level());
            cow.setPos(Vec3.atBottomCenterOf(port.relative(facing, 2)));
            game.level().addFreshEntity(cow);
            assertTrue(((CritterportBlockEntity) game.level().getBlockEntity(port)).tryAcceptArrival(cow));
            game.tick(CritterportBlockEntity.ANIMATION_TICKS / 2);
            render(game, port);
            Vector3f tongue = CachedBuffers.partial(CMFPartialModels.CRITTERPORT_TONGUE,
                    game.level().getBlockState(port)).lastRender().pose().transformDirection(new Vector3f(0, 0, -1));
            // The cow stands on the ground two blocks out while the tongue starts at the port's
            // centre, so only the horizontal part of the direction is compared.
            assertVec(front, new Vector3f(tongue.x, 0, tongue.z).normalize());
        }

        // On a contraption, the resting cutters of each blade turn the same way.
        var entity = AbstractContraptionEntity.create(game.level(), contraption, Vec3.atLowerCornerOf(centre));
        game.level().addFreshEntity(entity);
        game.tick(1);
        // One actor per horizontal facing: four.
        assertEquals(4, contraption.getActors().size());
        for (MovementContext context : contraption.getActors()) {
            List<TransformedInstance> made = new ArrayList<>();
            visual(game, context, made).beginFrame();
            // The first instance made is the resting cutters, which must point the same way as the
            // blade's FACING.
            assertVec(Vec3.atLowerCornerOf(context.state.getValue(MechanicalBladeBlock.FACING).getNormal()),
                    made.getFirst().pose().transformDirection(new Vector3f(0, 0, -1)));
        }
    }

    @Test
    void aRidingMobHangsOnAChainFromItsCarrierAndLeansOnlyWhileRendered() {
        Game game = Game.start();
        BlockPos conveyor = new BlockPos(0, 6, 0);
        game.level().setBlock(conveyor, AllBlocks.CHAIN_CONVEYOR.get().defaultBlockState(), 3);
        Cow cow = EntityType.COW.create(game.level());
        cow.setPos(2.5, 1, 0.5);
        game.level().addFreshEntity(cow);
        PoseStack poseStack = new PoseStack();

        ChainConveyorRenderer.takeRendered();
        game.renderEntity(cow, poseStack, 1);
        // A cow that is not riding draws no chain.
        assertTrue(ChainConveyorRenderer.takeRendered().isEmpty());

        // A riding cow, rendered as the entity renderer does: Pre, the (undrawn) model, Post.
        var anchor = new CritterportChain.Anchor(conveyor, null, 0, Vec3.atBottomCenterOf(conveyor));
        CritterportRideHandler.attach(cow, "", anchor, false);
        // The span runs from the top of the cow's bounding box to the carrier's current position.
        Vec3 span = CritterportChain.carrierPosition(game.level(), CritterportRideHandler.rideOf(cow))
                .subtract(cow.position().add(0, cow.getBbHeight(), 0));
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(cow, 1, poseStack, type -> null, 0));
        var chain = ChainConveyorRenderer.takeRendered().getFirst();
        // The chain is scaled to the span's exact length.
        assertEquals(span.length(), chain.length(), 1e-4);
        assertVec(span.normalize(), chain.pose().transformDirection(new Vector3f(0, 1, 0)));
        // The model's bottom centre maps to the top of the cow, since the pose stack is relative
        // to the cow's position.
        assertVec(new Vec3(0, cow.getBbHeight(), 0), chain.pose().transformPosition(new Vector3f(.5f, 0, .5f)));

        // The mob leans toward the carrier by half the chain's angle from vertical, then stands up again.
        double lean = Math.acos(span.normalize().y) / 2;
        Vec3 toward = span.multiply(1, 0, 1).normalize().scale(Math.sin(lean)).add(0, Math.cos(lean), 0);
        assertVec(toward, poseStack.last().pose().transformDirection(new Vector3f(0, 1, 0)));
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(cow, 1, poseStack, type -> null, 0));
        // Post pops what Pre pushed, so the stack is back to identity for the rest of the entity
        // render.
        assertTrue(poseStack.last().pose().equals(new Matrix4f(), 1e-5f));
    }
}
