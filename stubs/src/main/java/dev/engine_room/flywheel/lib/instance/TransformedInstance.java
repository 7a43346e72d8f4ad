// Stand-in for Flywheel's TransformedInstance: one placed copy of a model; keeps its transform matrix and light
// (nothing is drawn).
package dev.engine_room.flywheel.lib.instance;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import dev.engine_room.flywheel.api.model.Model;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;

public class TransformedInstance {
    private final Model model;
    private final Matrix4f pose = new Matrix4f();
    private int blockLight;
    private int skyLight;
    private int changes;
    private boolean deleted;

    public TransformedInstance(Model model) {
        this.model = model;
    }

    public TransformedInstance light(int blockLight, int skyLight) {
        this.blockLight = blockLight;
        this.skyLight = skyLight;
        return this;
    }

    /** A zero matrix collapses the model to a point: the instance is hidden. */
    public TransformedInstance setZeroTransform() {
        pose.zero();
        return this;
    }

    public TransformedInstance setIdentityTransform() {
        pose.identity();
        return this;
    }

    public TransformedInstance translate(Vec3i offset) {
        return translate(offset.getX(), offset.getY(), offset.getZ());
    }

    public TransformedInstance translate(float x, float y, float z) {
        pose.translate(x, y, z);
        return this;
    }

    public TransformedInstance rotate(Quaternionf rotation) {
        pose.rotate(rotation);
        return this;
    }

    public TransformedInstance center() {
        return translate(.5f, .5f, .5f);
    }

    public TransformedInstance uncenter() {
        return translate(-.5f, -.5f, -.5f);
    }

    /** Turns the model's north side (-Z) to the facing: about Y to a side (east: 270 degrees), about X up (90). */
    public TransformedInstance rotateToFace(Direction facing) {
        Vec3i n = facing.getNormal();
        return rotate(new Quaternionf().rotationY((float) Math.atan2(-n.getX(), -n.getZ()))
                .rotateX((float) Math.toRadians(90 * n.getY())));
    }

    public void setChanged() {
        changes++;
    }

    public void delete() {
        deleted = true;
    }

    public Model model() {
        return model;
    }

    public Matrix4f pose() {
        return new Matrix4f(pose);
    }

    public int blockLight() {
        return blockLight;
    }

    public int skyLight() {
        return skyLight;
    }

    /** How many times the instance was marked changed. */
    public int changes() {
        return changes;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /** Whether the instance is hidden by a zero transform. */
    public boolean isHidden() {
        return pose.equals(new Matrix4f().zero());
    }
}
