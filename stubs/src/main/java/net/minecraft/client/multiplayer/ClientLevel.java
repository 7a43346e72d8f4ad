// Stand-in for Minecraft's ClientLevel: the client's view of the integrated server's level (same blocks, block
// entities and entities; isClientSide() true).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel server) {
        super(true, server);
    }

    /** The contents are the server level's, and its tick moves them: ticking the view would tick them twice. */
    @Override
    public void tick() {
    }
}
