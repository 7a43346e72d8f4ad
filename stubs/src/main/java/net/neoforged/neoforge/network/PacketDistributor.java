// Stand-in for NeoForge's PacketDistributor: sends a payload to the integrated server through its registered stream codec.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.function.Supplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static Supplier<? extends ServerPlayer> serverPlayer = () -> null;

    private PacketDistributor() {
    }

    /** Host: the server player that receives what the client sends. */
    public static void connect(Supplier<? extends ServerPlayer> player) {
        serverPlayer = player;
    }

    /** Encodes the payload, decodes it on the "server" side and runs its handler there. */
    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.toServer().get(payload.type().id());
        if (registration == null)
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        deliver(registration, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration,
                                                                CustomPacketPayload payload) {
        ServerPlayer player = serverPlayer.get();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.get());
        registration.codec().encode(buf, (T) payload);
        T received = registration.codec().decode(buf);
        registration.handler().handle(received, () -> player);
    }
}
