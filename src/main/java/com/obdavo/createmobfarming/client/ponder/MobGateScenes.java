/*
 * Builds a Ponder scene for a 3x3 Mob Gate. It shows a structure, writes an Entity Filter built by
 * adultCows into the centre gate's block entity, then spawns an adult cow and a calf above the
 * gate. The adult's fall is scripted as an instant position change, and the calf is left on top.
 * Redstone is represented by placing a redstone block and setting LOCKED on each gate state in the
 * middle layer. Both cows are discarded before the scene finishes.
 */
package com.obdavo.createmobfarming.client.ponder;

import com.obdavo.createmobfarming.content.entityfilter.ConditionState;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilter;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.content.mobgate.MobGateBlock;
import com.obdavo.createmobfarming.content.mobgate.MobGateBlockEntity;
import com.obdavo.createmobfarming.registry.CMFItems;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import java.util.List;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class MobGateScenes {
    private MobGateScenes() {}

    public static void mobGate(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("mob_gate", "Sorting Mobs with Mob Gates");
        scene.configureBasePlate(0, 0, 5);
        scene.scaleSceneView(0.95f);

        // The gate layer is y=2 from x=1..3 and z=1..3, as the selection for the LOCKED update
        // shows, so this block is its middle.
        BlockPos centre = util.grid().at(2, 2, 2);
        BlockPos lever = util.grid().at(0, 3, 2);

        scene.world().showSection(util.select().layer(0), Direction.UP);
        scene.idle(10);
        // Reveals layers y=1 to y=3 in a single step, above the base plate shown earlier.
        scene.world().showSection(util.select().fromTo(0, 1, 0, 4, 3, 4), Direction.DOWN);
        scene.idle(20);

        scene.overlay().showText(70).attachKeyFrame().pointAt(util.vector().topOf(centre)).placeNearTarget().text("Mob Gates placed together form one larger gate, up to 3x3");
        scene.idle(80);

        // One stack serves both the click hint and the copy written into the gate.
        ItemStack filterItem = EntityFilterItem.write(new ItemStack(CMFItems.ENTITY_FILTER.get()), adultCows());
        Vec3 slot = util.vector().topOf(centre);
        scene.overlay().showControls(slot, Pointing.DOWN, 30).rightClick().withItem(filterItem);
        scene.idle(35);

        // Write the filter straight into the gate's slot.
        scene.world().modifyBlockEntity(centre, MobGateBlockEntity.class, gate -> gate.setFilterStack(filterItem.copy()));
        scene.idle(5);
        scene.overlay().showText(80).attachKeyFrame().colored(PonderPalette.GREEN).pointAt(slot).placeNearTarget().text("One Entity Filter configures the whole gate. Without one, every mob passes");
        scene.idle(90);

        // Both cows start at y=3, above the gate layer: the adult at x=1 and the calf at x=3.
        Vec3 adultSpawn = util.vector().centerOf(util.grid().at(1, 3, 2));
        Vec3 calfSpawn = util.vector().centerOf(util.grid().at(3, 3, 2));

        ElementLink<EntityElement> adult = scene.world().createEntity(level -> cow(level, adultSpawn, false));
        scene.idle(5);
        ElementLink<EntityElement> calf = scene.world().createEntity(level -> cow(level, calfSpawn, true));
        scene.idle(25);
        scene.overlay().showText(80).attachKeyFrame().pointAt(adultSpawn).placeNearTarget().text("Matching mobs fall straight through. Everything else stands on top");

        // The matching adult drops through the gate to the level below.
        scene.idle(40);
        Vec3 landed = util.vector().centerOf(util.grid().at(1, 1, 2));
        // The centre of (1,1,2) is at y=1.5, and subtracting 0.4 puts the cow at y=1.1, just above
        // the floor block below it. The move is instant, with no fall animation.
        scene.world().modifyEntity(adult, entity -> entity.setPos(landed.x, landed.y - 0.4, landed.z));
        scene.idle(60);
        scene.overlay().showText(80).attachKeyFrame().colored(PonderPalette.RED).pointAt(calfSpawn).placeNearTarget().text("A calf keeps growing in the pen until it matches the filter itself");

        scene.idle(90);
        scene.world().setBlock(lever, Blocks.REDSTONE_BLOCK.defaultBlockState(), true);
        // The hasProperty check leaves non-gate blocks in the 3x3 layer untouched, because
        // setValue throws on a state that lacks the property.
        scene.world().modifyBlocks(util.select().fromTo(1, 2, 1, 3, 2, 3), state -> state.hasProperty(MobGateBlock.LOCKED) ? state.setValue(MobGateBlock.LOCKED, true) : state, false);
        scene.idle(20);
        scene.overlay().showText(90).attachKeyFrame().colored(PonderPalette.RED).pointAt(util.vector().blockSurface(lever, Direction.WEST)).placeNearTarget().text("Redstone power locks the whole gate shut and ignores the filter until removed");
        scene.idle(100);

        // Removes both cows so no entities are left when the scene is marked finished.
        scene.world().modifyEntity(calf, Entity::discard);
        scene.world().modifyEntity(adult, Entity::discard);

        scene.markAsFinished();
    }

    /**
     * Starts from EntityFilter.EMPTY, adds the cow type and sets the age condition to YES. This is
     * the filter the centre gate receives.
     */
    private static EntityFilter adultCows() {
        return EntityFilter.EMPTY.withTypes(List.of(EntityType.COW.builtInRegistryHolder())).withAge(ConditionState.YES);
    }

    /**
     * Fills both current and previous-tick position and yaw, so the first frame does not
     * interpolate; every cow faces yaw 180, and setBaby alone tells the calf from the adult.
     */
    private static Cow cow(Level level, Vec3 at, boolean baby) {
        Cow cow = new Cow(EntityType.COW, level);
        cow.setPos(at.x, at.y, at.z);
        cow.xo = at.x;
        cow.yo = at.y;
        cow.zo = at.z;
        cow.setYRot(180);
        cow.yRotO = 180;
        cow.yHeadRot = 180;
        cow.yHeadRotO = 180;
        cow.setBaby(baby);
        return cow;
    }
}
