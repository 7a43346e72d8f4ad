// Stand-in for Jade's ITooltip: the lines a provider adds to the overlay.
package snownee.jade.api;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component line);

    default void addAll(List<Component> lines) {
        lines.forEach(this::add);
    }
}
