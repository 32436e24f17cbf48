// Stand-in for Minecraft's AbstractCraftingMenu: a menu with a crafting grid and a result slot
// that the stand-in's recipes fill.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipes;

public abstract class AbstractCraftingMenu extends AbstractContainerMenu {
    protected final CraftingContainer craftSlots;
    protected final ResultContainer resultSlots = new ResultContainer();

    protected AbstractCraftingMenu(MenuType<?> menuType, int containerId, int width, int height) {
        super(menuType, containerId);
        this.craftSlots = new TransientCraftingContainer(this, width, height);
    }

    protected void addResultSlot(int x, int y) {
        addSlot(new ResultSlot(craftSlots, resultSlots, 0, x, y));
    }

    protected void addCraftingGridSlots(int x, int y) {
        for (int row = 0; row < craftSlots.getHeight(); row++) {
            for (int col = 0; col < craftSlots.getWidth(); col++) {
                addSlot(new Slot(craftSlots, col + row * craftSlots.getWidth(), x + col * 18, y + row * 18));
            }
        }
    }

    protected void addStandardInventorySlots(Inventory inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, x + col * 18, y + 58));
        }
    }

    /** The result follows the grid. */
    @Override
    public void slotsChanged(Container container) {
        if (container == craftSlots) {
            resultSlots.setItem(0, Recipes.craft(craftSlots));
        }
        super.slotsChanged(container);
    }

    /**
     * A shift-click on the result moves it into the inventory and uses up the ingredients; a
     * shift-click elsewhere moves the stack between the grid and the inventory.
     */
    protected ItemStack quickMove(Player player, int index, int inventoryStart, int inventoryEnd) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index == 0) {
            if (!moveItemStackTo(stack, inventoryStart, inventoryEnd, true)) {
                return ItemStack.EMPTY;
            }
            slot.onTake(player, original);
            return original;
        }
        // An inventory stack that does not fit the grid stays put in this stub, while Minecraft's
        // crafting table then moves it between the main inventory and the hotbar.
        boolean moved = index >= inventoryStart
                ? moveItemStackTo(stack, 1, 1 + craftSlots.getContainerSize(), false)
                : moveItemStackTo(stack, inventoryStart, inventoryEnd, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.setChanged();
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        clearContainer(player, craftSlots);
    }
}
