// Stand-in for Minecraft's InventoryMenu: the player's own screen with its 2x2 crafting grid.
// Slot 0 is the result, 1 to 4 the grid, 5 to 40 the inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractCraftingMenu {
    public static final int RESULT_SLOT = 0;

    public InventoryMenu(Inventory inventory) {
        super(null, 0, 2, 2);
        addResultSlot(154, 28);
        addCraftingGridSlots(98, 18);
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return quickMove(player, index, 5, 41);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
