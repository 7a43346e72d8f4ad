// Stand-in for Create's ChainConveyorRenderer: draws nothing; the chains it is asked for (length along the local
// +Y axis, with the pose they were asked in) are kept so a render can be read.
package com.simibubi.create.content.kinetics.chainConveyor;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public class ChainConveyorRenderer {
    public record RenderedChain(Matrix4f pose, float length) {
    }

    private static final List<RenderedChain> RENDERED = new ArrayList<>();

    public static void renderChain(PoseStack ms, MultiBufferSource buffer, float animation, float length,
                                   int light1, int light2, boolean far) {
        RENDERED.add(new RenderedChain(new Matrix4f(ms.last().pose()), length));
    }

    /** Host: the chains rendered since the last call. */
    public static List<RenderedChain> takeRendered() {
        List<RenderedChain> out = List.copyOf(RENDERED);
        RENDERED.clear();
        return out;
    }
}
