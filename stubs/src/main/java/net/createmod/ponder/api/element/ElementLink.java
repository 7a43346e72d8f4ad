// Stand-in for Ponder's ElementLink: a handle made while a storyboard is built, resolved by the scene while it plays.
package net.createmod.ponder.api.element;

public final class ElementLink<T> {
}
