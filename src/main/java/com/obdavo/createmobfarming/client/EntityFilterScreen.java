/*
 * Edits an EntityFilter stored on a held item stack. It offers a 5x5 quick-pick grid of common
 * mobs, a dropdown over all entity tags and types, a scrollable list of what is selected, and four
 * click-to-cycle condition fields. Every control replaces the filter field with a new value
 * returned by one of its with-methods. Nothing leaves the screen until onClose, which writes the
 * filter into the held stack and sends it to the server. mouseClicked hit-tests with the same
 * geometry formulas the render methods draw with, so the two must change together.
 */
package com.obdavo.createmobfarming.client;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.content.entityfilter.ConditionState;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilter;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterConfigPacket;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.registry.CMFTags;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;
import com.simibubi.create.foundation.gui.widget.Label;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The Entity Filter card GUI. A small set of common mobs is shown as a grid;
 * any other entity (or entity tag) is added through the scroll dropdown.
 * The list can be switched between allow and deny, and the right side shows
 * everything currently selected.
 */
public class EntityFilterScreen extends AbstractSimiScreen {

    private static final ResourceLocation WINDOW = CreateMobFarming.id("textures/gui/entity_filter.png");

    private static final int WINDOW_WIDTH = 236;
    private static final int WINDOW_HEIGHT = 220;

    /**
     * The grid steps CELL (20 px) between columns but CELL - 2 (18 px) between rows.
     */
    private static final int GRID_COLUMNS = 5;
    private static final int GRID_ROWS = 5;
    private static final int CELL = 20;
    private static final int GRID_X = 12;
    private static final int GRID_Y = 32;

    /**
     * The matching list shows 8 rows of 11 px starting at (123, 32). matchingScroll is the index
     * of the first visible entry.
     */
    private static final int MATCHING_X = 123;
    private static final int MATCHING_Y = 32;
    private static final int MATCHING_ROWS = 8;
    private static final int ROW_HEIGHT = 11;

    private static final int TITLE_COLOR = 0x592424;
    private static final int LABEL_COLOR = 0x4B4B4B;
    private static final int TEXT = 0x3A3A3A;
    private static final int TEXT_DIM = 0x7A7268;
    private static final int TAG_TEXT = 0x2B5E86;

    /** Common farm mobs shown as the quick-pick grid, in display order. */
    private static final List<EntityType<?>> COMMON = List.of(
        EntityType.COW, EntityType.PIG, EntityType.SHEEP, EntityType.CHICKEN, EntityType.RABBIT,
        EntityType.HORSE, EntityType.DONKEY, EntityType.LLAMA, EntityType.GOAT, EntityType.MOOSHROOM,
        EntityType.WOLF, EntityType.CAT, EntityType.FOX, EntityType.VILLAGER, EntityType.SQUID,
        EntityType.ZOMBIE, EntityType.SKELETON, EntityType.CREEPER, EntityType.SPIDER, EntityType.ENDERMAN,
        EntityType.WITCH, EntityType.SLIME, EntityType.DROWNED, EntityType.HUSK, EntityType.PILLAGER);

    /**
     * The stack the filter is read from at construction and written back to on close.
     */
    private final ItemStack heldStack;
    /**
     * The working copy of the filter, replaced wholesale on every change.
     */
    private EntityFilter filter;

    /** One pickable option: either an entity type or a whole entity tag. */
    private record Choice(@Nullable Holder<EntityType<?>> type, @Nullable TagKey<EntityType<?>> tag, String label) {
        /**
         * The entity's display name is the label, which the dropdown sorts by.
         */
        static Choice of(Holder<EntityType<?>> type) {
            return new Choice(type, null, type.value().getDescription().getString());
        }
        static Choice of(TagKey<EntityType<?>> tag) {
            // Only the tag's path is shown, so tags with the same path in different namespaces get
            // identical labels.
            return new Choice(null, tag, "#" + tag.location().getPath());
        }
        boolean isTag() {
            return tag != null;
        }
    }

    /** Every selectable entity, tags first, in a stable order for the dropdown. */
    private final List<Choice> allChoices = new ArrayList<>();

    private Label scrollLabel;
    private SelectionScrollInput scrollInput;
    private int matchingScroll;

    public EntityFilterScreen(ItemStack heldStack) {
        super(Component.translatable("item.createmobfarming.entity_filter"));
        this.heldStack = heldStack;
        // Read once. Later changes happen only on this field until close.
        this.filter = EntityFilterItem.read(heldStack);
    }

    @Override
    protected void init() {
        setWindowSize(WINDOW_WIDTH, WINDOW_HEIGHT);
        super.init();

        // Must run before the scroll input is built, since its options are taken from allChoices.
        // loadChoices clears the list first, so running init again does not duplicate entries.
        loadChoices();

        // The dropdown row: a label showing the highlighted option, the
        // scroll input that cycles it, and an add button that toggles
        // whatever is highlighted in the filter.
        scrollLabel = new Label(guiLeft + 12, guiTop + 137, Component.empty()).colored(0xFFFFFF).withShadow();
        scrollInput = new SelectionScrollInput(guiLeft + 7, guiTop + 132, 150, 18);
        // The options follow allChoices one for one, so the scroll input's state is an index into
        // allChoices.
        scrollInput.forOptions(allChoices.stream().map(choice -> (Component) Component.literal(choice.label())).toList());
        scrollInput.titled(Component.translatable("createmobfarming.entity_filter.all_entities").copy());
        scrollInput.writingTo(scrollLabel);
        addRenderableWidget(scrollLabel);
        addRenderableWidget(scrollInput);

        IconButton add = new IconButton(guiLeft + 163, guiTop + 132, AllIcons.I_ADD);
        add.withCallback(this::addSelectedChoice);
        add.setToolTip(Component.translatable("createmobfarming.entity_filter.add"));
        addRenderableWidget(add);

        IconButton deny = new IconButton(guiLeft + 7, guiTop + 198, AllIcons.I_BLACKLIST);
        deny.withCallback(() -> filter = filter.withInverted(true));
        deny.setToolTip(Component.translatable("createmobfarming.entity_filter.deny_list"));

        IconButton allow = new IconButton(guiLeft + 27, guiTop + 198, AllIcons.I_WHITELIST);
        allow.withCallback(() -> filter = filter.withInverted(false));
        allow.setToolTip(Component.translatable("createmobfarming.entity_filter.allow_list"));
        addRenderableWidget(deny);
        addRenderableWidget(allow);

        IconButton clear = new IconButton(guiLeft + 191, guiTop + 198, AllIcons.I_TRASH);
        // Replaces the whole filter with EntityFilter.EMPTY, dropping tags, types and conditions
        // together.
        clear.withCallback(() -> filter = EntityFilter.EMPTY);
        clear.setToolTip(Component.translatable("createmobfarming.entity_filter.clear"));
        IconButton confirm = new IconButton(guiLeft + 211, guiTop + 198, AllIcons.I_CONFIRM);
        confirm.withCallback(this::onClose);
        confirm.setToolTip(Component.translatable("createmobfarming.entity_filter.confirm"));
        addRenderableWidget(clear);
        addRenderableWidget(confirm);
    }

    /** Rebuilds the dropdown's choice list: tags first, then every entity. */
    private void loadChoices() {
        allChoices.clear();
        // The mod's own groups come first, in their declared order.
        for (TagKey<EntityType<?>> group : CMFTags.GROUPS)
            allChoices.add(Choice.of(group));
        // Other tags are listed only when a level is loaded, because their ids come from the
        // level's registry access. Groups already added are skipped, and the rest are sorted by
        // full id.
        if (minecraft != null && minecraft.level != null) {
            minecraft.level.registryAccess().lookupOrThrow(Registries.ENTITY_TYPE).listTagIds()
                .filter(tag -> !CMFTags.GROUPS.contains(tag))
                .sorted(Comparator.comparing(tag -> tag.location().toString()))
                .forEach(tag -> allChoices.add(Choice.of(tag)));
        }
        // Every entity type in the built-in registry follows the tags, sorted by display label.
        BuiltInRegistries.ENTITY_TYPE.holders().map(Choice::of)
            .sorted(Comparator.comparing(Choice::label)).forEach(allChoices::add);
    }

    /** Toggles the option highlighted in the dropdown in the filter. */
    private void addSelectedChoice() {
        if (scrollInput == null || allChoices.isEmpty())
            return;
        // Clamps the scroll state into [0, size - 1] before using it as an index.
        toggle(allChoices.get(Math.max(0, Math.min(scrollInput.getState(), allChoices.size() - 1))));
    }

    /**
     * Toggles the choice: if it is present it is removed, otherwise it is added, so picking the
     * same choice twice undoes it. The lists are copied so that the filter's own lists are never
     * edited in place.
     */
    private void toggle(Choice choice) {
        if (choice.isTag()) {
            List<TagKey<EntityType<?>>> tags = new ArrayList<>(filter.tags());
            if (!tags.remove(choice.tag()))
                tags.add(choice.tag());
            filter = filter.withTags(tags);
        } else {
            List<Holder<EntityType<?>>> types = new ArrayList<>(filter.types());
            if (!types.remove(choice.type()))
                types.add(choice.type());
            filter = filter.withTypes(types);
        }
        // Keeps the scroll valid after the list shrinks. Example: with 10 selected and the scroll
        // at 2, removing one leaves 9 entries, so the limit is 9 - 8 = 1 and the scroll drops to
        // 1.
        matchingScroll = Math.min(matchingScroll, Math.max(0, selected().size() - MATCHING_ROWS));
    }

    /**
     * Grid highlighting checks only exact types, compared by built-in registry holder. A selected
     * tag does not highlight its members.
     */
    private boolean isSelected(EntityType<?> type) {
        return filter.types().contains(type.builtInRegistryHolder());
    }

    /** Every selected entry — tags, then types — for the matching list. */
    private List<Choice> selected() {
        // Tags come first, then types. Rendering and clicking both use this order, so a visible
        // row maps to the same entry in each.
        List<Choice> chosen = new ArrayList<>();
        filter.tags().forEach(tag -> chosen.add(Choice.of(tag)));
        filter.types().forEach(type -> chosen.add(Choice.of(type)));
        return chosen;
    }

    /** Condition field keys, in panel order. */
    private static final String[] CONDITION_KEYS = { "age", "tame", "named", "hostility" };

    /** Condition panel geometry: two columns, two rows. */
    private static int conditionX(int index) {
        // An even index goes in the left column and an odd one in the right. Indices 0 and 1 sit
        // in the top row and 2 and 3 in the bottom row.
        return index % 2 == 0 ? 7 : 119;
    }
    private static int conditionY(int index) {
        return index < 2 ? 156 : 176;
    }

    private ConditionState condition(String key) {
        // The default branch serves "hostility" and any other key.
        return switch (key) {
            case "age" -> filter.age();
            case "tame" -> filter.tame();
            case "named" -> filter.named();
            default -> filter.hostility();
        };
    }

    private void cycleCondition(String key) {
        ConditionState next = condition(key).cycle();
        filter = switch (key) {
            case "age" -> filter.withAge(next);
            case "tame" -> filter.withTame(next);
            case "named" -> filter.withNamed(next);
            default -> filter.withHostility(next);
        };
    }

    private Component conditionText(String key) {
        ConditionState state = condition(key);
        // ANY shares one translation. Every other state uses a key built from the condition name
        // and the state's serialized name.
        Component value = state == ConditionState.ANY
            ? Component.translatable("createmobfarming.entity_filter.condition.any")
            : Component.translatable("createmobfarming.entity_filter.condition." + key + "." + state.getSerializedName());
        return Component.translatable("createmobfarming.entity_filter.condition." + key).copy()
            .append(": ").append(value);
    }

    @Override
    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.blit(WINDOW, guiLeft, guiTop, 0, 0, WINDOW_WIDTH, WINDOW_HEIGHT);

        graphics.drawString(font, title, guiLeft + 8, guiTop + 5, TITLE_COLOR, false);
        graphics.drawString(font, Component.translatable("createmobfarming.entity_filter.common"),
            guiLeft + 8, guiTop + 19, LABEL_COLOR, false);
        graphics.drawString(font, Component.translatable("createmobfarming.entity_filter.matching"),
            guiLeft + 120, guiTop + 19, LABEL_COLOR, false);

        renderCommonGrid(graphics, mouseX, mouseY);
        renderMatching(graphics, mouseX, mouseY);
        renderConditions(graphics, mouseX, mouseY);
    }

    private void renderCommonGrid(GuiGraphics graphics, int mouseX, int mouseY) {
        // Bounded by both the list size and the grid capacity of 25, so extra entries would simply
        // not be drawn.
        for (int i = 0; i < COMMON.size() && i < GRID_COLUMNS * GRID_ROWS; i++) {
            EntityType<?> type = COMMON.get(i);
            int x = guiLeft + GRID_X + (i % GRID_COLUMNS) * CELL;
            int y = guiTop + GRID_Y + (i / GRID_COLUMNS) * (CELL - 2);
            // The cell box starts 2 px up and left of the icon and is CELL square. The green
            // selected tint takes precedence over the hover tint.
            if (isSelected(type))
                graphics.fill(x - 2, y - 2, x + CELL - 2, y + CELL - 2, 0x805B9E4B);
            else if (isOver(mouseX, mouseY, x - 2, y - 2, CELL, CELL))
                graphics.fill(x - 2, y - 2, x + CELL - 2, y + CELL - 2, 0x40FFFFFF);
            // Each mob shows as its spawn egg.
            graphics.renderItem(iconFor(type), x, y);
        }
    }

    /** A spawn egg for the type, or a name tag if the type has none. */
    private static ItemStack iconFor(EntityType<?> type) {
        // byId gives null for types without a spawn egg, which then fall back to a name tag.
        SpawnEggItem egg = SpawnEggItem.byId(type);
        return egg != null ? new ItemStack(egg) : new ItemStack(Items.NAME_TAG);
    }

    private void renderMatching(GuiGraphics graphics, int mouseX, int mouseY) {
        List<Choice> chosen = selected();
        // With nothing selected, a dimmed "any entity" hint replaces the list.
        if (chosen.isEmpty()) {
            graphics.drawString(font, Component.translatable("createmobfarming.entity_filter.any_entity"),
                guiLeft + MATCHING_X, guiTop + MATCHING_Y, TEXT_DIM, false);
            return;
        }
        for (int row = 0; row < MATCHING_ROWS; row++) {
            int index = matchingScroll + row;
            if (index >= chosen.size())
                break;
            Choice choice = chosen.get(index);
            int y = guiTop + MATCHING_Y + row * ROW_HEIGHT;
            if (isOver(mouseX, mouseY, guiLeft + MATCHING_X - 2, y - 1, 104, ROW_HEIGHT))
                graphics.fill(guiLeft + MATCHING_X - 2, y - 1, guiLeft + MATCHING_X + 102, y - 1 + ROW_HEIGHT, 0x50C43A2E);
            // Labels are trimmed to 100 px. Tags are drawn in blue and types in plain text.
            graphics.drawString(font, trim(choice.label(), 100), guiLeft + MATCHING_X, y,
                choice.isTag() ? TAG_TEXT : TEXT, false);
        }
    }

    /** The conditions as two columns of click-to-cycle fields. */
    private void renderConditions(GuiGraphics graphics, int mouseX, int mouseY) {
        for (int i = 0; i < CONDITION_KEYS.length; i++) {
            int x = guiLeft + conditionX(i);
            int y = guiTop + conditionY(i);
            if (isOver(mouseX, mouseY, x, y, 111, 17))
                graphics.fill(x + 1, y + 1, x + 110, y + 16, 0x30FFFFFF);
            graphics.drawString(font, trim(conditionText(CONDITION_KEYS[i]).getString(), 104),
                x + 5, y + 5, TEXT, false);
        }
    }

    /**
     * If the text fits it is returned unchanged. Otherwise it is cut to maxWidth minus the width
     * of "..." and the ellipsis is appended, so the result stays within maxWidth.
     */
    private String trim(String text, int maxWidth) {
        if (font.width(text) <= maxWidth)
            return text;
        return font.plainSubstrByWidth(text, maxWidth - font.width("...")) + "...";
    }

    private static boolean isOver(double mouseX, double mouseY, int x, int y, int width, int height) {
        // The bounds are half-open: the right and bottom edges fall outside.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Checks run in a fixed order: grid, then matching list, then conditions, then the widgets
        // through super. The first hit consumes the click.
        for (int i = 0; i < COMMON.size() && i < GRID_COLUMNS * GRID_ROWS; i++) {
            int x = guiLeft + GRID_X + (i % GRID_COLUMNS) * CELL;
            int y = guiTop + GRID_Y + (i / GRID_COLUMNS) * (CELL - 2);
            if (isOver(mouseX, mouseY, x - 2, y - 2, CELL, CELL)) {
                toggle(Choice.of(COMMON.get(i).builtInRegistryHolder()));
                return true;
            }
        }
        List<Choice> chosen = selected();
        for (int row = 0; row < MATCHING_ROWS; row++) {
            int index = matchingScroll + row;
            if (index >= chosen.size())
                break;
            int y = guiTop + MATCHING_Y + row * ROW_HEIGHT;
            if (isOver(mouseX, mouseY, guiLeft + MATCHING_X - 2, y - 1, 104, ROW_HEIGHT)) {
                // Every listed entry is selected, so toggling a clicked row always removes it.
                toggle(chosen.get(index));
                return true;
            }
        }
        for (int i = 0; i < CONDITION_KEYS.length; i++) {
            if (isOver(mouseX, mouseY, guiLeft + conditionX(i), guiTop + conditionY(i), 111, 17)) {
                cycleCondition(CONDITION_KEYS[i]);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The scroll area covers all 8 rows of the matching list, whether or not they are filled.
        if (isOver(mouseX, mouseY, guiLeft + MATCHING_X - 2, guiTop + MATCHING_Y - 1, 104, MATCHING_ROWS * ROW_HEIGHT)) {
            int size = selected().size();
            // Scrolling up moves one row toward the top and scrolling down moves one row toward
            // the end, clamped to [0, max(0, size - 8)]. Example: with 12 entries the scroll
            // ranges over 0 to 4.
            matchingScroll = Math.max(0, Math.min(matchingScroll + (scrollY > 0 ? -1 : 1), Math.max(0, size - MATCHING_ROWS)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        // The filter is written to the local stack and also sent to the server, so both sides hold
        // the same value.
        EntityFilterItem.write(heldStack, filter);
        PacketDistributor.sendToServer(new EntityFilterConfigPacket(filter));
        super.onClose();
    }
}
