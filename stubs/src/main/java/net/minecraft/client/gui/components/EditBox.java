// Stand-in for Minecraft's EditBox: a one-line text field with a cursor, typed into while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    // GLFW key codes
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;

    private final Font font;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private int textColor = 0xE0E0E0;
    private boolean bordered = true;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            cursor = Math.min(cursor, maxLength);
            changed();
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    /** Inserts at the cursor, dropping what does not fit in the maximum length. */
    public void insertText(String text) {
        // No character filter runs here; Minecraft drops characters not allowed in chat and
        // applies the field's filter first.
        String fitting = text.substring(0, Math.min(text.length(), maxLength - value.length()));
        if (fitting.isEmpty())
            return;
        value = value.substring(0, cursor) + fitting + value.substring(cursor);
        cursor += fitting.length();
        changed();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused() || !active || codePoint < ' ' || codePoint == 127)
            return false;
        insertText(String.valueOf(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || !active)
            return false;
        // Only these four keys act here; Minecraft's field also handles home, end, select-all,
        // copy, cut, paste and shift-selection.
        switch (keyCode) {
            case KEY_BACKSPACE -> {
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case KEY_DELETE -> {
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click inside focuses the field and puts the cursor at the end. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Minecraft puts the cursor under the click instead.
        if (!visible || !isMouseOver(mouseX, mouseY))
            return false;
        setFocused(true);
        cursor = value.length();
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Minecraft also draws the border, the cursor and only the part of the text that fits the
        // width.
        int inset = bordered ? 4 : 0;
        graphics.drawString(font, value, getX() + inset, getY() + (bordered ? (height - 8) / 2 : 0), textColor);
    }

    private void changed() {
        if (responder != null)
            responder.accept(value);
    }
}
