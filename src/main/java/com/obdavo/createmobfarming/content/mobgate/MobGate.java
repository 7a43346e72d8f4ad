/*
 * Holds the largest gate size shared by the gate code.
 */
package com.obdavo.createmobfarming.content.mobgate;

public final class MobGate {
    public static final int MAX_GATE_SIZE = 3;

    private MobGate() {
    }
}
