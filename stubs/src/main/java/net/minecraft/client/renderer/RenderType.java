// Stand-in for Minecraft's RenderType: a named render layer, compared by identity.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType cutoutMipped() {
        return CUTOUT_MIPPED;
    }

    @Override
    public String toString() {
        return name;
    }
}
