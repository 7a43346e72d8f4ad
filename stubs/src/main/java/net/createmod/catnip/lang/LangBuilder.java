// Stand-in for Catnip's LangBuilder: builds one line of text from translated and plain parts, e.g. for goggle tooltips.
package net.createmod.catnip.lang;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class LangBuilder {
    /** Goggle lines start this far in; each indent level adds one more space. */
    private static final String GOGGLE_INDENT = "    ";

    private final String namespace;
    @Nullable
    private MutableComponent component;

    public LangBuilder(String namespace) {
        this.namespace = namespace;
    }

    /** Appends the translation of {@code namespace.key}. */
    public LangBuilder translate(String key, Object... args) {
        return add(Component.translatable(namespace + "." + key, args));
    }

    public LangBuilder text(String text) {
        return add(Component.literal(text));
    }

    public LangBuilder add(Component part) {
        if (component == null)
            component = part.copy();
        else
            component.append(part);
        return this;
    }

    public MutableComponent component() {
        return component == null ? Component.empty() : component;
    }

    public void forGoggles(List<? super MutableComponent> tooltip) {
        forGoggles(tooltip, 0);
    }

    public void forGoggles(List<? super MutableComponent> tooltip, int indents) {
        tooltip.add(Component.literal(GOGGLE_INDENT + " ".repeat(indents)).append(component()));
    }
}
