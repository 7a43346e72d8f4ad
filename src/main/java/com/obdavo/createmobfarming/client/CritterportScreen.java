/*
 * Lets the player edit a station block entity's own address and its destination in two text
 * fields, and pushes edits to the server after a short pause. Each change to either field resets a
 * settle countdown through the field responder. tick counts it down, and when it reaches zero
 * sendConfig trims both values and sends a CritterportConfigPacket, but only if they differ from
 * the last values sent. Closing the screen flushes once more. The status line compares the typed
 * destination with the block entity's current destination to decide whether its reachability flag
 * applies yet.
 */
package com.obdavo.createmobfarming.client;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.content.critterport.CritterportBlockEntity;
import com.obdavo.createmobfarming.content.critterport.CritterportConfigPacket;
import com.simibubi.create.content.trains.station.NoShadowFontWrapper;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * GUI for the {@link CritterportBlockEntity}: this station's address and
 * the destination to send to.
 */
public class CritterportScreen extends AbstractSimiScreen {

    private static final ResourceLocation WINDOW = CreateMobFarming.id("textures/gui/critterport.png");

    private static final int WINDOW_WIDTH = 200;
    private static final int WINDOW_HEIGHT = 100;

    private static final Component WINDOW_TITLE = Component.translatable("block.createmobfarming.critterport");
    private static final int TITLE_COLOR = 0x592424;
    private static final int LABEL_COLOR = 0x4B4B4B;
    private static final int STATUS_OK = 0x3A6B2E;
    private static final int STATUS_WARN = 0x8A3A2A;
    private static final int STATUS_IDLE = 0x7A7268;

    /** Ticks both fields must sit unchanged before a config update is sent. */
    private static final int SETTLE_TICKS = 8;

    /**
     * Read again on every frame by status and statusColor, so the status line follows whatever
     * destination and reachability the client-side block entity currently holds.
     */
    private final CritterportBlockEntity station;
    /**
     * Cached once at construction. Every config packet addresses the block by this position.
     */
    private final BlockPos pos;

    private EditBox addressField;
    private EditBox destinationField;

    /** What the server last heard — only differences are sent. */
    private String sentAddress;
    /**
     * Seeded from the block entity in the constructor, so opening and closing the screen without
     * edits sends no packet.
     */
    private String sentDestination;

    /** Countdown to flushing the fields; {@code 0} when settled. */
    private int settling;

    public CritterportScreen(CritterportBlockEntity station) {
        this.station = station;
        this.pos = station.getBlockPos();
        this.sentAddress = station.getAddress();
        this.sentDestination = station.getDestination();
    }

    @Override
    protected void init() {
        setWindowSize(WINDOW_WIDTH, WINDOW_HEIGHT);
        super.init();

        // Both fields draw through this wrapper, so their text has no shadow.
        Font unshadowed = new NoShadowFontWrapper(font);

        addressField = addAddressField(unshadowed, guiTop + 32, sentAddress,
            Component.translatable("createmobfarming.critterport.address"));
        destinationField = addAddressField(unshadowed, guiTop + 60, sentDestination,
            Component.translatable("createmobfarming.critterport.destination"));
        setInitialFocus(addressField);

        IconButton confirm = new IconButton(guiLeft + 176, guiTop + 76, AllIcons.I_CONFIRM);
        // Confirm only closes the screen. The final send happens in onClose.
        confirm.withCallback(this::onClose);
        confirm.setToolTip(Component.translatable("createmobfarming.critterport.confirm"));
        addRenderableWidget(confirm);
    }

    /**
     * Both fields share the same borderless 174x10 box at x 13. Their length is capped at the
     * packet's MAX_ADDRESS_LENGTH, so a field can never hold more than the packet allows.
     */
    private EditBox addAddressField(Font unshadowed, int y, String initial, Component hint) {
        EditBox field = new EditBox(unshadowed, guiLeft + 13, y, 174, 10, hint);
        field.setBordered(false);
        field.setMaxLength(CritterportConfigPacket.MAX_ADDRESS_LENGTH);
        field.setTextColor(0x3A3A3A);
        field.setValue(initial);
        // The responder is attached after setValue, so filling in the initial text does not start
        // the countdown. Any later edit restarts it at SETTLE_TICKS.
        field.setResponder(text -> settling = SETTLE_TICKS);
        addRenderableWidget(field);
        return field;
    }

    @Override
    public void tick() {
        super.tick();
        // The countdown only moves while positive, and sends once when it hits zero. Example: an
        // edit sets 8. Eight quiet ticks bring it to 0 and send, while another edit in between
        // puts it back to 8.
        if (settling > 0 && --settling == 0)
            sendConfig();
    }

    @Override
    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.blit(WINDOW, guiLeft, guiTop, 0, 0, WINDOW_WIDTH, WINDOW_HEIGHT);
        graphics.drawString(font, WINDOW_TITLE, guiLeft + 9, guiTop + 5, TITLE_COLOR, false);
        graphics.drawString(font, Component.translatable("createmobfarming.critterport.address"),
            guiLeft + 9, guiTop + 19, LABEL_COLOR, false);
        graphics.drawString(font, Component.translatable("createmobfarming.critterport.destination"),
            guiLeft + 9, guiTop + 47, LABEL_COLOR, false);
        graphics.drawString(font, status(), guiLeft + 9, guiTop + 80, statusColor(), false);
    }

    /** What the server found out about the typed destination. */
    private Component status() {
        // Trimmed so that stray spaces around a typed name do not count as a different
        // destination.
        String destination = destinationField.getValue().trim();
        if (destination.isBlank())
            return Component.translatable("createmobfarming.critterport.status.receive_only");
        // Until the typed destination has reached the block entity, the reachability flag still
        // describes the previous destination, so "checking" is shown instead.
        if (!destination.equals(station.getDestination()))
            return Component.translatable("createmobfarming.critterport.status.checking");
        return station.isDestinationReachable()
            ? Component.translatable("createmobfarming.critterport.status.route_found")
            : Component.translatable("createmobfarming.critterport.status.no_route");
    }

    /**
     * Uses the same rules as status: the idle colour for blank or not-yet-applied input, otherwise
     * OK or warning from the reachability flag.
     */
    private int statusColor() {
        String destination = destinationField.getValue().trim();
        return destination.isBlank() || !destination.equals(station.getDestination())
            ? STATUS_IDLE
            : station.isDestinationReachable() ? STATUS_OK : STATUS_WARN;
    }

    private void sendConfig() {
        String address = addressField.getValue().trim();
        String destination = destinationField.getValue().trim();
        // Nothing is sent when both trimmed values match what was last sent. For example, a close
        // right after a debounced send sends nothing.
        if (address.equals(sentAddress) && destination.equals(sentDestination))
            return;
        // The sent values are recorded before the packet goes out, so the next comparison is made
        // against these.
        sentAddress = address;
        sentDestination = destination;
        PacketDistributor.sendToServer(new CritterportConfigPacket(pos, address, destination));
    }

    @Override
    public void onClose() {
        // Flush immediately so a quick close does not wait out the debounce.
        sendConfig();
        super.onClose();
    }
}
