// Stand-in for Minecraft's client: the one client instance with its level, player, crosshair target, open
// screen and font. The host fills level, player and hitResult, and calls tick() once per client tick.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public ClientLevel level;
    @Nullable
    public Player player;
    @Nullable
    public HitResult hitResult;
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    /** The scaled window size screens are laid out in (1280 x 720 at gui scale 3). */
    public int guiWidth = 427;
    public int guiHeight = 240;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Closes the open screen ({@code removed()}) and opens the new one at the window's size. */
    public void setScreen(@Nullable Screen next) {
        Screen previous = screen;
        screen = next;
        if (previous != null)
            previous.removed();
        if (next != null)
            next.init(this, guiWidth, guiHeight);
    }

    /** Host: one client tick before ClientTickEvent.Post: animation time, outline expiry and the screen's tick. */
    public void tick() {
        AnimationTickHolder.tick();
        Outliner.getInstance().tickOutlines();
        if (screen != null)
            screen.tick();
    }
}
