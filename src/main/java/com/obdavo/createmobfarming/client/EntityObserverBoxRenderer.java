package com.obdavo.createmobfarming.client;

import com.obdavo.createmobfarming.content.entityobserver.EntityObserverBlockEntity;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Outlines the region an Entity Observer watches while the player is
 * looking at it. Runs on the client tick, reacting to whatever the
 * crosshair is on.
 */
public final class EntityObserverBoxRenderer {

    /** Outline colour. */
    private static final int COLOR = 0xC8A05A;

    /**
     * Runs each client tick. The outline appears only while the crosshair rests on an observer.
     */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null)
            return;
        if (!(mc.hitResult instanceof BlockHitResult hit))
            return;

        BlockPos pos = hit.getBlockPos();
        if (!(mc.level.getBlockEntity(pos) instanceof EntityObserverBlockEntity observer))
            return;

        // Keyed by the block position, so each tick refreshes a single outline rather than adding
        // another.
        Outliner.getInstance()
            .showAABB(pos, observer.getWatchedBox())
            .colored(COLOR)
            .disableLineNormals()
            .lineWidth(1 / 32f);
    }

    private EntityObserverBoxRenderer() {}
}
