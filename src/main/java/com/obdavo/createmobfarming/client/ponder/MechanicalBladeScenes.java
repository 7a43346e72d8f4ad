/*
 * Builds a Ponder scene that shows a bearing-driven contraption carrying Mechanical Blades. It
 * redecorates the ground, shows the bearing, then merges two Blades and later a barrel into one
 * rotating section, so that everything turns together. Two scripted zombies are removed in order
 * by slay, which stages each kill with crit particles and dropped items while the section rotates.
 * Every merge and rotation reuses the section link, so they must run after showIndependentSection
 * creates it. Each caption lasts fewer ticks than the idle that follows it, so two captions never
 * overlap.
 */
package com.obdavo.createmobfarming.client.ponder;

import com.obdavo.createmobfarming.content.mechanicalblade.MechanicalBladeBlock;
import com.obdavo.createmobfarming.registry.CMFBlocks;
import com.obdavo.createmobfarming.registry.CMFItems;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.contraptions.actors.contraptionControls.ContraptionControlsBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MechanicalBladeScenes {
    private MechanicalBladeScenes() {}

    /** Duration of one full sweep of the contraption. */
    private static final int SWEEP_TICKS = 120;

    public static void mechanicalBlade(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("mechanical_blade", "Farming Mobs with Mechanical Blades");
        scene.configureBasePlate(0, 0, 6);
        scene.scaleSceneView(0.9f);

        BlockPos hub = util.grid().at(4, 1, 4);
        BlockPos nearBlade = util.grid().at(2, 1, 4); // two blocks from the axis
        BlockPos farBlade = util.grid().at(0, 1, 4); // four blocks from the axis
        BlockPos storage = util.grid().at(1, 2, 5); // mounted
        BlockPos controls = util.grid().at(2, 2, 5); // mounted
        // Measured from the hub centre (4.5, 4.5) to this block's centre (1.5, 1.5), the distance
        // is sqrt(18), about 4.2, which is close to the far Blade's 4-block radius.
        BlockPos farMobPos = util.grid().at(1, 1, 1); // inside the sweep of `farBlade`
        // This block's centre is exactly 2 blocks along z from the hub, which matches the near
        // Blade's radius.
        BlockPos nearMobPos = util.grid().at(4, 1, 2); // inside the sweep of `nearBlade`

        // Empties the y=1 layer across rows z=0..3, so the swept area holds nothing but the
        // spawned mobs.
        scene.world().setBlocks(util.select().fromTo(0, 1, 0, 5, 1, 3), Blocks.AIR.defaultBlockState(), false);

        // Each pair is {x, z} on the base plate (y=0).
        int[][] tilled = {{2, 1}, {3, 1}, {1, 2}, {3, 2}, {4, 2}, {2, 3}};

        BlockState pale = Blocks.WHITE_CONCRETE.defaultBlockState();
        BlockState dark = Blocks.SNOW_BLOCK.defaultBlockState();
        for (int[] tile : tilled) {
            // Uses a checkerboard by coordinate parity: (3,1) sums to 4 and gets white concrete,
            // while (2,1) sums to 3 and gets snow.
            BlockState surface = ((tile[0] + tile[1]) % 2 == 0) ? pale : dark;
            scene.world().setBlock(util.grid().at(tile[0], 0, tile[1]), surface, false);
        }

        // Clears x=0..2 of the row the Blades sit on, including the gap at x=1 between the two
        // Blades.
        scene.world().setBlocks(util.select().fromTo(0, 1, 4, 2, 1, 4), Blocks.AIR.defaultBlockState(), false);

        // Facing NORTH points the cutter at -z, which is the side where the cutterBank box below
        // sits.
        scene.world().setBlock(nearBlade, CMFBlocks.MECHANICAL_BLADE.get().defaultBlockState().setValue(MechanicalBladeBlock.FACING, Direction.NORTH), false);
        scene.world().setBlock(farBlade, CMFBlocks.MECHANICAL_BLADE.get().defaultBlockState().setValue(MechanicalBladeBlock.FACING, Direction.NORTH), false);
        scene.world().setBlock(storage, Blocks.BARREL.defaultBlockState(), false);
        scene.world().setBlock(controls, AllBlocks.CONTRAPTION_CONTROLS.getDefaultState(), false);

        scene.world().showSection(util.select().layer(0), Direction.UP);
        scene.idle(5);

        scene.world().showSection(util.select().position(hub), Direction.DOWN);
        scene.idle(5);

        // The bearing's contraption; the Blades and the storage are merged into it later.
        ElementLink<WorldSectionElement> contraption = scene.world().showIndependentSection(util.select().fromTo(4, 2, 4, 2, 2, 5).add(util.select().fromTo(2, 1, 5, 0, 1, 5)), Direction.DOWN);
        // Pivoting on the hub centre makes the merged Blades orbit the bearing axis instead of
        // spinning in place.
        scene.world().configureCenterOfRotation(contraption, util.vector().centerOf(hub));
        scene.idle(10);

        scene.world().showSectionAndMerge(util.select().position(farBlade), Direction.SOUTH, contraption);
        scene.idle(5);
        scene.world().showSectionAndMerge(util.select().position(nearBlade), Direction.SOUTH, contraption);
        scene.idle(15);

        // Only the cutter bank on the forward face damages entities.
        AABB cutterBank = new AABB(nearBlade.getX() + 0.0625, nearBlade.getY() + 0.0625, nearBlade.getZ() - 0.275, nearBlade.getX() + 0.9375, nearBlade.getY() + 0.9375, nearBlade.getZ() - 0.025);
        scene.overlay().chaseBoundingBoxOutline(PonderPalette.RED, "active_face", cutterBank, 70);
        scene.overlay().showText(65).attachKeyFrame().pointAt(util.vector().blockSurface(nearBlade, Direction.NORTH)).placeNearTarget().text("The exposed cutter bank is the Blade's only dangerous face");
        scene.idle(75);

        scene.overlay().showText(55).attachKeyFrame().pointAt(util.vector().centerOf(nearBlade)).placeNearTarget().text("Placed Blades are inert; they attack only while moving forward on a Contraption");
        scene.idle(65);

        Vec3 farTop = util.vector().topOf(farMobPos);
        Vec3 nearTop = util.vector().topOf(nearMobPos);

        ElementLink<EntityElement> farMob = scene.world().createEntity(level -> zombie(level, farTop, 190));
        scene.idle(10);
        ElementLink<EntityElement> nearMob = scene.world().createEntity(level -> zombie(level, nearTop, 170));
        scene.idle(15);

        // Both calls must share the angle and duration; if they differed, the bearing head and the
        // Blades would drift apart visually.
        scene.world().rotateBearing(hub, -360, SWEEP_TICKS);
        scene.world().rotateSection(contraption, 0, -360, 0, SWEEP_TICKS);
        scene.overlay().showText(105).attachKeyFrame().colored(PonderPalette.GREEN).pointAt(util.vector().centerOf(farBlade)).placeNearTarget().text("At the same RPM, a Blade farther from the axis travels faster and deals more damage");

        // The far zombie is slain first, then the near one.
        scene.idle(15);
        slay(scene, util, farMob, farMobPos);
        scene.idle(15);
        slay(scene, util, nearMob, nearMobPos);
        scene.idle(90);

        // An enchanted Blade, shown with the glint forced on.
        ItemStack enchantedBlade = new ItemStack(CMFItems.MECHANICAL_BLADE.get());
        // Only the glint override is set, with no real enchantments, so the icon shines without
        // carrying any enchantment data.
        enchantedBlade.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        scene.overlay().showControls(util.vector().topOf(nearBlade), Pointing.DOWN, 60).withItem(enchantedBlade);
        scene.overlay().showText(70).attachKeyFrame().pointAt(util.vector().topOf(nearBlade)).placeNearTarget().text("Enchant the Blade before placement for effects such as Looting and Fire Aspect");
        scene.idle(80);

        // The barrel merges after the sweep has finished, so it joins a section that is at rest.
        scene.world().showSectionAndMerge(util.select().position(storage), Direction.DOWN, contraption);
        scene.idle(15);
        scene.effects().superGlue(storage, Direction.DOWN, true);
        scene.overlay().showText(70).attachKeyFrame().colored(PonderPalette.GREEN).pointAt(util.vector().blockSurface(storage, Direction.WEST)).placeNearTarget().text("Direct-kill drops and Nuggets of Experience enter mounted storage");
        scene.idle(40);

        // Discards every item entity in the scene, which removes the drops that both slay calls
        // spawned.
        scene.world().modifyEntities(ItemEntity.class, Entity::discard);
        scene.idle(40);

        // A single item with a small upward velocity stands in for overflow and is left in the
        // scene after the caption.
        scene.world().createItemEntity(util.vector().centerOf(nearMobPos), util.vector().of(0, 0.12, 0), new ItemStack(Items.ROTTEN_FLESH));
        scene.overlay().showText(65).attachKeyFrame().colored(PonderPalette.RED).pointAt(util.vector().centerOf(nearMobPos)).placeNearTarget().text("When mounted storage is full, overflow remains at the mob's position");
        scene.idle(75);

        // Contraption Controls filtered with a Mechanical Blade disable every Blade on the Contraption.
        ItemStack blade = new ItemStack(CMFItems.MECHANICAL_BLADE.get());
        Vec3 controlsFace = util.vector().blockSurface(controls, Direction.NORTH);
        // The slot highlight lasts 100 ticks, which covers both the 25-tick click hint and the
        // caption after it.
        scene.overlay().showFilterSlotInput(controlsFace, Direction.NORTH, 100);
        scene.overlay().showControls(controlsFace, Pointing.DOWN, 25).rightClick().withItem(blade);
        scene.idle(25);
        // Sets the filter only after the 25-tick click hint, so the Blade appears in the slot once
        // the click animation ends.
        scene.world().setFilterData(util.select().position(controls), ContraptionControlsBlockEntity.class, blade);
        scene.overlay().showText(70).attachKeyFrame().pointAt(controlsFace).placeNearTarget().text("Filter Contraption Controls with a Mechanical Blade to disable every Blade on the Contraption");
        scene.idle(80);

        scene.markAsFinished();
    }

    /**
     * Sets the previous-tick position and rotations to the same values as the current ones, so the
     * first rendered frame does not interpolate from the origin or from zero yaw.
     */
    private static Zombie zombie(Level level, Vec3 at, float yRot) {
        Zombie zombie = new Zombie(EntityType.ZOMBIE, level);
        zombie.setPos(at.x, at.y, at.z);
        zombie.xo = at.x;
        zombie.yo = at.y;
        zombie.zo = at.z;
        zombie.setYRot(yRot);
        zombie.yRotO = yRot;
        zombie.yHeadRot = yRot;
        zombie.yHeadRotO = yRot;
        return zombie;
    }

    /**
     * Removes the mob and spawns its drops: rotten flesh and a Nugget of Experience.
     */
    private static void slay(CreateSceneBuilder scene, SceneBuildingUtil util, ElementLink<EntityElement> mob, BlockPos mobPos) {
        // The particles and rotten flesh appear at the block centre, and the nugget is offset 0.25
        // in x so the two items don't overlap. The mob is discarded before anything spawns.
        Vec3 dropAt = util.vector().centerOf(mobPos);
        scene.world().modifyEntity(mob, Entity::discard);
        scene.effects().emitParticles(dropAt, scene.effects().simpleParticleEmitter(ParticleTypes.CRIT, Vec3.ZERO), 0.35f, 8);
        scene.world().createItemEntity(dropAt, util.vector().of(0, 0.2, 0), new ItemStack(Items.ROTTEN_FLESH));
        scene.world().createItemEntity(dropAt.add(0.25, 0, 0), util.vector().of(0, 0.15, 0), AllItems.EXP_NUGGET.asStack());
    }

}
