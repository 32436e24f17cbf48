// Stand-in for Minecraft's AnvilMenu: two inputs and a result. The stand-in's anvil repairs an
// item with a second one of the same kind, as the crafting grid does.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.Recipes;

public class AnvilMenu extends ItemCombinerMenu {
    public AnvilMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, containerId, inventory, access, 2);
    }

    @Override
    public void createResult() {
        resultSlots.setItem(0, Recipes.repair(inputSlots.getItem(0), inputSlots.getItem(1)));
    }
}
