// Stand-in for Catnip's Pair: two values, equal when both are equal (usable as a map key).
package net.createmod.catnip.data;

public record Pair<F, S>(F first, S second) {
    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public F getFirst() {
        return first;
    }

}
