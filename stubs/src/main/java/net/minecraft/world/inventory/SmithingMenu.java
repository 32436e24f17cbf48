// Stand-in for Minecraft's SmithingMenu: template, base and addition slots. The netherite upgrade
// turns a diamond piece into a new stack of its netherite counterpart.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.Recipes;

public class SmithingMenu extends ItemCombinerMenu {
    public SmithingMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public SmithingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.SMITHING, containerId, inventory, access, 3);
    }

    @Override
    public void createResult() {
        resultSlots.setItem(0, Recipes.smith(inputSlots.getItem(0), inputSlots.getItem(1), inputSlots.getItem(2)));
    }
}
