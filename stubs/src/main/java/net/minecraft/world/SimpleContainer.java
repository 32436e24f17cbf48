// Stand-in for Minecraft's SimpleContainer: a fixed number of slots that tell their listener of
// every change.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;
    private final List<Runnable> listeners = new ArrayList<>();

    public SimpleContainer(int size) {
        this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        // Removing through removeItemNoUpdate thus runs the listeners too, which Minecraft's
        // SimpleContainer does without notifying.
        setChanged();
    }

    @Override
    public void setChanged() {
        listeners.forEach(Runnable::run);
    }
}
