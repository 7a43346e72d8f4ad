// Stand-in for Minecraft's ItemRenderer: only the foil (enchantment glint) buffer helper.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public class ItemRenderer {
    /** The glint layer is not drawn: the plain buffer of the render type. */
    public static VertexConsumer getFoilBuffer(MultiBufferSource buffer, RenderType type, boolean isItem, boolean glint) {
        return buffer.getBuffer(type);
    }
}
