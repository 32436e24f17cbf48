// Stand-in for Minecraft's recipe book: a small table of crafting recipes (matched by their
// ingredients, not their shape), the repair of two items of one kind, and the netherite upgrade.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Recipes {
    private static final List<Recipe> CRAFTING = List.of(
            new Recipe(Items.IRON_SWORD, 1, List.of(Items.IRON_INGOT, Items.IRON_INGOT, Items.STICK)),
            new Recipe(Items.IRON_PICKAXE, 1, List.of(Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_INGOT, Items.STICK, Items.STICK)),
            new Recipe(Items.IRON_HELMET, 1, List.of(Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_INGOT)),
            new Recipe(Items.BOW, 1, List.of(Items.STICK, Items.STICK, Items.STICK, Items.STRING, Items.STRING, Items.STRING)),
            new Recipe(Items.STICK, 4, List.of(Items.OAK_PLANKS, Items.OAK_PLANKS)));
    private static final Map<Item, Item> NETHERITE_UPGRADES = Map.of(
            Items.DIAMOND_SWORD, Items.NETHERITE_SWORD,
            Items.DIAMOND_AXE, Items.NETHERITE_AXE,
            Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE,
            Items.DIAMOND_SHOVEL, Items.NETHERITE_SHOVEL,
            Items.DIAMOND_HOE, Items.NETHERITE_HOE,
            Items.DIAMOND_HELMET, Items.NETHERITE_HELMET,
            Items.DIAMOND_CHESTPLATE, Items.NETHERITE_CHESTPLATE,
            Items.DIAMOND_LEGGINGS, Items.NETHERITE_LEGGINGS,
            Items.DIAMOND_BOOTS, Items.NETHERITE_BOOTS);

    private Recipes() {
    }

    /** The result of the grid, or empty when no recipe matches. */
    public static ItemStack craft(Container grid) {
        List<ItemStack> inputs = new ArrayList<>();
        for (int slot = 0; slot < grid.getContainerSize(); slot++) {
            if (!grid.getItem(slot).isEmpty()) {
                inputs.add(grid.getItem(slot));
            }
        }
        if (inputs.size() == 2) {
            ItemStack repaired = repair(inputs.get(0), inputs.get(1));
            if (!repaired.isEmpty()) {
                return repaired;
            }
        }
        List<Item> items = inputs.stream().map(ItemStack::getItem).sorted(Comparator.comparing(Item::toString)).toList();
        for (Recipe recipe : CRAFTING) {
            if (recipe.sortedIngredients().equals(items)) {
                return new ItemStack(recipe.result(), recipe.count());
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Two damageable items of the same kind make a new one, whose remaining durability is the sum
     * of both plus a twentieth of the maximum.
     */
    public static ItemStack repair(ItemStack first, ItemStack second) {
        if (first.isEmpty() || first.getItem() != second.getItem() || !first.isDamageableItem() || first.getCount() != 1 || second.getCount() != 1) {
            return ItemStack.EMPTY;
        }
        int max = first.getMaxDamage();
        int remaining = (max - first.getDamageValue()) + (max - second.getDamageValue()) + max / 20;
        ItemStack result = new ItemStack(first.getItem());
        result.setDamageValue(Math.max(0, max - remaining));
        return result;
    }

    /** The netherite upgrade: template, diamond piece and netherite ingot. */
    public static ItemStack smith(ItemStack template, ItemStack base, ItemStack addition) {
        Item upgraded = NETHERITE_UPGRADES.get(base.getItem());
        if (!template.is(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE) || upgraded == null || !addition.is(Items.NETHERITE_INGOT)) {
            return ItemStack.EMPTY;
        }
        return new ItemStack(upgraded);
    }

    private record Recipe(Item result, int count, List<Item> ingredients) {
        private List<Item> sortedIngredients() {
            return ingredients.stream().sorted(Comparator.comparing(Item::toString)).toList();
        }
    }
}
