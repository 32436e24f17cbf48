/*
 * Implements the reforge menu, which holds three input slots (tierable item, amethyst shard,
 * resource) above the player's 36 inventory slots. Only the server computes the required resource
 * and readiness, into three synced data values. The client reads those values through
 * requiredIngredient and isReforgeReady. The server recomputes them whenever the inputs change or
 * changes are broadcast. performReforge checks canReforge, rerolls the item's tier, then consumes
 * one shard and the resource cost.
 */
package cytalio.reforge;

import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AnvilBlock;

import cytalio.tier.Tier;
import cytalio.tier.TierApplicator;
import cytalio.tier.TierData;
import cytalio.tier.TierRegistry;
import cytalio.tier.TierRollSource;

public final class ReforgeScreenHandler extends AbstractContainerMenu {

    /**
     * Slot index constants double as container indexes in craftInventory and as menu slot indexes,
     * since these three slots are added first.
     */
    public static final int SLOT_ITEM = 0;
    public static final int SLOT_AMETHYST = 1;
    public static final int SLOT_RESOURCE = 2;

    /**
     * Indexes into reforgeData. The item entry is a registry raw id, or -1 when no cost applies.
     */
    public static final int DATA_REQUIRED_ITEM = 0;
    public static final int DATA_REQUIRED_COUNT = 1;
    public static final int DATA_REFORGE_READY = 2;

    /**
     * Menu indexes 0 to 2 are the input slots and 3 to 38 are the player's inventory, ordered as
     * main rows and then the hotbar.
     */
    private static final int PLAYER_INV_START = 3;

    private final SimpleContainer craftInventory = new SimpleContainer(3);
    private final ContainerData reforgeData = new SimpleContainerData(3);
    private final boolean clientSide;
    /**
     * Wall-clock time before which canReforge refuses, set after a roll lands on LEGENDARY.
     */
    private long reforgeBlockedUntilMillis = 0L;
    private BlockPos anvilPos;

    /**
     * Without a position, stillValid is true only on the client, so a server-side menu built this
     * way is treated as invalid.
     */
    public ReforgeScreenHandler(int syncId, Inventory playerInventory) {
        this(syncId, playerInventory, null);
    }

    public ReforgeScreenHandler(int syncId, Inventory playerInventory, BlockPos anvilPos) {
        super(ReforgeScreenTypes.REFORGE, syncId);
        this.anvilPos = anvilPos;
        this.clientSide = playerInventory.player.level().isClientSide();

        // Only stacks that TierRegistry assigns to a group may go into the item slot.
        addSlot(new Slot(this.craftInventory, SLOT_ITEM, 9, 17) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return TierRegistry.findGroup(stack).isPresent();
            }
        });

        addSlot(new Slot(this.craftInventory, SLOT_AMETHYST, 9, 75) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.AMETHYST_SHARD);
            }
        });

        // The resource slot accepts anything; the matching rule is enforced in canReforge.
        addSlot(new Slot(this.craftInventory, SLOT_RESOURCE, 51, 75));

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indexes start at 9. For example, row 1, col 2 maps to index 20 at
                // x 44, y 122.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 104 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 162));
        }

        addDataSlots(this.reforgeData);
        // The client skips this and waits for the server's values to sync.
        if (!this.clientSide) refreshReforgeData();
    }

    public BlockPos getAnvilPos() {
        return this.anvilPos;
    }

    /**
     * Reforging needs a non-empty item outside the cooldown that is not UNIQUE, an amethyst shard,
     * and enough of the right resource. For example, a cost of 4 with only 3 in the resource slot
     * returns false.
     */
    public boolean canReforge() {
        ItemStack item = this.craftInventory.getItem(SLOT_ITEM);
        ItemStack amethyst = this.craftInventory.getItem(SLOT_AMETHYST);
        ItemStack resource = this.craftInventory.getItem(SLOT_RESOURCE);
        if (item.isEmpty()) return false;
        if (System.currentTimeMillis() < reforgeBlockedUntilMillis) return false;
        if (TierData.read(item).map(t -> t.tier() == Tier.UNIQUE).orElse(false)) return false;
        if (amethyst.isEmpty() || !amethyst.is(Items.AMETHYST_SHARD)) return false;
        Optional<TierReforgeIngredients.Ingredient> ingredient = TierReforgeIngredients.find(item);
        if (ingredient.isEmpty()) return false;
        return resource.is(ingredient.get().item()) && resource.getCount() >= ingredient.get().count();
    }

    /**
     * Decodes the synced values for display. The -1 or 0 written when no cost applies, and the
     * all-zero initial state, both yield empty.
     */
    public Optional<TierReforgeIngredients.Ingredient> requiredIngredient() {
        int itemId = this.reforgeData.get(DATA_REQUIRED_ITEM);
        int count = this.reforgeData.get(DATA_REQUIRED_COUNT);
        if (itemId < 0 || count <= 0) return Optional.empty();
        Item item = BuiltInRegistries.ITEM.byId(itemId);
        if (item == null || item == Items.AIR) return Optional.empty();
        return Optional.of(new TierReforgeIngredients.Ingredient(item, count));
    }

    public boolean isReforgeReady() {
        return this.reforgeData.get(DATA_REFORGE_READY) != 0;
    }

    public void performReforge() {
        performReforge(null);
    }

    /**
     * The cost is looked up again from the rerolled stack, and exactly one amethyst shard is
     * consumed per reforge.
     */
    public void performReforge(Player player) {
        if (!canReforge()) return;
        ItemStack item = craftInventory.getItem(SLOT_ITEM);
        TierApplicator.rerollRandom(item, TierRollSource.REFORGE, ThreadLocalRandom.current(), player);
        TierData.read(item).ifPresent(t -> {
            if (t.tier() == Tier.LEGENDARY) {
                // Blocks further reforges for 3000 ms after a LEGENDARY result, so an immediate
                // repeat request is rejected.
                reforgeBlockedUntilMillis = System.currentTimeMillis() + 3000;
            }
        });
        TierReforgeIngredients.find(item).ifPresent(ing -> craftInventory.removeItem(SLOT_RESOURCE, ing.count()));
        craftInventory.removeItem(SLOT_AMETHYST, 1);
        // Broadcasting here also refreshes the synced readiness, so the client sees the cooldown
        // and the spent inputs.
        broadcastChanges();
    }

    @Override
    public void broadcastChanges() {
        // Recomputing before syncing keeps the ready flag current as the cooldown time passes.
        if (!this.clientSide) refreshReforgeData();
        super.broadcastChanges();
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        // Only changes to the three input slots affect the cost and readiness, so player inventory
        // changes are ignored.
        if (!this.clientSide && container == this.craftInventory) refreshReforgeData();
    }

    @Override
    public boolean stillValid(Player player) {
        // The server requires the anvil block to still exist and be within 4.0 blocks of reach;
        // otherwise the menu is closed.
        if (this.anvilPos == null) return this.clientSide;
        return player.level().getBlockState(this.anvilPos).getBlock() instanceof AnvilBlock
                && player.canInteractWithBlock(this.anvilPos, 4.0);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Returns whatever is left in the input slots to the player so closing the screen loses no
        // items.
        clearContainer(player, this.craftInventory);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        Slot slot = this.slots.get(slotIndex);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        if (slotIndex < PLAYER_INV_START) {
            if (!moveItemStackTo(stack, PLAYER_INV_START, this.slots.size(), false)) return ItemStack.EMPTY;
        } else {
            if (stack.is(Items.AMETHYST_SHARD)) {
                if (!moveItemStackTo(stack, SLOT_AMETHYST, SLOT_RESOURCE, false)) return ItemStack.EMPTY;
            } else if (TierRegistry.findGroup(stack).isPresent()) {
                if (!moveItemStackTo(stack, SLOT_ITEM, SLOT_ITEM + 1, false)) return ItemStack.EMPTY;
            } else {
                if (!moveItemStackTo(stack, SLOT_RESOURCE, SLOT_RESOURCE + 1, false)) return ItemStack.EMPTY;
            }
        }

        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning EMPTY when nothing moved stops the caller from repeating the quick move.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        return original;
    }

    /**
     * Writes the cost for the current item, or -1 and 0 when none exists, and then the 1 or 0
     * readiness flag from canReforge.
     */
    private void refreshReforgeData() {
        Optional<TierReforgeIngredients.Ingredient> ingredient = TierReforgeIngredients.find(craftInventory.getItem(SLOT_ITEM));
        if (ingredient.isPresent()) {
            TierReforgeIngredients.Ingredient cost = ingredient.get();
            this.reforgeData.set(DATA_REQUIRED_ITEM, BuiltInRegistries.ITEM.getId(cost.item()));
            this.reforgeData.set(DATA_REQUIRED_COUNT, cost.count());
        } else {
            this.reforgeData.set(DATA_REQUIRED_ITEM, -1);
            this.reforgeData.set(DATA_REQUIRED_COUNT, 0);
        }
        this.reforgeData.set(DATA_REFORGE_READY, canReforge() ? 1 : 0);
    }
}
