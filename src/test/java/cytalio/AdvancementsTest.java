/*
 * Checks which tier-it advancements a server player has earned after tier changes. done reads each
 * id in ALL from the server's advancement list and keeps ALL's order. Applying a fixed tier grants
 * the rarity chain up to that tier, plus the item's kind, at once. Held shards and a worn tiered
 * armor set earn nothing until forty game ticks have passed.
 */
package cytalio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import cytalio.tier.Tier;
import cytalio.tier.TierApplicator;
import cytalio.tier.TierData;
import cytalio.tier.TierItemGroup;

class AdvancementsTest {
    /**
     * done reports in this order, so every expected list must follow it.
     */
    private static final List<String> ALL = List.of("root", "first_tier", "rare", "epic", "legendary", "unique", "reforge",
            "melee_weapon", "ranged_weapon", "tools", "armor", "amethyst", "legendary_set", "unique_set");

    private static List<String> done(ServerPlayer player) {
        return ALL.stream().filter(path -> player.getAdvancements().isDone(
                TestGame.GAME.server.getAdvancements().get(Identifier.fromNamespaceAndPath("tier-it", path)))).toList();
    }

    @Test
    void aCommandTierGrantsTheRarityAdvancementsItReaches() {
        // Each test adds its own player, so its progress starts with nothing done.
        ServerPlayer player = TestGame.GAME.server.addPlayer();
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // Legendary also grants every lower rarity, and the iron sword adds melee_weapon; unique
        // and reforge stay undone.
        TierApplicator.applyFixed(sword, Tier.LEGENDARY, player);
        assertEquals(List.of("root", "first_tier", "rare", "epic", "legendary", "melee_weapon"), done(player));
    }

    @Test
    void theScanGrantsHeldShardsAndWornArmorSetsEveryFortyTicks() {
        ServerPlayer player = TestGame.GAME.server.addPlayer();
        player.getInventory().add(new ItemStack(Items.AMETHYST_SHARD));
        List<Item> set = List.of(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS);
        List<EquipmentSlot> slots = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);
        for (int i = 0; i < 4; i++) {
            ItemStack piece = new ItemStack(set.get(i));
            // applyExisting stores the Unique tier with the SUIT group and no modifiers, exactly
            // as given.
            TierApplicator.applyExisting(piece, new TierData.AppliedTier(Tier.UNIQUE, TierItemGroup.SUIT, List.of()));
            player.setItemSlot(slots.get(i), piece);
        }
        // Putting items in the inventory and equipping armor grants nothing by itself.
        assertEquals(List.of(), done(player));
        // After forty ticks the scan has run. One shard earns amethyst, and four Unique pieces
        // earn armor, both set advancements and the rarity chain through unique.
        for (int tick = 0; tick < 40; tick++) {
            TestGame.GAME.tick();
        }
        assertEquals(List.of("root", "first_tier", "rare", "epic", "legendary", "unique", "armor", "amethyst", "legendary_set", "unique_set"), done(player));
    }
}
