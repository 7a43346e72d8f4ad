// Stand-in for Create's ValueBoxRenderer: nothing is drawn; the items asked for are kept so a render can be read.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

public class ValueBoxRenderer {
    private static final List<ItemStack> RENDERED = new ArrayList<>();

    public static void renderItemIntoValueBox(ItemStack stack, PoseStack ms, MultiBufferSource buffer, int light,
                                              int overlay) {
        RENDERED.add(stack.copy());
    }

    /** Host: the items rendered into value boxes since the last call. */
    public static List<ItemStack> takeRendered() {
        List<ItemStack> out = List.copyOf(RENDERED);
        RENDERED.clear();
        return out;
    }
}
