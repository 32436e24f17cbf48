/*
 * Checks tiers that change tool wear, block and mob drops, maximum health and loot chest contents,
 * mostly through real actions of the shared test player in its level. mine and kill act through
 * the game, and both end with drops. drops sums the matching dropped items and then takes every
 * dropped item out of the level, so the next count starts from nothing. Other tests call
 * TierLootAndDurabilityEffects directly to pin caps and floors. The chest test swaps in a one-tier
 * loot config and reloads, then deletes the file, bootstraps the config files and reloads again in
 * a finally block.
 */
package cytalio;

import static cytalio.TestGame.GAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;

import cytalio.config.TierConfigFiles;
import cytalio.tier.Tier;
import cytalio.tier.TierApplicator;
import cytalio.tier.TierData;
import cytalio.tier.TierItemGroup;
import cytalio.tier.TierLootAndDurabilityEffects;
import cytalio.tier.TierModifier;

class LootAndDurabilityTest {
    /**
     * The player's level, which every helper here reads from and acts in.
     */
    private static final ServerLevel LEVEL = GAME.player.level();

    private static ItemStack tiered(Item item, TierItemGroup group, TierModifier modifier, double amount) {
        ItemStack stack = new ItemStack(item);
        // Every stack built here gets a RARE tier holding only the one given modifier.
        TierApplicator.applyExisting(stack, new TierData.AppliedTier(Tier.RARE, group, List.of(new TierData.ModifierInstance(modifier, amount))));
        return stack;
    }

    private static Holder<Enchantment> enchantment(ResourceKey<Enchantment> key) {
        // Looks up the enchantment in the level's registry and throws if the key is absent.
        return LEVEL.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }

    private static ItemStack enchanted(ItemStack stack, ResourceKey<Enchantment> key, int level) {
        // Starts from an empty set, so the stack ends up with only this one enchantment at the
        // given level.
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(enchantment(key), level);
        EnchantmentHelper.setEnchantments(stack, enchantments.toImmutable());
        return stack;
    }

    /** Counts the dropped items of that kind and takes every drop out of the level. */
    private static int drops(Item item) {
        // Sums stack counts, not entities, so one drop of three diamonds counts as three.
        int count = LEVEL.getAllEntities().stream().filter(entity -> entity instanceof ItemEntity drop && drop.getItem().is(item))
                .mapToInt(entity -> ((ItemEntity) entity).getItem().getCount()).sum();
        // Removes every item entity, not only the counted kind, so drops from one call never add
        // to the next.
        LEVEL.getAllEntities().removeIf(ItemEntity.class::isInstance);
        return count;
    }

    /** Breaks the block beside the player that many times with the tool in hand. */
    private static int mine(ItemStack tool, Block block, Item drop, int times) {
        TestGame.hold(tool);
        // The block sits one step along x and one step up from the player's block position.
        BlockPos pos = BlockPos.containing(GAME.player.position()).offset(1, 1, 0);
        BlockState before = LEVEL.getBlockState(pos);
        // The block is placed again before each break because destroyBlock leaves the spot empty.
        // The assertion fails the test if a break is refused.
        for (int i = 0; i < times; i++) {
            LEVEL.setBlock(pos, block.defaultBlockState());
            assertTrue(GAME.player.gameMode.destroyBlock(pos));
        }
        // Puts back whatever stood there before, so repeated calls start from the same spot.
        LEVEL.setBlock(pos, before);
        return drops(drop);
    }

    /** Kills that many zombies while holding one stack and hitting with another. */
    private static int kill(ItemStack held, ItemStack weapon, int times) {
        TestGame.hold(held);
        for (int i = 0; i < times; i++) {
            // Each zombie is created but not added to the level, then takes 100 damage, far above
            // its 20 health. The damage source carries the weapon stack separately from the held
            // one.
            EntityType.ZOMBIE.create(LEVEL).hurtServer(LEVEL, new DamageSource(GAME.player, weapon), 100);
        }
        // The hand is emptied so the held stack does not carry into the next call.
        TestGame.hold(ItemStack.EMPTY);
        return drops(Items.ROTTEN_FLESH);
    }

    @Test
    void aDurabilityTierSavesPickaxeDamageOverTheSameBreaks() {
        ItemStack plain = new ItemStack(Items.IRON_PICKAXE);
        ItemStack tiered = tiered(Items.IRON_PICKAXE, TierItemGroup.TOOLS, TierModifier.DURABILITY, 0.5);
        mine(plain, Blocks.STONE, Items.COBBLESTONE, 40);
        mine(tiered, Blocks.STONE, Items.COBBLESTONE, 40);
        // Each stone break costs the plain iron pickaxe exactly one point, so 40 breaks give 40.
        assertEquals(40, plain.getDamageValue());
        // A durability bonus of 0.5 must keep the tiered pickaxe under 30 damage over the same 40
        // breaks.
        assertTrue(tiered.getDamageValue() < 30, "damage " + tiered.getDamageValue());
    }

    @Test
    void durabilityRemovesOrAddsGuaranteedAndRolledUnits() {
        RandomSource random = RandomSource.create();
        // An untiered stack passes the requested damage through unchanged.
        assertEquals(3, TierLootAndDurabilityEffects.adjustDurabilityDamage(new ItemStack(Items.IRON_PICKAXE), 3, random));
        // A bonus of 2 removes all 3 units of damage.
        assertEquals(0, TierLootAndDurabilityEffects.adjustDurabilityDamage(tiered(Items.IRON_PICKAXE, TierItemGroup.TOOLS, TierModifier.DURABILITY, 2), 3, random));
        ItemStack fragile = tiered(Items.IRON_PICKAXE, TierItemGroup.TOOLS, TierModifier.DURABILITY, -1.25);
        // Zero requested damage stays zero, even on a fragile stack.
        assertEquals(0, TierLootAndDurabilityEffects.adjustDurabilityDamage(fragile, 0, random));
        // With -1.25, each requested unit costs 2.25 on average, so 400 requested gives about 900;
        // the 860 to 940 window leaves room for the rolled part.
        int damage = TierLootAndDurabilityEffects.adjustDurabilityDamage(fragile, 400, random);
        assertTrue(damage > 860 && damage < 940, "damage " + damage);
    }

    @Test
    void aFortuneTierDrawsMoreOreAndTheHeldPickaxeKeepsItsEnchantments() {
        ItemStack plain = enchanted(new ItemStack(Items.IRON_PICKAXE), Enchantments.FORTUNE, 1);
        ItemStack tiered = enchanted(tiered(Items.IRON_PICKAXE, TierItemGroup.TOOLS, TierModifier.FORTUNE_BONUS, 3), Enchantments.FORTUNE, 1);
        // Both pickaxes carry real Fortune 1; only the tiered one adds a bonus of 3.
        int plainOre = mine(plain, Blocks.DIAMOND_ORE, Items.DIAMOND, 60);
        int tieredOre = mine(tiered, Blocks.DIAMOND_ORE, Items.DIAMOND, 60);
        // Over 60 diamond ore breaks, the tiered pickaxe must yield more than 30 extra diamonds.
        assertTrue(tieredOre > plainOre + 30, tieredOre + " vs " + plainOre);
        // After mining, the tiered stack still holds Fortune 1, so the bonus is never written into
        // the item itself.
        assertEquals(1, EnchantmentHelper.getItemEnchantmentLevel(enchantment(Enchantments.FORTUNE), tiered));
    }

    @Test
    void fortuneIsCappedAtSixFlooredAtZeroAndNeverBelowVanilla() {
        Holder<Enchantment> fortune = enchantment(Enchantments.FORTUNE);
        ItemStack capped = enchanted(tiered(Items.IRON_PICKAXE, TierItemGroup.TOOLS, TierModifier.FORTUNE_BONUS, 5), Enchantments.FORTUNE, 4);
        // Fortune 4 plus a bonus of 5 would be 9; the returned stack caps it at 6, while the
        // original keeps 4.
        assertEquals(6, EnchantmentHelper.getItemEnchantmentLevel(fortune, TierLootAndDurabilityEffects.withVirtualFortuneBonus(capped, LEVEL)));
        assertEquals(4, EnchantmentHelper.getItemEnchantmentLevel(fortune, capped));
        ItemStack floored = enchanted(tiered(Items.IRON_PICKAXE, TierItemGroup.TOOLS, TierModifier.FORTUNE_BONUS, -3), Enchantments.FORTUNE, 1);
        // Fortune 1 with a bonus of -3 would be -2; a new stack is returned, with its level
        // floored at 0.
        assertNotSame(floored, TierLootAndDurabilityEffects.withVirtualFortuneBonus(floored, LEVEL));
        assertEquals(0, EnchantmentHelper.getItemEnchantmentLevel(fortune, TierLootAndDurabilityEffects.withVirtualFortuneBonus(floored, LEVEL)));
        ItemStack unenchanted = tiered(Items.IRON_PICKAXE, TierItemGroup.TOOLS, TierModifier.FORTUNE_BONUS, -2);
        // With no Fortune to lower, a negative bonus returns the very same stack.
        assertSame(unenchanted, TierLootAndDurabilityEffects.withVirtualFortuneBonus(unenchanted, LEVEL));
        ItemStack high = enchanted(tiered(Items.IRON_PICKAXE, TierItemGroup.TOOLS, TierModifier.FORTUNE_BONUS, 1), Enchantments.FORTUNE, 7);
        // Fortune 7 is above the cap of 6, and the cap never takes a level below vanilla, so the
        // same stack comes back.
        assertSame(high, TierLootAndDurabilityEffects.withVirtualFortuneBonus(high, LEVEL));
    }

    @Test
    void aLootingTierDrawsMoreMobDrops() {
        ItemStack plain = new ItemStack(Items.IRON_SWORD);
        ItemStack tiered = tiered(Items.IRON_SWORD, TierItemGroup.WEAPONS_MELEE, TierModifier.LOOTING_BONUS, 3);
        // Held and weapon are the same stack, so the 60 kills compare a plain sword against a
        // looting bonus of 3 with no other difference.
        int plainDrops = kill(plain, plain, 60);
        int tieredDrops = kill(tiered, tiered, 60);
        // Rotten flesh from 60 zombies must rise by more than 40 with the tier.
        assertTrue(tieredDrops > plainDrops + 40, tieredDrops + " vs " + plainDrops);
    }

    @Test
    void lootingReadsTheSourceWeaponBeforeTheMainHand() {
        ItemStack plain = new ItemStack(Items.IRON_SWORD);
        ItemStack tiered = tiered(Items.IRON_SWORD, TierItemGroup.WEAPONS_MELEE, TierModifier.LOOTING_BONUS, 3);
        // The source weapon wins over the main hand, so a plain source with a tiered hand counts
        // as plain.
        int sourcePlain = kill(tiered, plain, 60);
        int sourceTiered = kill(plain, tiered, 60);
        // An empty source weapon falls back to the main hand, here the tiered sword.
        int noSourceWeapon = kill(tiered, ItemStack.EMPTY, 60);
        assertTrue(sourceTiered > sourcePlain + 40, sourceTiered + " vs " + sourcePlain);
        assertTrue(noSourceWeapon > sourcePlain + 40, noSourceWeapon + " vs " + sourcePlain);
    }

    @Test
    void lootingIsCappedAtThreeButNeverBelowVanilla() {
        Holder<Enchantment> looting = enchantment(Enchantments.LOOTING);
        Mob attacker = EntityType.ZOMBIE.create(LEVEL);
        // Pushes a weapon with a looting bonus of 5; the finally block clears it again, so it
        // cannot reach lookups made after this test.
        TierLootAndDurabilityEffects.pushLootingWeapon(tiered(Items.IRON_SWORD, TierItemGroup.WEAPONS_MELEE, TierModifier.LOOTING_BONUS, 5));
        try {
            // With nothing in the attacker's hand, the bonus of 5 is capped at 3.
            assertEquals(3, EnchantmentHelper.getEnchantmentLevel(looting, attacker));
            attacker.setItemSlot(EquipmentSlot.MAINHAND, enchanted(new ItemStack(Items.IRON_SWORD), Enchantments.LOOTING, 2));
            // Looting 2 in the hand plus the bonus of 5 would be 7, which still reads as the cap
            // of 3.
            assertEquals(3, EnchantmentHelper.getEnchantmentLevel(looting, attacker));
            attacker.setItemSlot(EquipmentSlot.MAINHAND, enchanted(new ItemStack(Items.IRON_SWORD), Enchantments.LOOTING, 4));
            // Looting 4 in the hand is above the cap and is kept, never lowered to 3.
            assertEquals(4, EnchantmentHelper.getEnchantmentLevel(looting, attacker));
            // The pushed bonus affects looting only; fortune reads 0.
            assertEquals(0, EnchantmentHelper.getEnchantmentLevel(enchantment(Enchantments.FORTUNE), attacker));
        } finally {
            TierLootAndDurabilityEffects.clearLootingWeapon();
        }
        attacker.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        // After the clear, with an empty hand, looting is back to 0.
        assertEquals(0, EnchantmentHelper.getEnchantmentLevel(looting, attacker));
    }

    @Test
    void loweringMaxHealthBelowTheHealthCutsIt() {
        Mob zombie = EntityType.ZOMBIE.create(LEVEL);
        assertEquals(20.0F, zombie.getHealth());
        // A -8 max health chestplate takes effect on the next tick.
        zombie.setItemSlot(EquipmentSlot.CHEST, tiered(Items.IRON_CHESTPLATE, TierItemGroup.SUIT, TierModifier.MAX_HEALTH, -8));
        zombie.tick();
        assertEquals(12.0F, zombie.getMaxHealth());
        // Health that was 20 is cut to the new maximum of 12 instead of staying above it.
        assertEquals(12.0F, zombie.getHealth());
    }

    @Test
    void aChestFilledFromALootTableHoldsItemsTieredWithTheLootWeights() throws IOException {
        Path loot = TestGame.GAME_DIR.resolve("config/tier-it/tier_generation/sources/loot.json");
        // Replaces the loot source config with one EPIC tier of weight 1, so every item tiered
        // from loot must come out EPIC.
        Files.writeString(loot, "{\"source\": \"LOOT\", \"tiers\": [{\"tier\": \"EPIC\", \"weight\": 1}]}");
        GAME.say("/reload");
        try {
            int tiered = 0;
            // Ten fixed seeds make the filled chests repeat from run to run.
            for (long seed = 0; seed < 10; seed++) {
                SimpleContainer chest = new SimpleContainer(27);
                GAME.server.reloadableRegistries().getLootTable(BuiltInLootTables.SIMPLE_DUNGEON).fill(chest, new LootParams.Builder(LEVEL).create(), seed);
                for (int slot = 0; slot < chest.getContainerSize(); slot++) {
                    ItemStack stack = chest.getItem(slot);
                    // Only iron swords and iron chestplates are checked; other items from the
                    // dungeon table are ignored.
                    if (stack.is(Items.IRON_SWORD) || stack.is(Items.IRON_CHESTPLATE)) {
                        assertEquals(Tier.EPIC, TierData.read(stack).orElseThrow().tier());
                        tiered++;
                    }
                }
            }
            // Across the ten chests, more than five of those items must have turned up tiered.
            assertTrue(tiered > 5, "tiered " + tiered);
        } finally {
            // Deletes the test config, bootstraps the config files and reloads, even when an
            // assertion failed.
            Files.delete(loot);
            TierConfigFiles.bootstrap();
            GAME.say("/reload");
        }
    }
}
