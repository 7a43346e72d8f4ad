package com.obdavo.createmobfarming.client;

import com.obdavo.createmobfarming.content.entityfilter.FilterSlot;
import com.simibubi.create.AllSpecialTextures;
import com.simibubi.create.CreateClient;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBox;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;

import java.util.List;

import net.createmod.catnip.data.Pair;
import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The client-side looker that makes filter slots visible and interactive without
 * a block entity renderer of their own.
 *
 * <p>Hovering a block entity with an active {@link FilterSlot} behaviour outlines
 * its filter slot, shows its item inside a {@code ValueBox}, lights the face with
 * Create's checkered texture when the slot itself is hit, and surfaces the label
 * and tip in Create's shared hover-tip panel. Nothing is shown while sneaking.
 */
public final class FilterSlotRenderer {

    /** Outlines the filter slots of the block entity under the crosshair. */
    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        // No outline or tip is shown without a player or level, or while sneaking.
        if (player == null || minecraft.level == null || player.isShiftKeyDown())
            return;

        if (!(minecraft.hitResult instanceof BlockHitResult result))
            return;

        // See which slot the player's crosshair is resting on, if any.
        ClientLevel level = minecraft.level;
        BlockPos position = result.getBlockPos();
        BlockState state = level.getBlockState(position);

        if (!(level.getBlockEntity(position) instanceof final SmartBlockEntity smartBlockEntity))
            return;

        for (final BlockEntityBehaviour behaviour : smartBlockEntity.getAllBehaviours()) {
            // A slot must be both a FilterSlot, for its item, label and anchor, and a
            // ValueSettingsBehaviour, for activity, positioning and input bypass.
            if ((behaviour instanceof final FilterSlot slot)
                && (behaviour instanceof final ValueSettingsBehaviour settings)) {
                if (!settings.isActive())
                    continue;

                ValueBoxTransform slotPositioning = settings.getSlotPositioning();
                // The sided positioning is pointed at the face that was hit, so shouldRender,
                // testHit and the transform below all use that face. This changes the behaviour's
                // own positioning object.
                if (slotPositioning instanceof ValueBoxTransform.Sided s)
                    s.fromSide(result.getDirection());
                if (!slotPositioning.shouldRender(level, position, state))
                    continue;

                ItemStack filter = slot.getFilter();
                // testHit expects the hit point relative to the block's lower corner, i.e.
                // block-local coordinates.
                boolean testHit = slotPositioning.testHit(
                    level,
                    position,
                    state,
                    result.getLocation().subtract(Vec3.atLowerCornerOf(position)));
                // The box is built around the origin and later placed by the slot transform. An
                // empty slot gets a 0.5 cube. A filled one gets 0.9 × 0.62 × 0.4.
                AABB bb = new AABB(Vec3.ZERO, Vec3.ZERO);
                bb = filter.isEmpty()
                    ? bb.inflate(0.25)
                    : bb.inflate(0.45f, 0.31f, 0.2f);
                ValueBox.ItemValueBox box = new ValueBox.ItemValueBox(
                    slot.getSlotLabel(),
                    bb,
                    position,
                    filter,
                    Component.empty());
                // Passive unless hovered, or when the held item bypasses the slot's input.
                box.passive(!testHit || settings.bypassesInput(player.getItemInHand(InteractionHand.MAIN_HAND)));
                // Keying by behaviour type and anchor gives each slot one outline entry that every
                // tick refreshes. The line width is 1/64 of a block.
                Outliner.getInstance().showOutline(Pair.of(behaviour.getType(), slot.getOutlineAnchor()),
                        box.transform(slotPositioning))
                    .lineWidth(0.015625F)
                    .withFaceTexture(testHit ? AllSpecialTextures.THIN_CHECKERED
                        : null)
                    .highlightFace(result.getDirection());

                // The label and tip appear only when the crosshair is on the slot itself, not
                // merely on the block.
                if (testHit) {
                    List<MutableComponent> tip = List.of(slot.getSlotLabel(), slot.getSlotTip());
                    CreateClient.VALUE_SETTINGS_HANDLER.showHoverTip(tip);
                }
            }
        }
    }

    /**
     * Only holds the static {@link #tick} callback, so it is never constructed.
     */
    private FilterSlotRenderer() {}
}
