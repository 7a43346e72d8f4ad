// Stand-in for Create's AbstractContraptionEntity: the host's contraption entity. It carries a Contraption's blocks,
// moves and turns a set amount each tick (unless stalled), and runs the actors' MovementBehaviours: startMoving on
// the first tick, tick every tick, stopMoving when it disassembles.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class AbstractContraptionEntity extends Entity {
    public static final EntityType<AbstractContraptionEntity> TYPE =
            new EntityType<>(AbstractContraptionEntity::new, EntityDimensions.scalable(1, 1));

    static {
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("create", "contraption"), TYPE);
    }

    protected Contraption contraption = new Contraption();
    private Vec3 motionPerTick = Vec3.ZERO;
    private Direction.Axis rotationAxis = Direction.Axis.Y;
    private float degreesPerTick;
    private float angle;
    private float prevAngle;
    private boolean moving;

    public AbstractContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** A contraption entity for {@code contraption} whose grid origin sits at {@code anchor}. */
    public static AbstractContraptionEntity create(Level level, Contraption contraption, Vec3 anchor) {
        AbstractContraptionEntity entity = new AbstractContraptionEntity(TYPE, level);
        entity.contraption = contraption;
        contraption.entity = entity;
        entity.setPos(anchor);
        return entity;
    }

    public Contraption getContraption() {
        return contraption;
    }

    /** Host: how far the contraption moves each tick. */
    public void setMotion(Vec3 motionPerTick) {
        this.motionPerTick = motionPerTick;
    }

    /** Host: the axis the contraption turns about, through its anchor block's centre, and how far each tick. */
    public void setRotation(Direction.Axis axis, float degreesPerTick) {
        rotationAxis = axis;
        this.degreesPerTick = degreesPerTick;
    }

    public float getAngle(float partialTicks) {
        return prevAngle + (angle - prevAngle) * partialTicks;
    }

    public Vec3 getAnchorVec() {
        return position();
    }

    public Vec3 applyRotation(Vec3 localVec, float partialTicks) {
        return rotate(localVec, getAngle(partialTicks));
    }

    public Vec3 reverseRotation(Vec3 globalVec, float partialTicks) {
        return rotate(globalVec, -getAngle(partialTicks));
    }

    /** Where a point of the contraption's grid is in the world. */
    public Vec3 toGlobalVector(Vec3 localVec, float partialTicks) {
        Vec3 centre = new Vec3(0.5, 0.5, 0.5);
        return applyRotation(localVec.subtract(centre), partialTicks).add(centre).add(getAnchorVec());
    }

    private Vec3 rotate(Vec3 vec, float degrees) {
        Vector3d axis = switch (rotationAxis) {
            case X -> new Vector3d(1, 0, 0);
            case Y -> new Vector3d(0, 1, 0);
            case Z -> new Vector3d(0, 0, 1);
        };
        Vector3d out = new Quaterniond().rotateAxis(Math.toRadians(degrees), axis)
                .transform(new Vector3d(vec.x, vec.y, vec.z));
        return new Vec3(out.x, out.y, out.z);
    }

    @Override
    public void tick() {
        super.tick();
        if (!moving) {
            moving = true;
            contraption.createActors(level());
            for (MovementContext context : contraption.getActors()) {
                context.position = actorPosition(context);
                behaviour(context).startMoving(context);
            }
        }
        prevAngle = angle;
        if (!contraption.stalled) {
            angle += degreesPerTick;
            setPos(position().add(motionPerTick));
        }
        for (MovementContext context : contraption.getActors()) {
            Vec3 now = actorPosition(context);
            context.motion = context.position == null ? Vec3.ZERO : now.subtract(context.position);
            context.relativeMotion = reverseRotation(context.motion, 1);
            context.position = now;
            behaviour(context).tick(context);
        }
    }

    private Vec3 actorPosition(MovementContext context) {
        return toGlobalVector(Vec3.atCenterOf(context.localPos), 1);
    }

    private static MovementBehaviour behaviour(MovementContext context) {
        return MovementBehaviour.REGISTRY.get(context.state);
    }

    /** Host: contraption controls turning the actors off (or on again). */
    public void setActorsDisabled(boolean disabled) {
        for (MovementContext context : contraption.getActors()) {
            if (disabled && !context.disabled)
                behaviour(context).onDisabledByControls(context);
            context.disabled = disabled;
        }
    }

    /**
     * Host: stops the actors and puts the blocks back into the level where they now are (block states are not
     * turned), with their block entities loaded from the data the actors left.
     */
    public void disassemble() {
        if (moving)
            for (MovementContext context : contraption.getActors())
                behaviour(context).stopMoving(context);
        moving = false;
        Level level = level();
        for (Contraption.BlockInfo info : contraption.getBlocks().values()) {
            BlockPos pos = BlockPos.containing(toGlobalVector(Vec3.atCenterOf(info.localPos()), 1));
            level.setBlock(pos, info.state(), 3);
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null && !info.blockEntityData().isEmpty())
                be.loadWithComponents(info.blockEntityData(), level.registryAccess());
        }
        discard();
    }
}
