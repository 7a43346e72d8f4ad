/*
 * Carries an edited filter from the client as a custom payload and applies it to the sending
 * player's held filter item.
 */
package com.obdavo.createmobfarming.content.entityfilter;

import com.obdavo.createmobfarming.CreateMobFarming;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Stores an edited filter on the first held entity filter item, checking the main hand before the off hand.
 */
public record EntityFilterConfigPacket(EntityFilter filter) implements CustomPacketPayload {
    public static final Type<EntityFilterConfigPacket> TYPE = new Type<>(CreateMobFarming.id("configure_entity_filter"));

    /**
     * The payload is only the filter, so its wire form is exactly EntityFilter's stream codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EntityFilterConfigPacket> STREAM_CODEC =
            StreamCodec.composite(
                    EntityFilter.STREAM_CODEC, EntityFilterConfigPacket::filter,
                    EntityFilterConfigPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EntityFilterConfigPacket packet, IPayloadContext context) {
        // The edit is queued onto the main game thread instead of running on the network thread,
        // since it changes an item stack.
        context.enqueueWork(() -> {
            Player player = context.player();
            // Returning after the first write leaves an off-hand filter untouched when both hands
            // hold one; if neither hand holds a filter, nothing changes.
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack held = player.getItemInHand(hand);
                if (EntityFilterItem.isFilter(held)) {
                    // write drops the component for a blank filter, so clearing every setting
                    // leaves a plain item.
                    EntityFilterItem.write(held, packet.filter());
                    return;
                }
            }
        });
    }
}
