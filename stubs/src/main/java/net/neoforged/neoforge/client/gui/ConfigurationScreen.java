// Stand-in for NeoForge's ConfigurationScreen: lists each of a mod's config values with its current setting, as text,
// named by the translation of <mod id>.configuration.<path>.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private static final int LINE_HEIGHT = 10;

    private final ModContainer container;

    /**
     * The parent argument is ignored, while NeoForge's ConfigurationScreen keeps it so it can
     * return to it when closed.
     */
    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModId()));
        this.container = container;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int y = 5;
        graphics.drawString(font, getTitle(), 5, y, 0xFFFFFF, false);
        for (ModConfig config : container.getConfigs()) {
            y += LINE_HEIGHT;
            graphics.drawString(font, Component.literal(config.type().name()), 5, y, 0xFFFFFF, false);
            for (ModConfigSpec.ConfigValue<?> value : config.spec().getValues()) {
                y += LINE_HEIGHT;
                String key = container.getModId() + ".configuration." + value.getPath();
                graphics.drawString(font, Component.translatable(key).append(" = " + value.get()), 15, y, 0xFFFFFF, false);
            }
        }
    }
}
