// Stand-in for Catnip's CachedBuffers: one buffer per partial model and block state, reused across renders.
package net.createmod.catnip.render;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.world.level.block.state.BlockState;

public class CachedBuffers {
    private static final Map<List<Object>, SuperByteBuffer> PARTIALS = new HashMap<>();

    public static SuperByteBuffer partial(PartialModel partial, BlockState state) {
        return PARTIALS.computeIfAbsent(List.of(partial, state), key -> new SuperByteBuffer(partial));
    }
}
