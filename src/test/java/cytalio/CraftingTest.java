/*
 * Checks how tiers pass through crafting and smithing menus. craft fills a grid, shift-clicks the
 * result into the player's inventory and takes it back from hotbar slot 8. open builds a crafting
 * table or smithing menu at a fixed block position. A result inherits a tier only when exactly one
 * input of the result's group carries one, and a fresh craft from plain ingredients rolls a tier.
 * A netherite upgrade keeps the tier but rebuilds the attributes, and the client's copy of a menu
 * never rolls.
 */
package cytalio;

import static cytalio.TestGame.GAME;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import cytalio.tier.Tier;
import cytalio.tier.TierApplicator;
import cytalio.tier.TierData;
import cytalio.tier.TierItemGroup;
import cytalio.tier.TierModifier;

class CraftingTest {
    /**
     * A Rare melee tier with +0.5 damage, -0.25 speed and the duelist archetype; the upgrade test
     * derives its expected attribute values from these two numbers.
     */
    private static final TierData.AppliedTier RARE = new TierData.AppliedTier(Tier.RARE, TierItemGroup.WEAPONS_MELEE, List.of(
            new TierData.ModifierInstance(TierModifier.ATTACK_DAMAGE, 0.5), new TierData.ModifierInstance(TierModifier.ATTACK_SPEED, -0.25)),
            Optional.of("duelist"));

    @AfterEach
    void clearInventory() {
        // Empties the hand after each test, so the next one starts from the same held state.
        TestGame.hold(ItemStack.EMPTY);
    }

    private static ItemStack tiered(Item item, TierData.AppliedTier tier) {
        ItemStack stack = new ItemStack(item);
        TierApplicator.applyExisting(stack, tier);
        return stack;
    }

    /** Fills the grid from slot 1 on, shift-clicks the result and takes what reached the emptied last hotbar slot. */
    private static ItemStack craft(AbstractContainerMenu menu, Player player, ItemStack... ingredients) {
        // Slot 8 is emptied first so the shift-clicked result lands there and nowhere else.
        player.getInventory().setItem(8, ItemStack.EMPTY);
        for (int i = 0; i < ingredients.length; i++) {
            // Grid slots start at menu slot 1, because slot 0 is the result slot in both the
            // inventory and the table menus.
            menu.getSlot(1 + i).set(ingredients[i]);
        }
        menu.clicked(0, 0, ClickType.QUICK_MOVE, player);
        for (int i = 0; i < ingredients.length; i++) {
            // Every ingredient must be used up, which shows that the craft really took place.
            assertTrue(menu.getSlot(1 + i).getItem().isEmpty());
        }
        // removeItemNoUpdate takes the stack out and leaves slot 8 empty for the next craft.
        return player.getInventory().removeItemNoUpdate(8);
    }

    private static AbstractContainerMenu open(MenuConstructor menu) {
        TestGame.hold(ItemStack.EMPTY);
        // After openMenu, containerMenu is the menu just opened.
        GAME.player.openMenu(new SimpleMenuProvider(menu, Component.literal("Menu")));
        return GAME.player.containerMenu;
    }

    private static ContainerLevelAccess table() {
        return ContainerLevelAccess.create(GAME.player.level(), new BlockPos(0, 64, 0));
    }

    @Test
    void twoSwordsInTheInventoryGridGiveTheSingleTierOfOne() {
        // Two iron swords in the 2x2 grid make one sword, and the single Rare input's tier,
        // modifiers and archetype carry over unchanged.
        ItemStack result = craft(GAME.player.inventoryMenu, GAME.player, tiered(Items.IRON_SWORD, RARE), new ItemStack(Items.IRON_SWORD));
        assertTrue(result.is(Items.IRON_SWORD));
        assertEquals(Optional.of(RARE), TierData.read(result));
    }

    @Test
    void aSwordCraftedAtATableFromItsIngredientsRollsATier() {
        AbstractContainerMenu menu = open((id, inventory, player) -> new CraftingMenu(id, inventory, table()));
        ItemStack result = craft(menu, GAME.player, new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_INGOT), new ItemStack(Items.STICK));
        GAME.player.closeContainer();
        assertTrue(result.is(Items.IRON_SWORD));
        assertTrue(TierData.hasTier(result));
    }

    @Test
    void theNetheriteUpgradeKeepsTheTierFoldedOntoNetheriteValues() {
        AbstractContainerMenu menu = open((id, inventory, player) -> new SmithingMenu(id, inventory, table()));
        // Template, base and addition go in slots 0 to 2, and slot 3 shows the result.
        menu.getSlot(0).set(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE));
        menu.getSlot(1).set(new ItemStack(Items.DIAMOND_SWORD));
        menu.getSlot(2).set(new ItemStack(Items.NETHERITE_INGOT));
        assertTrue(menu.getSlot(3).getItem().is(Items.NETHERITE_SWORD));
        // An untiered diamond sword gives an untiered netherite result.
        assertEquals(Optional.empty(), TierData.read(menu.getSlot(3).getItem()));
        // Setting the tiered base makes the menu recompute the result before the quick move takes
        // it.
        menu.getSlot(1).set(tiered(Items.DIAMOND_SWORD, RARE));
        menu.clicked(3, 0, ClickType.QUICK_MOVE, GAME.player);
        GAME.player.closeContainer();
        ItemStack result = GAME.player.getInventory().getItem(8);
        assertTrue(result.is(Items.NETHERITE_SWORD));
        assertEquals(Optional.of(RARE), TierData.read(result));
        // Netherite's 7 damage and -2.4 speed: (1 + 7) * 1.5 - 1 and (4 - 2.4) * 0.75 - 4.
        assertArrayEquals(new double[] {11.0, -2.8}, result.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().stream()
                .mapToDouble(entry -> entry.modifier().amount()).toArray(), 1e-9);
    }

    @Test
    void onlyASingleSameGroupTierIsInheritedAndOnlyTheServerTiers() {
        // An Epic tier of the same group with no modifiers, used to put two tiered inputs in one
        // craft.
        TierData.AppliedTier epic = new TierData.AppliedTier(Tier.EPIC, TierItemGroup.WEAPONS_MELEE, List.of());
        // Two tiers are ambiguous; an untiered sword of the result's group blocks the roll.
        assertEquals(Optional.empty(), TierData.read(craft(GAME.player.inventoryMenu, GAME.player, tiered(Items.IRON_SWORD, RARE), tiered(Items.IRON_SWORD, epic))));
        assertEquals(Optional.empty(), TierData.read(craft(GAME.player.inventoryMenu, GAME.player, new ItemStack(Items.IRON_SWORD), new ItemStack(Items.IRON_SWORD))));
        // The client's copy of the menu never rolls.
        Player client = GAME.minecraft.player;
        // The same ingredients in the client player's own inventory menu give a sword with no
        // tier.
        ItemStack predicted = craft(client.inventoryMenu, client, new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_INGOT), new ItemStack(Items.STICK));
        assertTrue(predicted.is(Items.IRON_SWORD));
        assertEquals(Optional.empty(), TierData.read(predicted));
    }
}
