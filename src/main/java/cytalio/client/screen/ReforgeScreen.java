/*
 * Draws the client side of the reforge menu: an anvil-styled frame with item, amethyst and
 * resource slots, a stats panel and a Reroll button. The Anvil tab saves the cursor position and
 * sends BackToAnvilPayload, and Reroll sends PerformReforgePayload. On each tick containerTick
 * reads the tier stored on the item slot to decide whether Reroll is active. The button needs the
 * menu to report ready, an item that is not UNIQUE and an expired cooldown; a newly seen LEGENDARY
 * tier sets a 3-second cooldown, and each press sets a 150 ms one. Stat lines are wrapped to 128
 * pixels and shown four at a time, scrolled by wheel or by a draggable scrollbar whose geometry is
 * recomputed from the same line count.
 */
package cytalio.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import cytalio.client.CytaLioClient;
import cytalio.network.BackToAnvilPayload;
import cytalio.network.PerformReforgePayload;
import cytalio.reforge.ReforgeScreenHandler;
import cytalio.reforge.TierReforgeIngredients;
import cytalio.tier.Tier;
import cytalio.tier.TierApplicator;
import cytalio.tier.TierData;

public final class ReforgeScreen extends AbstractContainerScreen<ReforgeScreenHandler> {
    private static final Identifier ANVIL_TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/anvil.png");
    private static final Identifier SLOT_SPRITE = Identifier.withDefaultNamespace("container/slot");
    /**
     * The 186-pixel height splits into a 14-pixel top strip, an 86-pixel middle and the 86-pixel
     * lower part of anvil.png read from v=80, so midH in extractBackground is 186 - 14 - 86 = 86.
     */
    private static final int BG_W = 176;
    private static final int BG_H = 186;
    private static final int TOP_H = 14;
    private static final int BOT_UV_Y = 80;
    private static final int BOT_H = 86;
    /**
     * Slot positions are relative to leftPos/topPos; ghosts are drawn one pixel inside each
     * 18-pixel slot frame.
     */
    private static final int ITEM_BX = 8;
    private static final int ITEM_BY = 16;
    private static final int AMETH_BX = 8;
    private static final int AMETH_BY = 74;
    private static final int RES_BX = 50;
    private static final int RES_BY = 74;
    private static final int PLUS_X = 32;
    private static final int PLUS_Y = 77;
    /**
     * The panel rectangle is used both for drawing and as the wheel-scroll hit area in
     * mouseScrolled.
     */
    private static final int PANEL_X = 31;
    private static final int PANEL_Y = 15;
    private static final int PANEL_W = 136;
    private static final int PANEL_H = 55;
    /**
     * Stat lines are 9 pixels apart, so the scrollbar track is 4 * 9 = 36 pixels tall.
     */
    private static final int STATS_MAX_VISIBLE = 4;
    private static final int STATS_WRAP_WIDTH = 128;
    /**
     * Placeholder stacks shown in empty slots, stepped through by the 1.5-second cycle counter in
     * extractBackground.
     */
    private static final ItemStack[] ITEM_CYCLE = {
            new ItemStack(Items.LEATHER_HELMET),
            new ItemStack(Items.WOODEN_SWORD),
            new ItemStack(Items.LEATHER_CHESTPLATE),
            new ItemStack(Items.WOODEN_PICKAXE),
            new ItemStack(Items.LEATHER_LEGGINGS),
            new ItemStack(Items.WOODEN_AXE),
            new ItemStack(Items.LEATHER_BOOTS),
            new ItemStack(Items.WOODEN_HOE)
    };
    private static final ItemStack[] RESOURCE_CYCLE = {
            new ItemStack(Items.IRON_INGOT),
            new ItemStack(Items.GOLD_INGOT),
            new ItemStack(Items.DIAMOND),
            new ItemStack(Items.COPPER_INGOT),
            new ItemStack(Items.NETHERITE_INGOT),
            new ItemStack(Items.EMERALD)
    };
    private static final ItemStack AMETH_GHOST = new ItemStack(Items.AMETHYST_SHARD);

    // Layered anvil screen colors.
    private static final int COL_BG = 0xFFC6C6C6;
    private static final int COL_PANEL = 0xFFAEAEAE;
    private static final int COL_DARK = 0xFF555555;
    private static final int COL_LIGHT = 0xFFFFFFFF;
    private static final int COL_TEXT_DARK = 0xFF404040;
    private static final int COL_TEXT_HINT = 0xFF505050;

    private TextReforgeButton reforgeButton;
    /**
     * Index of the first wrapped stat line shown; it is re-clamped on each draw because the item
     * can change under it.
     */
    private int statsScrollOffset = 0;
    private boolean draggingStatsScrollbar = false;
    /**
     * Wall-clock time before which Reroll stays inactive.
     */
    private long legendaryCooldownUntilMillis = 0L;
    /**
     * Tier seen on the previous tick, so the legendary cooldown starts only when the tier changes
     * to LEGENDARY.
     */
    private Tier lastSeenTier = null;

    public ReforgeScreen(ReforgeScreenHandler handler, Inventory playerInventory, Component title) {
        super(handler, playerInventory, title, BG_W, BG_H);
    }

    @Override
    protected void init() {
        super.init();
        inventoryLabelY = imageHeight + 20; // hide "Inventory" label off-screen
        // Init also runs when the screen is reopened or resized, so the stats view goes back to
        // the top.
        statsScrollOffset = 0;
        addRenderableWidget(new ReforgeTabWidget(
                this.leftPos + 8, this.topPos - 18, 80, Component.literal("Anvil"), false,
                () -> {
                    assert this.minecraft != null;
                    // The cursor position goes into CytaLioClient's static fields before the
                    // server is asked to switch back.
                    CytaLioClient.savedMouseX = this.minecraft.mouseHandler.xpos();
                    CytaLioClient.savedMouseY = this.minecraft.mouseHandler.ypos();
                    ClientPlayNetworking.send(new BackToAnvilPayload());
                }
        ));
        addRenderableWidget(new ReforgeTabWidget(
                this.leftPos + 88, this.topPos - 18, 80, Component.literal("Reforge"), true,
                () -> {}
        ));

        // 176 - 98 = 78, so the 90-pixel button ends 8 pixels from the right edge, on the same row
        // as the resource slot.
        int btnX = this.leftPos + BG_W - 98;
        int btnW = 90;
        this.reforgeButton = new TextReforgeButton(
                btnX,
                this.topPos + RES_BY,
                btnW,
                18,
                Component.literal("Reroll"),
                () -> {
                    ClientPlayNetworking.send(new PerformReforgePayload());
                    // Math.max keeps a press from shortening a longer legendary cooldown that is
                    // still running.
                    this.legendaryCooldownUntilMillis = Math.max(
                            this.legendaryCooldownUntilMillis,
                            System.currentTimeMillis() + 150L
                    );
                }
        );
        this.addRenderableWidget(this.reforgeButton);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Ticks can arrive before init has created the button.
        if (this.reforgeButton == null) return;
        // The cooldown must be updated before the active check so a tier that just became
        // LEGENDARY blocks Reroll in the same tick.
        updateObservedTierCooldown();
        this.reforgeButton.active = this.menu.isReforgeReady()
                && !isUniqueItem()
                && System.currentTimeMillis() >= this.legendaryCooldownUntilMillis;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        double lx = mouseX - this.leftPos;
        double ly = mouseY - this.topPos;
        if (lx >= PANEL_X && lx < PANEL_X + PANEL_W && ly >= PANEL_Y && ly < PANEL_Y + PANEL_H) {
            int maxScroll = computeMaxScroll();
            if (maxScroll > 0) {
                // Each wheel event moves exactly one line whatever its magnitude, and scrolling up
                // lowers the offset; the event is consumed only when there is something to scroll.
                this.statsScrollOffset = clamp(this.statsScrollOffset - (int) Math.signum(verticalAmount), 0, maxScroll);
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A press on the scrollbar starts a drag and jumps the view at once, and it is claimed
        // before super so the slots never receive it.
        if (isOverStatsScrollbar(event.x(), event.y())) {
            this.draggingStatsScrollbar = true;
            setStatsScrollFromMouseY(event.y());
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (this.draggingStatsScrollbar) {
            setStatsScrollFromMouseY(event.y());
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Releasing ends any drag and is consumed so the container doesn't treat it as a slot
        // release.
        if (this.draggingStatsScrollbar) {
            this.draggingStatsScrollbar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        super.extractBackground(ctx, mouseX, mouseY, delta);
        int bx = this.leftPos;
        int by = this.topPos;

        // 3-tile anvil.png background
        int botY = by + BG_H - BOT_H;
        // The bottom part, including the inventory, comes straight from anvil.png; the middle is
        // filled flat between the 7-pixel side borders, and the top uses only the texture's corner
        // columns, with a filled strip and two shade lines between them.
        ctx.blit(RenderPipelines.GUI_TEXTURED, ANVIL_TEXTURE, bx, botY, 0.0f, BOT_UV_Y, BG_W, BOT_H, 256, 256);
        ctx.fill(bx + 7, by + TOP_H, bx + BG_W - 7, botY, COL_BG);
        ctx.blit(RenderPipelines.GUI_TEXTURED, ANVIL_TEXTURE, bx, by, 0.0f, 0.0f, 7, TOP_H, 256, 256);
        ctx.blit(RenderPipelines.GUI_TEXTURED, ANVIL_TEXTURE, bx + BG_W - 7, by, 169.0f, 0.0f, 7, TOP_H, 256, 256);
        ctx.fill(bx + 7, by, bx + BG_W - 7, by + TOP_H, COL_BG);
        ctx.fill(bx + 7, by, bx + BG_W - 7, by + 1, 0xFF373737);
        ctx.fill(bx + 7, by + TOP_H - 1, bx + BG_W - 7, by + TOP_H, 0xFFAAAAAA);

        int midH = BG_H - TOP_H - BOT_H;
        int segH = 66;
        // The middle side borders are tiled from texture rows starting at v=14 in chunks of at
        // most 66, which gives 66 and then 20 for midH = 86.
        for (int dy = 0; dy < midH; dy += segH) {
            int chunk = Math.min(segH, midH - dy);
            ctx.blit(RenderPipelines.GUI_TEXTURED, ANVIL_TEXTURE, bx, by + TOP_H + dy, 0.0f, TOP_H, 7, chunk, 256, 256);
            ctx.blit(RenderPipelines.GUI_TEXTURED, ANVIL_TEXTURE, bx + BG_W - 7, by + TOP_H + dy, 169.0f, TOP_H, 7, chunk, 256, 256);
        }

        int px = bx + PANEL_X;
        int py = by + PANEL_Y;
        // The border takes the tier's color, and the highlight is 45% of the way from white to
        // that border, drawn over the panel's right and bottom edges.
        int panelBorder = statsPanelBorderColor();
        int panelHighlight = mixRgb(COL_LIGHT, panelBorder, 0.45);
        ctx.fill(px - 1, py - 1, px + PANEL_W + 1, py + PANEL_H + 1, panelBorder);
        ctx.fill(px, py, px + PANEL_W, py + PANEL_H, COL_PANEL);
        ctx.fill(px + PANEL_W - 1, py, px + PANEL_W, py + PANEL_H, panelHighlight);
        ctx.fill(px, py + PANEL_H - 1, px + PANEL_W, py + PANEL_H, panelHighlight);

        // A dark line over a light line forms the groove that separates the panel area from the
        // inventory.
        ctx.fill(bx + 7, botY - 4, bx + BG_W - 7, botY - 3, COL_DARK);
        ctx.fill(bx + 7, botY - 3, bx + BG_W - 7, botY - 2, COL_LIGHT);

        ctx.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_SPRITE, bx + ITEM_BX, by + ITEM_BY, 18, 18);
        ctx.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_SPRITE, bx + AMETH_BX, by + AMETH_BY, 18, 18);
        drawVanillaAnvilPlus(ctx, bx + PLUS_X, by + PLUS_Y);
        ctx.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_SPRITE, bx + RES_BX, by + RES_BY, 18, 18);

        // The counter advances every 1500 ms, and both the item and resource ghosts use the same
        // counter.
        int cycle = (int) (System.currentTimeMillis() / 1500L);
        ItemStack ghostItem = resolveGhostItem(cycle);
        // A ghost is drawn only while its slot is empty.
        if (this.menu.getSlot(ReforgeScreenHandler.SLOT_ITEM).getItem().isEmpty()) drawGhost(ctx, ghostItem, bx + ITEM_BX + 1, by + ITEM_BY + 1);
        if (this.menu.getSlot(ReforgeScreenHandler.SLOT_AMETHYST).getItem().isEmpty()) drawGhost(ctx, AMETH_GHOST, bx + AMETH_BX + 1, by + AMETH_BY + 1);
        if (this.menu.getSlot(ReforgeScreenHandler.SLOT_RESOURCE).getItem().isEmpty()) drawGhost(ctx, resolveGhostResource(cycle), bx + RES_BX + 1, by + RES_BY + 1);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor ctx, int mouseX, int mouseY) {
        // These coordinates are relative to the screen origin, which is why drawStats uses PANEL_X
        // without adding leftPos.
        ctx.text(this.font, this.title, 8, 4, COL_TEXT_DARK, false);
        drawStats(ctx);
    }

    private void drawStats(GuiGraphicsExtractor ctx) {
        final int tx = PANEL_X + 3;
        final int ty = PANEL_Y + 3;

        ItemStack item = this.menu.getSlot(ReforgeScreenHandler.SLOT_ITEM).getItem();
        if (item.isEmpty()) {
            ctx.text(this.font, Component.literal("Place item and resource"), tx, ty, COL_TEXT_HINT, false);
            ctx.text(this.font, Component.literal("to reroll its tier..."), tx, ty + 10, COL_TEXT_HINT, false);
            return;
        }

        // A tiered item shows its stats; an untiered one shows what a first roll costs.
        TierData.read(item).ifPresentOrElse(
                appliedTier -> drawLoreStats(ctx, item, appliedTier, tx, ty),
                () -> drawUntieredItemHint(ctx, item, tx, ty)
        );
    }

    private void drawUntieredItemHint(GuiGraphicsExtractor ctx, ItemStack item, int tx, int ty) {
        ctx.text(this.font, Component.literal("Ready to roll tier"), tx, ty, COL_TEXT_DARK, false);
        // With no required ingredient the item can't be reforged, so a red notice replaces the
        // cost lines.
        this.menu.requiredIngredient().ifPresentOrElse(ingredient -> {
            ItemStack cost = new ItemStack(ingredient.item(), ingredient.count());
            ctx.text(this.font, Component.literal("Needs: ").append(cost.getHoverName()), tx, ty + 12, COL_TEXT_HINT, false);
            ctx.text(this.font, Component.literal("plus Amethyst Shard"), tx, ty + 22, COL_TEXT_HINT, false);
        }, () -> ctx.text(this.font, Component.literal("Unsupported item").withStyle(ChatFormatting.RED), tx, ty + 22, 0xFFAA3333, false));
    }

    private void drawLoreStats(GuiGraphicsExtractor ctx, ItemStack item, TierData.AppliedTier appliedTier, int tx, int baseY) {
        ctx.text(this.font, Component.literal("Tier: ").append(appliedTier.tier().displayName()), tx, baseY, COL_TEXT_DARK, false);

        List<Component> statLines = TierApplicator.statTooltipLines(item, appliedTier, true);
        if (statLines.isEmpty()) return;

        List<FormattedCharSequence> allLines = buildDisplayLines(statLines);
        int total = allLines.size();
        // Re-clamping here covers item swaps: 10 lines give maxScroll 6, and if the offset is 6
        // when a 5-line item replaces it, the offset becomes 1.
        int maxScroll = Math.max(0, total - STATS_MAX_VISIBLE);
        this.statsScrollOffset = clamp(this.statsScrollOffset, 0, maxScroll);

        // Stat lines start 10 pixels below the tier line, which puts the first one at PANEL_Y +
        // 13, the scrollbar's top.
        for (int i = 0; i < STATS_MAX_VISIBLE && (this.statsScrollOffset + i) < total; i++) {
            ctx.text(this.font, allLines.get(this.statsScrollOffset + i), tx, baseY + 10 + i * 9, COL_LIGHT, false);
        }

        if (total > STATS_MAX_VISIBLE) {
            ScrollbarGeometry scrollbar = scrollbarGeometry();
            ctx.fill(scrollbar.x, scrollbar.top, scrollbar.x + 3, scrollbar.top + scrollbar.trackHeight, 0xFF444444);
            int thumbY = scrollbar.thumbY(this.statsScrollOffset);
            ctx.fill(scrollbar.x, thumbY, scrollbar.x + 3, thumbY + scrollbar.thumbHeight, 0xFFCCCCCC);
        }
    }

    /**
     * Each stat component may wrap into several visual lines, and scrolling counts these wrapped
     * lines.
     */
    private List<FormattedCharSequence> buildDisplayLines(List<Component> loreLines) {
        List<FormattedCharSequence> result = new ArrayList<>();
        for (Component loreLine : loreLines) {
            result.addAll(this.font.split(loreLine, STATS_WRAP_WIDTH));
        }
        return result;
    }

    /**
     * The count is rebuilt from the item instead of cached from drawing, so input handlers and
     * drawing agree on the same wrapping.
     */
    private int computeMaxScroll() {
        return Math.max(0, computeDisplayLineCount() - STATS_MAX_VISIBLE);
    }

    /**
     * Returns 0 for an empty or untiered item; otherwise it wraps the lines the same way
     * buildDisplayLines does.
     */
    private int computeDisplayLineCount() {
        ItemStack item = this.menu.getSlot(ReforgeScreenHandler.SLOT_ITEM).getItem();
        if (item.isEmpty()) return 0;
        Optional<TierData.AppliedTier> appliedTier = TierData.read(item);
        if (appliedTier.isEmpty()) return 0;
        List<Component> statLines = TierApplicator.statTooltipLines(item, appliedTier.get(), true);
        int total = 0;
        for (Component statLine : statLines) {
            total += this.font.split(statLine, STATS_WRAP_WIDTH).size();
        }
        return total;
    }

    private boolean isOverStatsScrollbar(double mouseX, double mouseY) {
        ScrollbarGeometry scrollbar = scrollbarGeometry();
        if (scrollbar.maxScroll <= 0) return false;
        double lx = mouseX - this.leftPos;
        double ly = mouseY - this.topPos;
        // The hit area reaches 3 pixels past each side of the 3-pixel bar, from x-3 to x+6.
        return lx >= scrollbar.x - 3 && lx < scrollbar.x + 6
                && ly >= scrollbar.top && ly < scrollbar.top + scrollbar.trackHeight;
    }

    private void setStatsScrollFromMouseY(double mouseY) {
        ScrollbarGeometry scrollbar = scrollbarGeometry();
        if (scrollbar.maxScroll <= 0) {
            this.statsScrollOffset = 0;
            return;
        }
        double ly = mouseY - this.topPos;
        // The thumb's center follows the cursor. For example, 10 lines give maxScroll 6, a
        // 14-pixel thumb and 22 pixels of travel, so a cursor 18 pixels below the track top gives
        // (18 - 7) * 6 / 22 = 3. A travel of at least 1 avoids dividing by zero when the thumb
        // fills the track.
        int travel = Math.max(1, scrollbar.trackHeight - scrollbar.thumbHeight);
        double centered = ly - scrollbar.top - (scrollbar.thumbHeight / 2.0);
        this.statsScrollOffset = clamp((int) Math.round(centered * scrollbar.maxScroll / travel), 0, scrollbar.maxScroll);
    }

    private ScrollbarGeometry scrollbarGeometry() {
        int total = computeDisplayLineCount();
        int maxScroll = Math.max(0, total - STATS_MAX_VISIBLE);
        // The thumb is sized in proportion to the visible share of lines, 36 * 4 / total, with a
        // 4-pixel minimum; 10 lines give 14 pixels.
        int trackHeight = STATS_MAX_VISIBLE * 9;
        int thumbHeight = total <= 0 ? trackHeight : Math.max(4, trackHeight * STATS_MAX_VISIBLE / total);
        return new ScrollbarGeometry(PANEL_X + PANEL_W - 4, PANEL_Y + 13, trackHeight, thumbHeight, maxScroll);
    }

    private int statsPanelBorderColor() {
        return TierData.read(this.menu.getSlot(ReforgeScreenHandler.SLOT_ITEM).getItem())
                .map(appliedTier -> {
                    // fromLegacyFormat gives null for a formatting with no color, and then the
                    // plain dark border is kept; otherwise the border sits 38% of the way toward
                    // the tier color.
                    TextColor textColor = TextColor.fromLegacyFormat(appliedTier.tier().formatting());
                    if (textColor == null) {
                        return COL_DARK;
                    }
                    return mixRgb(COL_DARK, 0xFF000000 | textColor.getValue(), 0.38);
                })
                .orElse(COL_DARK);
    }

    private void updateObservedTierCooldown() {
        Tier currentTier = TierData.read(this.menu.getSlot(ReforgeScreenHandler.SLOT_ITEM).getItem())
                .map(TierData.AppliedTier::tier)
                .orElse(null);
        // Staying LEGENDARY doesn't renew the cooldown; only arriving at it does.
        if (currentTier != this.lastSeenTier && currentTier == Tier.LEGENDARY) {
            this.legendaryCooldownUntilMillis = System.currentTimeMillis() + 3000L;
        }
        this.lastSeenTier = currentTier;
    }

    /**
     * Reroll stays inactive for items whose tier is UNIQUE.
     */
    private boolean isUniqueItem() {
        return TierData.read(this.menu.getSlot(ReforgeScreenHandler.SLOT_ITEM).getItem())
                .map(tier -> tier.tier() == Tier.UNIQUE)
                .orElse(false);
    }

    private void drawGhost(GuiGraphicsExtractor ctx, ItemStack stack, int x, int y) {
        ctx.fakeItem(stack, x, y);
        // A translucent white overlay (alpha 0x30) makes the placeholder look faded next to a real
        // item.
        ctx.fill(RenderPipelines.GUI, x, y, x + 16, y + 16, 0x30FFFFFF);
        ctx.itemDecorations(this.font, stack, x, y);
    }

    /**
     * Two overlapping 4-pixel bars, each 12 pixels long, form the plus between the amethyst and
     * resource slots.
     */
    private void drawVanillaAnvilPlus(GuiGraphicsExtractor ctx, int x, int y) {
        int plus = 0xFF8B8B8B;
        ctx.fill(x + 4, y, x + 8, y + 12, plus);
        ctx.fill(x, y + 4, x + 12, y + 8, plus);
    }

    private ItemStack resolveGhostItem(int cycle) {
        return ITEM_CYCLE[cycle % ITEM_CYCLE.length];
    }

    private ItemStack resolveGhostResource(int cycle) {
        // Once an item is placed and its cost is known, the exact required stack replaces the
        // cycling examples.
        ItemStack item = this.menu.getSlot(ReforgeScreenHandler.SLOT_ITEM).getItem();
        if (!item.isEmpty()) {
            Optional<TierReforgeIngredients.Ingredient> ingredient = this.menu.requiredIngredient();
            if (ingredient.isPresent()) {
                return new ItemStack(ingredient.get().item(), ingredient.get().count());
            }
        }
        return RESOURCE_CYCLE[cycle % RESOURCE_CYCLE.length];
    }

    /**
     * If hi is below lo, lo wins; callers keep hi at 0 or more.
     */
    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * Blends each channel linearly and forces full alpha; white with COL_DARK at 0.45 gives red
     * 255 * 0.55 + 85 * 0.45 = 178.5, which rounds to 179.
     */
    private static int mixRgb(int a, int b, double bWeight) {
        double weight = Math.max(0.0, Math.min(1.0, bWeight));
        double inv = 1.0 - weight;
        int ar = (a >> 16) & 0xFF;
        int ag = (a >> 8) & 0xFF;
        int ab = a & 0xFF;
        int br = (b >> 16) & 0xFF;
        int bg = (b >> 8) & 0xFF;
        int bb = b & 0xFF;
        int r = (int) Math.round(ar * inv + br * weight);
        int g = (int) Math.round(ag * inv + bg * weight);
        int bl = (int) Math.round(ab * inv + bb * weight);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }

    private record ScrollbarGeometry(int x, int top, int trackHeight, int thumbHeight, int maxScroll) {
        private int thumbY(int scrollOffset) {
            if (maxScroll <= 0) return top;
            // The offset maps linearly onto the travel; offset 3 of 6 with a 36-pixel track and a
            // 14-pixel thumb gives top + 22 * 3 / 6 = top + 11.
            return top + (trackHeight - thumbHeight) * clamp(scrollOffset, 0, maxScroll) / maxScroll;
        }
    }

    /**
     * A button drawn from fills in the vanilla bevel style, since its colors and outline are set
     * here.
     */
    private static final class TextReforgeButton extends AbstractWidget {
        private static final int FILL = 0xFFD1D1D1;
        private static final int HOVER_FILL = 0xFFE0E0E0;
        private static final int DISABLED_FILL = 0xFFC8C8C8;
        private static final int DARK = 0xFF555555;
        private static final int MID = 0xFF8A8A8A;
        private static final int LIGHT = 0xFFFFFFFF;

        private final Runnable onPress;

        private TextReforgeButton(int x, int y, int width, int height, Component message, Runnable onPress) {
            super(x, y, width, height, message);
            this.onPress = onPress;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
            int x = this.getX();
            int y = this.getY();
            int right = this.getRight();
            int bottom = this.getBottom();

            // The disabled fill takes priority over hover, so an inactive button doesn't light up
            // under the cursor.
            int fill = !this.active ? DISABLED_FILL : this.isHovered() ? HOVER_FILL : FILL;
            // The top and side edges are inset from the corners, which cuts each corner to give a
            // rounded outline.
            graphics.fill(x + 2, y, right - 2, y + 1, DARK);
            graphics.fill(x + 1, y + 1, right - 1, bottom - 1, fill);
            graphics.fill(x, y + 2, right, bottom - 2, fill);
            graphics.fill(x + 1, y + 1, right - 1, y + 2, LIGHT);
            graphics.fill(x + 1, bottom - 2, right - 1, bottom - 1, MID);
            graphics.fill(x, y + 2, x + 1, bottom - 2, DARK);
            graphics.fill(right - 1, y + 2, right, bottom - 2, DARK);

            int textColor = this.active ? COL_TEXT_DARK : 0xFF777777;
            int textX = x + (this.getWidth() - Minecraft.getInstance().font.width(this.getMessage())) / 2;
            // Assumes 8-pixel text height when centering vertically.
            int textY = y + (this.getHeight() - 8) / 2;
            graphics.text(Minecraft.getInstance().font, this.getMessage(), textX, textY, textColor, false);
            this.handleCursor(graphics);
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            // Checks active itself as well, so a press registered while disabled can't send a
            // reroll.
            if (this.active) {
                this.onPress.run();
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            output.add(NarratedElementType.TITLE, this.getMessage());
            output.add(NarratedElementType.USAGE, Component.translatable("narration.button.usage.focused"));
        }
    }
}
