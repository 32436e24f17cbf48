// Stand-in for Minecraft's CraftingMenu: the crafting table's 3x3 grid. Slot 0 is the result,
// 1 to 9 the grid, 10 to 45 the inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CraftingMenu extends AbstractCraftingMenu {
    private final ContainerLevelAccess access;

    public CraftingMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.CRAFTING, containerId, 3, 3);
        this.access = access;
        addResultSlot(124, 35);
        addCraftingGridSlots(30, 17);
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return quickMove(player, index, 10, 46);
    }

    /**
     * Always true here; Minecraft's CraftingMenu checks that the player is still near the crafting
     * table.
     */
    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
