/*
 * Builds the Ponder scene for the Entity Observer: an observer, a comparator, a redstone dust and
 * a nixie tube in one row, with mobs spawned in front of the observer. The observer's block entity
 * really receives the filter and the range settings. The signal on the dust, comparator and nixie,
 * however, is set directly by showSignal rather than read from the observer. The mob positions are
 * fixed constants that the scene's text expects to lie inside or outside the scanned box.
 */
package com.obdavo.createmobfarming.client.ponder;

import com.obdavo.createmobfarming.content.entityfilter.ConditionState;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilter;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverBlockEntity;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverScan;
import com.obdavo.createmobfarming.registry.CMFItems;
import com.simibubi.create.content.redstone.nixieTube.NixieTubeBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import java.util.List;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Entity Observer counting mobs. The outline uses the box from {@link EntityObserverScan}, so the box shown is
 * the box the observer scans.
 */
public final class EntityObserverScenes
{
    private EntityObserverScenes()
    {
    }

    /**
     * The four blocks form one row along z 3 at height 2, from the nixie at x 0 to the observer at
     * x 3. The machine selection also reveals the blocks beneath them at y 1.
     */
    static final BlockPos NIXIE = new BlockPos(0, 2, 3);
    static final BlockPos DUST = new BlockPos(1, 2, 3);
    static final BlockPos COMPARATOR = new BlockPos(2, 2, 3);
    static final BlockPos OBSERVER = new BlockPos(3, 2, 3);

    /**
     * The observer faces east, away from the row of readout blocks and toward the mobs at x 4 to
     * 6.
     */
    static final Direction WATCHING = Direction.EAST;
    static final int RANGE = 3;

    /**
     * FULL_AT equals the three COUNTED_COWS, so once configured the same three cows read as the
     * maximum signal.
     */
    static final int FULL_AT = 3;

    /**
     * The text says these three are counted and DISTANT_COW lies outside the box, so any change to
     * these positions has to stay consistent with watchedBox().
     */
    static final List<Vec3> COUNTED_COWS = List.of(
            new Vec3(4.5, 1, 3.5),
            new Vec3(5.5, 1, 2.5),
            new Vec3(6.5, 1, 4.5)
    );

    static final Vec3 DISTANT_COW = new Vec3(5.5, 1, 6.5);
    /**
     * The pig is meant to be excluded by the filter rather than by its position.
     */
    static final Vec3 PIG = new Vec3(5.5, 1, 4.5);

    /**
     * The box is built from the observer's position, the watched face and RANGE.
     */
    static AABB watchedBox()
    {
        return EntityObserverScan.box(OBSERVER, WATCHING, RANGE);
    }

    static EntityFilter adultCows()
    {
        // This starts from the empty filter and narrows it to the cow type, with the age condition
        // set to YES. withTypes takes registry holders, hence builtInRegistryHolder.
        return EntityFilter.EMPTY.withTypes(List.of(EntityType.COW.builtInRegistryHolder())).withAge(ConditionState.YES);
    }

    public static void entityObserver(final SceneBuilder scene, final SceneBuildingUtil util)
    {
        final CreateSceneBuilder builder = new CreateSceneBuilder(scene);

        builder.title("entity_observer", "Counting Mobs with Entity Observers");
        builder.configureBasePlate(0, 0, 7);
        builder.scaleSceneView(0.8f);

        final Selection machine = util.select().fromTo(0, 1, 3, 3, 2, 3);
        final Vec3 face = util.vector().blockSurface(OBSERVER, WATCHING);
        final AABB box = watchedBox();

        builder.world().showSection(util.select().layer(0), Direction.UP);
        builder.idle(10);
        builder.world().showSection(machine, Direction.DOWN);
        builder.idle(20);

        builder.overlay().chaseBoundingBoxOutline(PonderPalette.GREEN, OBSERVER, box, 100);
        builder.overlay().showText(80)
                .attachKeyFrame()
                .pointAt(face)
                .placeNearTarget()
                .text("An Entity Observer counts the mobs inside the box in front of the face it points through");
        builder.idle(90);

        // The filter item shown in the control hint is the one put into the observer.
        final ItemStack filterItem = EntityFilterItem.write(new ItemStack(CMFItems.ENTITY_FILTER.get()), adultCows());
        final Vec3 slot = util.vector().topOf(OBSERVER);
        builder.overlay().showControls(slot, Pointing.DOWN, 30).rightClick().withItem(filterItem);
        builder.idle(35);
        builder.world().modifyBlockEntity(OBSERVER, EntityObserverBlockEntity.class,
                observer -> observer.setFilterStack(filterItem.copy()));
        builder.idle(5);
        builder.overlay().showText(80)
                .attachKeyFrame()
                .colored(PonderPalette.GREEN)
                .pointAt(slot)
                .placeNearTarget()
                .text("One Entity Filter decides what counts. Without one, every mob does");
        builder.idle(90);

        // A pig and a far cow that are not counted, then the cows that are.
        final ElementLink<EntityElement> pig = builder.world().createEntity(level -> pig(level, PIG));
        builder.idle(5);
        final ElementLink<EntityElement> distantCow = builder.world().createEntity(level -> cow(level, DISTANT_COW));
        builder.idle(5);
        for (final Vec3 position : COUNTED_COWS)
        {
            // position is a fresh variable on each iteration, so each lambda spawns its cow at its
            // own spot.
            builder.world().createEntity(level -> cow(level, position));
            builder.idle(5);
        }
        builder.idle(15);

        builder.overlay().chaseBoundingBoxOutline(PonderPalette.GREEN, OBSERVER, box, 120);
        // Three matching cows give a readout of 3, one level per mob.
        showSignal(builder, util, COUNTED_COWS.size());
        builder.idle(10);
        builder.overlay().showText(90)
                .attachKeyFrame()
                .pointAt(util.vector().topOf(COMPARATOR))
                .placeNearTarget()
                .text("A comparator reads that count off it, one signal level per matching mob");
        builder.idle(100);

        builder.overlay().showText(80)
                .attachKeyFrame()
                .colored(PonderPalette.RED)
                .pointAt(PIG)
                .placeNearTarget()
                .text("The pig is not on the filter and the far cow is outside the box, so neither is counted");
        builder.idle(90);

        // Range and full-signal count are set through the screen.
        builder.overlay().showControls(slot, Pointing.DOWN, 30).rightClick();
        builder.idle(35);
        // This sets the range and the full-signal count on the observer's block entity. The
        // readout is then set to MAX_SIGNAL by hand.
        builder.world().modifyBlockEntity(OBSERVER, EntityObserverBlockEntity.class,
                observer -> observer.configure(RANGE, FULL_AT));
        showSignal(builder, util, EntityObserverScan.MAX_SIGNAL);
        builder.idle(10);
        builder.overlay().showText(90)
                .attachKeyFrame()
                .pointAt(util.vector().topOf(NIXIE))
                .placeNearTarget()
                .text("Its screen sets how far it looks, and how many mobs read as a full signal of 15");
        builder.idle(100);

        builder.overlay().showText(90)
                .attachKeyFrame()
                .colored(PonderPalette.GREEN)
                .pointAt(util.vector().blockSurface(NIXIE, Direction.WEST))
                .placeNearTarget()
                .text("A pen that has filled up can then shut its own Mob Gate, pause a breeder or raise an alarm");
        builder.idle(100);

        // Only these two linked mobs are removed before the scene is marked finished.
        builder.world().modifyEntity(pig, Entity::discard);
        builder.world().modifyEntity(distantCow, Entity::discard);
        builder.markAsFinished();
    }

    /** Sets the dust, the comparator and the nixie tube to the given signal. */
    private static void showSignal(final CreateSceneBuilder builder, final SceneBuildingUtil util, final int signal)
    {
        // RedStoneWireBlock.POWER only accepts 0 to 15, so signal must fall in that range or
        // setValue throws.
        builder.world().modifyBlock(DUST, state -> state.setValue(RedStoneWireBlock.POWER, signal), false);
        // The comparator state only records on or off, so any signal above zero lights it.
        builder.world().modifyBlock(COMPARATOR, state -> state.setValue(BlockStateProperties.POWERED, signal > 0), false);
        // The nixie tube's strength is written into its block entity data under RedstoneStrength.
        builder.world().modifyBlockEntityNBT(util.select().position(NIXIE), NixieTubeBlockEntity.class,
                nbt -> nbt.putInt("RedstoneStrength", signal));
        builder.effects().indicateRedstone(COMPARATOR);
    }

    private static Cow cow(final Level level, final Vec3 position)
    {
        final Cow cow = new Cow(EntityType.COW, level);
        place(cow, position);
        return cow;
    }

    private static Pig pig(final Level level, final Vec3 position)
    {
        final Pig pig = new Pig(EntityType.PIG, level);
        place(pig, position);
        return pig;
    }

    /**
     * Copying the position and yaw into the previous-tick fields keeps the first frame from
     * interpolating the mob in from its default position and rotation. Every mob here faces yaw
     * 180.
     */
    private static void place(final Mob mob, final Vec3 position)
    {
        mob.setPos(position.x, position.y, position.z);
        mob.xo = position.x;
        mob.yo = position.y;
        mob.zo = position.z;
        mob.setYRot(180);
        mob.yRotO = 180;
        mob.yHeadRot = 180;
        mob.yHeadRotO = 180;
    }
}
