// Stand-in for Catnip's SuperByteBuffer: a block or partial model's mesh with a transform applied as it is rendered.
// Nothing is drawn: renderInto keeps the last render's full matrix and light, then resets the transform.
package net.createmod.catnip.render;

import javax.annotation.Nullable;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.Level;

public class SuperByteBuffer {
    public record Render(Matrix4f pose, int light, boolean diffuse, VertexConsumer consumer) {
    }

    private final Object model;
    private final Matrix4f transforms = new Matrix4f();
    private int light;
    private boolean diffuse = true;
    @Nullable
    private Render lastRender;

    public SuperByteBuffer(Object model) {
        this.model = model;
    }

    /** The partial model or block state this buffer holds. */
    public Object model() {
        return model;
    }

    public SuperByteBuffer translate(float x, float y, float z) {
        transforms.translate(x, y, z);
        return this;
    }

    public SuperByteBuffer translateBack(float x, float y, float z) {
        return translate(-x, -y, -z);
    }

    public SuperByteBuffer scale(float x, float y, float z) {
        transforms.scale(x, y, z);
        return this;
    }

    public SuperByteBuffer rotate(Quaternionf rotation) {
        transforms.rotate(rotation);
        return this;
    }

    public SuperByteBuffer rotateXDegrees(float degrees) {
        transforms.rotateX((float) Math.toRadians(degrees));
        return this;
    }

    public SuperByteBuffer rotateYDegrees(float degrees) {
        transforms.rotateY((float) Math.toRadians(degrees));
        return this;
    }

    public SuperByteBuffer center() {
        return translate(.5f, .5f, .5f);
    }

    public SuperByteBuffer uncenter() {
        return translate(-.5f, -.5f, -.5f);
    }

    /** Turns the model's north side (-Z) to the facing: about Y to a side (east: 270 degrees), about X up (90). */
    public SuperByteBuffer rotateToFace(Direction facing) {
        Vec3i n = facing.getNormal();
        return rotate(new Quaternionf().rotationY((float) Math.atan2(-n.getX(), -n.getZ()))
                .rotateX((float) Math.toRadians(90 * n.getY())));
    }

    /** Applies the pose stack's current matrix first. */
    public SuperByteBuffer transform(PoseStack poseStack) {
        transforms.mul(poseStack.last().pose());
        return this;
    }

    public SuperByteBuffer light(int light) {
        this.light = light;
        return this;
    }

    public SuperByteBuffer disableDiffuse() {
        diffuse = false;
        return this;
    }

    /** The level's own light would be sampled per vertex; with no light engine here this changes nothing. */
    public SuperByteBuffer useLevelLight(Level level, Matrix4f levelTransform) {
        return this;
    }

    public void renderInto(PoseStack poseStack, VertexConsumer consumer) {
        lastRender = new Render(new Matrix4f(poseStack.last().pose()).mul(transforms), light, diffuse, consumer);
        transforms.identity();
        light = 0;
        diffuse = true;
    }

    /** The last renderInto: the model's full matrix, its light and shading, or {@code null} before any. */
    @Nullable
    public Render lastRender() {
        return lastRender;
    }
}
