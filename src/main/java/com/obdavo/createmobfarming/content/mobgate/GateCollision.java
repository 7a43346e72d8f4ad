package com.obdavo.createmobfarming.content.mobgate;

import com.obdavo.createmobfarming.content.entityfilter.EntityFilter;
import com.obdavo.createmobfarming.content.entityfilter.EntityMatchContext;

import javax.annotation.Nullable;

/**
 * Static passage rule for a gate, kept free of world state.
 */
public final class GateCollision {
    /**
     * The lock check comes first, so a locked gate blocks even when there is no context to match.
     * How a null filter is treated is left to EntityFilter.accepts.
     */
    public static boolean passes(boolean locked, @Nullable EntityFilter filter,
                                 @Nullable EntityMatchContext context) {
        // Locking closes the gate for everyone; the whitelist can never reopen it.
        if (locked) {
            return false;
        }
        // Nothing to match against: an unlocked gate lets it through.
        if (context == null) {
            return true;
        }
        return EntityFilter.accepts(filter, context);
    }

    private GateCollision() {
    }
}
