/*
 * Builds a settings window for one entity observer. The Range and Capacity inputs start from the
 * observer's values, which also seed sentRange and sentCapacity. Each change to an input runs
 * sendConfig, which compares both inputs with the last sent pair and sends a packet only when one
 * differs. Closing the window, by the confirm button or otherwise, runs sendConfig once more. Each
 * frame redraws the rows from the input states and recomputes the signal from the observer's
 * current count.
 */
package com.obdavo.createmobfarming.client;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverBlockEntity;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverConfigPacket;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverScan;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;
import com.simibubi.create.foundation.gui.widget.ScrollInput;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Configuration window for an {@link EntityObserverBlockEntity}: a Range row,
 * a Capacity row and a readout of how many entities are being watched and the
 * resulting signal.
 *
 * <p>Both rows drive a {@link ScrollInput}. Changes are sent with
 * {@link EntityObserverConfigPacket} as they are made and once more on close.
 * A small confirm button behaves like closing the window.
 */
public class EntityObserverScreen extends AbstractSimiScreen {

    private static final ResourceLocation WINDOW = CreateMobFarming.id("textures/gui/entity_observer.png");
    private static final int WINDOW_WIDTH = 200;
    private static final int WINDOW_HEIGHT = 100;

    private static final int SLOT_X = 118;
    private static final int SLOT_WIDTH = 58;
    private static final int SLOT_HEIGHT = 14;

    private static final int RANGE_Y = 18;
    private static final int CAPACITY_Y = 40;
    private static final int TEXT_INSET = 3;

    private static final Component WINDOW_TITLE = Component.translatable("block.createmobfarming.entity_observer");

    private static final int TITLE_COLOR = 0x592424;
    private static final int LABEL_COLOR = 0x4B4B4B;
    private static final int VALUE_COLOR = 0x3A3A3A;
    private static final int STATUS_COLOR = 0x7A7268;
    private static final int COUNT_COLOR = 0x3A6B2E;

    private final EntityObserverBlockEntity observer;
    /**
     * The position is captured once in the constructor, and every config packet addresses the
     * block by it.
     */
    private final BlockPos pos;

    private ScrollInput rangeInput;
    private ScrollInput capacityInput;

    /** The last values sent to the server, to avoid re-sending identical config. */
    private int sentRange;
    private int sentCapacity;

    public EntityObserverScreen(EntityObserverBlockEntity observer) {
        this.observer = observer;
        this.pos = observer.getBlockPos();
        this.sentRange = observer.getRange();
        this.sentCapacity = observer.getCapacity();
    }

    @Override
    protected void init() {
        // The window size has to be set before super.init(), because super.init() derives guiLeft
        // and guiTop from it, and every widget below is placed relative to them.
        setWindowSize(WINDOW_WIDTH, WINDOW_HEIGHT);
        super.init();

        rangeInput = new ScrollInput(guiLeft + SLOT_X, guiTop + RANGE_Y, SLOT_WIDTH, SLOT_HEIGHT)
            .withRange(EntityObserverScan.MIN_RANGE, EntityObserverScan.MAX_RANGE + 1)
            .titled(Component.translatable("createmobfarming.entity_observer.range"))
            .addHint(Component.translatable("createmobfarming.entity_observer.range.hint"))
            .calling(value -> sendConfig())
            .setState(sentRange);

        capacityInput = new ScrollInput(guiLeft + SLOT_X, guiTop + CAPACITY_Y, SLOT_WIDTH, SLOT_HEIGHT)
            .withRange(EntityObserverScan.MIN_CAPACITY, EntityObserverScan.MAX_CAPACITY + 1)
            .withShiftStep(15)
            .titled(Component.translatable("createmobfarming.entity_observer.capacity"))
            .addHint(Component.translatable("createmobfarming.entity_observer.capacity.hint"))
            .calling(value -> sendConfig())
            .setState(sentCapacity);

        addRenderableWidget(rangeInput);
        addRenderableWidget(capacityInput);

        // The button sits 24 pixels in from the right and bottom edges, so with a 200 by 100
        // window it lands at guiLeft + 176, guiTop + 76.
        IconButton confirm = new IconButton(guiLeft + WINDOW_WIDTH - 24, guiTop + WINDOW_HEIGHT - 24,
            AllIcons.I_CONFIRM);
        confirm.withCallback(this::onClose);
        confirm.setToolTip(Component.translatable("createmobfarming.entity_observer.confirm"));
        addRenderableWidget(confirm);
    }

    @Override
    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.blit(WINDOW, guiLeft, guiTop, 0, 0, WINDOW_WIDTH, WINDOW_HEIGHT);

        graphics.drawString(font, WINDOW_TITLE, guiLeft + 9, guiTop + 5, TITLE_COLOR, false);

        drawRow(graphics, RANGE_Y, "createmobfarming.entity_observer.range",
            Component.translatable("createmobfarming.entity_observer.range.value", rangeInput.getState()));
        drawRow(graphics, CAPACITY_Y, "createmobfarming.entity_observer.capacity",
            Component.literal(String.valueOf(capacityInput.getState())));

        int count = observer.getCount();
        // The signal uses the capacity shown in the input rather than a value read back from the
        // observer, so the readout follows the input as soon as it is scrolled.
        int signal = EntityObserverScan.signal(count, capacityInput.getState());
        graphics.drawString(font,
            Component.translatable("createmobfarming.entity_observer.watching", count),
            guiLeft + 9, guiTop + 62, COUNT_COLOR, false);
        graphics.drawString(font,
            Component.translatable("createmobfarming.entity_observer.output", signal, EntityObserverScan.MAX_SIGNAL),
            guiLeft + 9, guiTop + 74, STATUS_COLOR, false);
    }

    private void drawRow(GuiGraphics graphics, int y, String labelKey, Component value) {
        graphics.drawString(font, Component.translatable(labelKey),
            guiLeft + 9, guiTop + y + TEXT_INSET, LABEL_COLOR, false);
        // The value text is centred over the input slot, whose middle is at guiLeft + 118 + 29 =
        // guiLeft + 147. For example, text 20 pixels wide starts at guiLeft + 137.
        int centre = guiLeft + SLOT_X + SLOT_WIDTH / 2;
        graphics.drawString(font, value, centre - font.width(value) / 2,
            guiTop + y + TEXT_INSET, VALUE_COLOR, false);
    }

    /** Sends the current values to the server, only when they have actually changed. */
    private void sendConfig() {
        int range = rangeInput.getState();
        int capacity = capacityInput.getState();
        // This check stops a scroll that lands back on the sent values, or a close with no edits,
        // from sending a redundant packet.
        if (range == sentRange && capacity == sentCapacity)
            return;
        // The sent values are recorded before the packet goes out, so later calls compare against
        // what was last sent rather than what the observer reports.
        sentRange = range;
        sentCapacity = capacity;
        PacketDistributor.sendToServer(new EntityObserverConfigPacket(pos, range, capacity));
    }

    @Override
    public void onClose() {
        // Because every change is already sent as it happens, this usually sends nothing. It only
        // matters if the inputs differ from the last sent pair.
        sendConfig();
        super.onClose();
    }
}
