package com.obdavo.createmobfarming.content.mobgate;

/**
 * Shared dimensions of the gate.
 */
public final class GateGeometry {
    /** Plane bounds along the gate block's axis, in pixels. */
    public static final double PLANE_MIN = 6.0;
    /**
     * At 16 pixels per block, 6 to 10 makes a 4-pixel plane centred in the block.
     */
    public static final double PLANE_MAX = 10.0;

    public static final double SLOT_OFFSET = 10.5;
    public static final double SLOT_TOP_INSET = 5.0;

    private GateGeometry() {
    }
}
