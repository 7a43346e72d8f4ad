// Stand-in for Catnip's Outliner: keeps the outlines shown by slot key; nothing is drawn. An outline lasts until
// the next client tick starts, so after a tick getOutlines() holds what that tick showed.
package net.createmod.catnip.outliner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.createmod.catnip.outliner.Outline.OutlineParams;
import net.minecraft.world.phys.AABB;

public class Outliner {
    private static final Outliner INSTANCE = new Outliner();

    private final Map<Object, Outline> outlines = new LinkedHashMap<>();

    public static Outliner getInstance() {
        return INSTANCE;
    }

    public OutlineParams showOutline(Object slot, Outline outline) {
        outlines.put(slot, outline);
        return outline.getParams();
    }

    public OutlineParams showAABB(Object slot, AABB bb) {
        return showOutline(slot, new AABBOutline(bb));
    }

    /** What is outlined now, by slot key. */
    public Map<Object, Outline> getOutlines() {
        return Collections.unmodifiableMap(outlines);
    }

    /** Host: called as each client tick starts. */
    public void tickOutlines() {
        outlines.clear();
    }
}
