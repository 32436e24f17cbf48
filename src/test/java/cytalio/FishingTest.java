/*
 * Checks tiered fishing rods against vanilla fishing in two ways: by real casts in the shared test
 * level, and by direct calls into TierFishingEffects. The cast test builds a 5 by 5 water layer in
 * front of the player and fishes through the fish helper. Its finally block then overwrites the
 * area with air, empties the hand and ticks once. The other two tests pin the lure tick arithmetic
 * and sample the loot roll with a fixed player luck of 10.
 */
package cytalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;

import cytalio.tier.Tier;
import cytalio.tier.TierApplicator;
import cytalio.tier.TierData;
import cytalio.tier.TierFishingEffects;
import cytalio.tier.TierItemGroup;
import cytalio.tier.TierModifier;

class FishingTest {
    private static final ServerPlayer PLAYER = TestGame.GAME.player;
    private static final ServerLevel LEVEL = TestGame.GAME.server.overworld();

    /** An amount of 0 leaves the tier's default bonus. */
    private static ItemStack rod(int luckOfTheSea, int lure) {
        // Both modifiers go on one RARE fishing-rod tier, so rod(0, 2) still carries a
        // luck-of-the-sea modifier at amount 0.
        ItemStack rod = new ItemStack(Items.FISHING_ROD);
        TierApplicator.applyExisting(rod, new TierData.AppliedTier(Tier.RARE, TierItemGroup.FISHING_ROD, List.of(
                new TierData.ModifierInstance(TierModifier.LUCK_OF_THE_SEA_BONUS, luckOfTheSea),
                new TierData.ModifierInstance(TierModifier.LURE_BONUS, lure))));
        return rod;
    }

    /** Casts a fresh copy of the rod again and again, reeling in at each bite: the ticks waited and the treasures caught. */
    private static int[] fish(ItemStack rod, int casts) {
        // Index 0 adds up the ticks waited before each bite over all casts; index 1 adds up the
        // name tags counted after each reel-in.
        int[] waitedAndTreasure = new int[2];
        for (int cast = 0; cast < casts; cast++) {
            // A fresh copy goes into the hand for each cast, so every cast starts from the same
            // rod and nothing one cast does to the held stack reaches the next.
            TestGame.hold(rod.copy());
            Items.FISHING_ROD.use(LEVEL, PLAYER, InteractionHand.MAIN_HAND);
            // Ticks the level until the hook reports a bite; if no bite ever comes, this loop does
            // not end.
            while (!PLAYER.fishing.isBiting()) {
                LEVEL.tick();
                waitedAndTreasure[0]++;
            }
            // The second use of the rod reels in while the bite is on, which is what lands the
            // catch.
            Items.FISHING_ROD.use(LEVEL, PLAYER, InteractionHand.MAIN_HAND);
            // Scans every inventory slot and adds one for each slot holding a name tag, which the
            // test treats as its treasure marker.
            for (int slot = 0; slot < PLAYER.getInventory().getContainerSize(); slot++) {
                waitedAndTreasure[1] += PLAYER.getInventory().getItem(slot).is(Items.NAME_TAG) ? 1 : 0;
            }
        }
        return waitedAndTreasure;
    }

    @Test
    void aLureBonusShortensTheWaitAndALuckOfTheSeaBonusCatchesTreasureAtItsRowInOpenWater() {
        // The hook is aimed three blocks ahead along the player's facing. The luck rod is built
        // once and reused for both the open-water and the closed-water runs.
        BlockPos hook = BlockPos.containing(PLAYER.position().add(PLAYER.getForward().scale(3.0)));
        ItemStack luckRod = rod(3, 3);
        // Radius 2 lays a 5 by 5 water layer at the hook's height, which the test treats as open
        // water.
        setBlocks(hook, 2, Blocks.WATER);
        try {
            int[] plain = fish(new ItemStack(Items.FISHING_ROD), 1500);
            int[] lure = fish(rod(0, 2), 1500);
            int[] luck = fish(luckRod, 1500);
            // With lure bonus 2, the total ticks waited over 1500 casts must stay below 60% of the
            // plain rod's total.
            assertTrue(lure[0] < plain[0] * 0.6, lure[0] + " ticks waited against " + plain[0]);
            // 1500 casts at 5% give about 75 name tags, so the 45 to 115 window leaves room for
            // chance.
            assertTrue(plain[1] > 45 && plain[1] < 115, plain[1] + " treasures of 1500, the vanilla 5%");
            // At 11.3% the expected count is about 170 of 1500; the window runs from 125 to 215.
            assertTrue(luck[1] > 125 && luck[1] < 215, luck[1] + " treasures of 1500, the row's 11.3%");
            // Clearing the 5 by 5 layer and leaving a single water block turns the spot into
            // closed water, where 300 casts of the same luck rod must land no name tag.
            setBlocks(hook, 2, Blocks.AIR);
            setBlocks(hook, 0, Blocks.WATER);
            assertEquals(0, fish(luckRod, 300)[1]);
        } finally {
            // Runs even when an assertion fails, so the water and the held rod do not carry over
            // into other tests that share this game.
            setBlocks(hook, 2, Blocks.AIR);
            TestGame.hold(ItemStack.EMPTY);
            LEVEL.tick();
        }
    }

    /**
     * Sets one horizontal square of (2 * radius + 1) squared blocks centred on center at its
     * height; radius 0 sets only center itself.
     */
    private static void setBlocks(BlockPos center, int radius, Block block) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                LEVEL.setBlock(center.offset(dx, 0, dz), block.defaultBlockState());
            }
        }
    }

    @Test
    void lureTicksRiseByFortyAboveLevelThreeAndLevelsClampFromMinusThreeToSix() {
        // Each call pins one pair of base ticks and lure level to its expected ticks. Levels 9 and
        // -9 lie outside the -3 to 6 range named by the test, so those two cases depend on the
        // clamp.
        assertEquals(600, TierFishingEffects.effectiveLureTicks(600, 0));
        assertEquals(300, TierFishingEffects.effectiveLureTicks(100, 2));
        assertEquals(380, TierFishingEffects.effectiveLureTicks(100, 4));
        assertEquals(420, TierFishingEffects.effectiveLureTicks(300, 9));
        assertEquals(-200, TierFishingEffects.effectiveLureTicks(0, -2));
        assertEquals(-300, TierFishingEffects.effectiveLureTicks(100, -9));
    }

    /** Draws 2000 catches with a player luck of 10 in closed water. */
    private static List<Item> draws(int luckOfTheSeaBonus) {
        // All 2000 draws share one LootParams with luck 10 and one RandomSource, so only the
        // luck-of-the-sea bonus differs between calls to this helper.
        LootParams params = new LootParams.Builder(LEVEL).withLuck(10).create();
        RandomSource random = RandomSource.create();
        // A draw can return several stacks; flatMap joins them before mapping to items, so the
        // list counts stacks, not item counts.
        return IntStream.range(0, 2000).mapToObj(i -> TierFishingEffects.getRandomFishingLoot(
                LEVEL.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING),
                params, 0, luckOfTheSeaBonus, false, random)).flatMap(List::stream).map(ItemStack::getItem).toList();
    }

    @Test
    void treasureNeedsOpenWaterAndABonusOfZeroLeavesTheVanillaTable() {
        // With bonus 3 in closed water no name tag may appear, which matches the closed-water
        // result of the cast test.
        List<Item> tiered = draws(3);
        assertEquals(0, Collections.frequency(tiered, Items.NAME_TAG));
        // More than 40 sticks in 2000 draws shows that junk still comes from the bonus's row.
        assertTrue(Collections.frequency(tiered, Items.STICK) > 40, "the row's junk, not the luck-weighted vanilla table's");
        // A bonus of 0 must give the vanilla table, whose luck-10 weighting leaves neither sticks
        // nor name tags here.
        List<Item> vanilla = draws(0);
        assertEquals(0, Collections.frequency(vanilla, Items.STICK), "the vanilla table weighs junk out at luck 10");
        assertEquals(0, Collections.frequency(vanilla, Items.NAME_TAG));
    }
}
