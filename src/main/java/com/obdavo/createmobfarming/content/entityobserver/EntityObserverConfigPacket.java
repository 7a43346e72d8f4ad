package com.obdavo.createmobfarming.content.entityobserver;

import com.obdavo.createmobfarming.CreateMobFarming;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C2S packet that sets an observer's range and capacity. Revalidates server-side: a loaded position and proximity
 * (within 10 blocks) before touching the block entity. The block entity clamps the values to their bounds, so the
 * packet carries raw ints without trusting them.
 */
public record EntityObserverConfigPacket(BlockPos pos, int range, int capacity) implements CustomPacketPayload {
	/**
	 * Compared squared below, so the limit is 10 * 10 = 100.
	 */
	private static final double REACH = 10.0;

	public static final Type<EntityObserverConfigPacket> TYPE = new Type<>(CreateMobFarming.id("configure_entity_observer"));
	public static final StreamCodec<RegistryFriendlyByteBuf, EntityObserverConfigPacket> STREAM_CODEC = StreamCodec.composite(
		BlockPos.STREAM_CODEC, EntityObserverConfigPacket::pos,
		ByteBufCodecs.VAR_INT, EntityObserverConfigPacket::range,
		ByteBufCodecs.VAR_INT, EntityObserverConfigPacket::capacity,
		EntityObserverConfigPacket::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(EntityObserverConfigPacket packet, IPayloadContext context) {
		// The checks and mutation run on the main game thread, not the network thread.
		context.enqueueWork(() -> {
			Player player = context.player();
			Level level = player.level();
			// An unloaded position is rejected before any block entity lookup.
			if (!level.isLoaded(packet.pos())) {
				return;
			}
			// Measured to the block centre; 10 blocks away gives exactly 100 and is still
			// accepted.
			if (player.distanceToSqr(packet.pos().getCenter()) > REACH * REACH) {
				return;
			}
			BlockEntity blockEntity = level.getBlockEntity(packet.pos());
			// Any other block entity at the position is ignored.
			if (blockEntity instanceof EntityObserverBlockEntity observer) {
				observer.configure(packet.range(), packet.capacity());
			}
		});
	}
}
