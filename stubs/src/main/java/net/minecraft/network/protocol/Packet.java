// Stand-in for Minecraft's Packet: a message for a packet listener.
package net.minecraft.network.protocol;

/**
 * Declares none of Minecraft's Packet methods.
 */
public interface Packet<T> {
}
