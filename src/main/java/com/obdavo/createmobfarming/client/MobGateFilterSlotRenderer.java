/*
 * Each client tick, this finds the smart block entity under the crosshair and draws an outline box
 * at the slot of every active mob gate filter behaviour on it. The box shows the current filter
 * item and is sized by whether a filter is set. A checkered face and a hover tip show only while
 * the crosshair is on the slot itself.
 */
package com.obdavo.createmobfarming.client;

import com.obdavo.createmobfarming.content.mobgate.MobGateFilterBehaviour;
import com.simibubi.create.AllSpecialTextures;
import com.simibubi.create.CreateClient;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBox;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import java.util.List;

import net.createmod.catnip.data.Pair;
import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side outline and hover tip for the mob gate filter slot the player is looking at.
 */
public final class MobGateFilterSlotRenderer {

    /**
     * Returns early when there is no player or level, while the player sneaks, or when the
     * crosshair is not on a block.
     */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.player.isShiftKeyDown()) {
            return;
        }
        if (!(mc.hitResult instanceof BlockHitResult result)) {
            return;
        }
        ClientLevel world = mc.level;
        BlockPos pos = result.getBlockPos();
        BlockState state = world.getBlockState(pos);
        if (!(world.getBlockEntity(pos) instanceof SmartBlockEntity smartBlockEntity)) {
            return;
        }
        ItemStack mainHandItem = mc.player.getItemInHand(InteractionHand.MAIN_HAND);
        for (BlockEntityBehaviour behaviour : smartBlockEntity.getAllBehaviours()) {
            if (!(behaviour instanceof MobGateFilterBehaviour filtering) || !filtering.isActive()) {
                continue;
            }
            ValueBoxTransform slot = filtering.getSlotPositioning();
            // Sided slots are told which face is being looked at, so shouldRender and testHit
            // below judge the slot on that face.
            if (slot instanceof ValueBoxTransform.Sided sided) {
                sided.fromSide(result.getDirection());
            }
            if (!slot.shouldRender(world, pos, state)) {
                continue;
            }
            ItemStack stack = filtering.getFilter();
            // testHit takes the hit point relative to the block's lower corner, so a hit at (10.5,
            // 64.2, 3.9) on block (10, 64, 3) becomes (0.5, 0.2, 0.9).
            boolean hit = slot.testHit(world, pos, state,
                    result.getLocation().subtract(Vec3.atLowerCornerOf(pos)));
            AABB bb = new AABB(Vec3.ZERO, Vec3.ZERO);
            // An empty filter inflates the zero box to a 0.5 cube, while a set filter gives a 0.9
            // by 0.62 by 0.4 box; transform(slot) then places it at the slot.
            bb = stack.isEmpty() ? bb.inflate(0.25f) : bb.inflate(0.45f, 0.31f, 0.2f);
            ValueBox.ItemValueBox itemValueBox = new ValueBox.ItemValueBox(
                    filtering.getSlotLabel(), bb, pos, stack, Component.empty());
            // The box is passive when the crosshair is off the slot or the main-hand item bypasses
            // input.
            itemValueBox.passive(!hit || filtering.bypassesInput(mainHandItem));
            // The key pairs a fixed string with the behaviour's outline anchor, so each filter
            // slot keeps its own outline, refreshed every tick.
            Outliner.getInstance()
                    .showOutline(Pair.of("mob_gate_filter", filtering.getOutlineAnchor()),
                            itemValueBox.transform(slot))
                    .lineWidth(1 / 64f)
                    .withFaceTexture(hit ? AllSpecialTextures.THIN_CHECKERED : null)
                    .highlightFace(result.getDirection());
            if (hit) {
                List<MutableComponent> tip = List.of(filtering.getSlotLabel(),
                        Component.translatable("createmobfarming.mob_gate.filter_slot.tip"));
                CreateClient.VALUE_SETTINGS_HANDLER.showHoverTip(tip);
            }
        }
    }

    private MobGateFilterSlotRenderer() {}
}
