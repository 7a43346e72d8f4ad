// Stand-in for Create's ContraptionMatrices: the transforms an actor is rendered with (kept, nothing is drawn).
package com.simibubi.create.content.contraptions.render;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;

public class ContraptionMatrices {
    private final PoseStack model = new PoseStack();
    private final PoseStack viewProjection = new PoseStack();
    private final Matrix4f world = new Matrix4f();

    public PoseStack getModel() {
        return model;
    }

    public PoseStack getViewProjection() {
        return viewProjection;
    }

    public Matrix4f getWorld() {
        return world;
    }
}
