// Stand-in for Minecraft's ItemCombinerMenu: input slots combined into a result at a block,
// such as the anvil or the smithing table.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Container inputSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    private final int resultSlot;

    protected ItemCombinerMenu(MenuType<?> menuType, int containerId, Inventory inventory, ContainerLevelAccess access, int inputCount) {
        super(menuType, containerId);
        this.access = access;
        SimpleContainer inputs = new SimpleContainer(inputCount);
        inputs.addListener(() -> slotsChanged(inputs));
        this.inputSlots = inputs;
        for (int i = 0; i < inputCount; i++) {
            addSlot(new Slot(inputSlots, i, 27 + i * 49, 47));
        }
        this.resultSlot = slots.size();
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            // Takes one from each input and nothing more; Minecraft's anvil also costs experience
            // levels and may damage the anvil.
            @Override
            public void onTake(Player player, ItemStack stack) {
                for (int i = 0; i < inputSlots.getContainerSize(); i++) {
                    inputSlots.removeItem(i, 1);
                }
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    public abstract void createResult();

    @Override
    public void slotsChanged(Container container) {
        if (container == inputSlots) {
            createResult();
        }
        super.slotsChanged(container);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int inventoryStart = resultSlot + 1;
        boolean moved = index <= resultSlot
                ? moveItemStackTo(stack, inventoryStart, slots.size(), true)
                : moveItemStackTo(stack, 0, resultSlot, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (index == resultSlot) {
            slot.onTake(player, original);
        }
        slot.setChanged();
        return original;
    }

    /**
     * Always true here; Minecraft's ItemCombinerMenu checks that the block is still there and
     * within reach.
     */
    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        clearContainer(player, inputSlots);
    }
}
