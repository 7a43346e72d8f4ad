/*
 * Carries a critterport's block position, address and destination from client to server, and
 * applies them there. The handler queues its work with enqueueWork so it runs on the game thread,
 * drops the request unless the block is loaded and the sender is within reach, then trims both
 * strings and hands them to the block entity's configure, which re-registers a changed address and
 * re-checks reachability.
 */
package com.obdavo.createmobfarming.content.critterport;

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

/// Server-bound request to set a critterport's address and destination.
public record CritterportConfigPacket(
	BlockPos pos, String address, String destination
) implements CustomPacketPayload {

	/**
	 * Cap on each string, applied by the codec to both fields when encoding and decoding.
	 */
	public static final int MAX_ADDRESS_LENGTH = 64;
	/**
	 * Compared squared against the distance to the block's centre, so a sender up to 10 blocks
	 * away (100 squared) passes.
	 */
	private static final double REACH = 10.0;

	public static final Type<CritterportConfigPacket> TYPE =
		new Type<>(CreateMobFarming.id("configure_critterport"));

	public static final StreamCodec<RegistryFriendlyByteBuf, CritterportConfigPacket> STREAM_CODEC =
		StreamCodec.composite(
			BlockPos.STREAM_CODEC, CritterportConfigPacket::pos,
			ByteBufCodecs.stringUtf8(MAX_ADDRESS_LENGTH), CritterportConfigPacket::address,
			ByteBufCodecs.stringUtf8(MAX_ADDRESS_LENGTH), CritterportConfigPacket::destination,
			CritterportConfigPacket::new
		);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(CritterportConfigPacket packet, IPayloadContext context) {
		context.enqueueWork(() -> {
			Player player = context.player();
			Level level = player.level();
			if (!level.isLoaded(packet.pos()))
				return;
			// Ignore senders out of reach of the block.
			if (player.distanceToSqr(packet.pos()
				.getCenter()) > REACH * REACH)
				return;
			BlockEntity blockEntity = level.getBlockEntity(packet.pos());
			// Any other block entity at that position is silently ignored.
			if (blockEntity instanceof CritterportBlockEntity station)
				station.configure(packet.address()
					.trim(), packet.destination()
					.trim());
		});
	}
}
