// Stand-in for NeoForge's PayloadRegistrar: records the payload types, codecs and handlers a mod registers.
package net.neoforged.neoforge.network.registration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new LinkedHashMap<>();

    /**
     * Only stored with each registration; NeoForge also checks it against the other side's version
     * when connecting.
     */
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (TO_SERVER.putIfAbsent(type.id(), new Registration<>(type, codec, handler, version)) != null)
            throw new IllegalStateException("Payload registered twice: " + type.id());
        return this;
    }

    /** Host: the client-to-server payloads registered so far, by id. */
    public static Map<ResourceLocation, Registration<?>> toServer() {
        return Collections.unmodifiableMap(TO_SERVER);
    }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
    }
}
