// Stand-in for Ponder's PonderPalette: the colours a scene marks its overlays with (nothing is drawn).
package net.createmod.ponder.api;

public enum PonderPalette {
    GREEN, RED, BLUE, OUTPUT
}
