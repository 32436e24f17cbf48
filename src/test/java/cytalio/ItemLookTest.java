/*
 * Checks what applying a tier changes on an item stack: the name colour, the rarity and lore
 * components, the stored attribute modifier amounts and the tooltip lines. The helpers read these
 * values back as plain doubles and strings, so each test compares whole lists or arrays. The
 * reroll test traces how modifier amounts are folded from the vanilla values. It also checks that
 * each reapply first takes out the previous tier.
 */
package cytalio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;
import java.util.random.RandomGenerator;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;

import cytalio.tier.Tier;
import cytalio.tier.TierApplicator;
import cytalio.tier.TierData;
import cytalio.tier.TierItemGroup;
import cytalio.tier.TierModifier;
import cytalio.tier.TierRollSource;

class ItemLookTest {
    private static ItemStack tiered(Item item, Tier tier, TierItemGroup group, TierModifier modifier, double amount) {
        ItemStack stack = new ItemStack(item);
        // Wraps a single modifier in an AppliedTier, so each stack built here carries exactly one
        // tier modifier.
        TierApplicator.applyExisting(stack, new TierData.AppliedTier(tier, group, List.of(new TierData.ModifierInstance(modifier, amount))));
        return stack;
    }

    private static double[] amounts(ItemStack stack) {
        // Amounts come back in the component's entry order. For the sword that is attack damage
        // first and attack speed second, as the index-based assertions below expect.
        return stack.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().stream().mapToDouble(entry -> entry.modifier().amount()).toArray();
    }

    private static List<String> text(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }

    private static List<String> tooltip(ItemStack stack) {
        // Uses the empty tooltip context and the test player with the normal, non-advanced flag.
        return text(stack.getTooltipLines(Item.TooltipContext.EMPTY, TestGame.GAME.player, TooltipFlag.NORMAL));
    }

    @Test
    void anAppliedTierColoursTheNameSetsRarityLoreAndFoldsArmor() {
        ItemStack helmet = tiered(Items.DIAMOND_HELMET, Tier.EPIC, TierItemGroup.SUIT, TierModifier.ARMOR, 1.0);
        // An EPIC tier turns the item name light purple and sets the rarity component to EPIC.
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.LIGHT_PURPLE), helmet.get(DataComponents.ITEM_NAME).getStyle().color());
        assertEquals(Rarity.EPIC, helmet.get(DataComponents.RARITY));
        // ARMOR 1.0 raises the helmet's first amount to 4.0 while the second stays at 2.0. The
        // COMMON reapply in the reroll test shows that these two start at 3.0 and 2.0.
        assertArrayEquals(new double[] {4.0, 2.0}, amounts(helmet));
        ItemStack saddle = tiered(Items.SADDLE, Tier.RARE, TierItemGroup.MOUNT_GEAR, TierModifier.MOUNT_SPEED, 0.2);
        // A 0.2 mount speed is written as a lore line reading +20%, under a When Equipped heading.
        assertEquals(List.of("When Equipped:", "\uE241 +20% Mount Speed"), text(saddle.get(DataComponents.LORE).lines()));
    }

    @Test
    void aTieredSwordTooltipStartsWithItsTierAndSortsIconedLines() {
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // The untiered sword's tooltip is checked first as the baseline, with no tier line and no
        // icons.
        assertEquals(List.of("Iron Sword", "", "When in Main Hand:", " 6 Attack Damage", " 1.6 Attack Speed"), tooltip(sword));
        TierApplicator.applyExisting(sword, new TierData.AppliedTier(Tier.RARE, TierItemGroup.WEAPONS_MELEE, List.of(
                new TierData.ModifierInstance(TierModifier.ENTITY_REACH, -0.1),
                new TierData.ModifierInstance(TierModifier.ATTACK_KNOCKBACK, 0.3),
                new TierData.ModifierInstance(TierModifier.ATTACK_DAMAGE, 0.5)), Optional.of("duelist")));
        // The tier line sits right under the name. The stat lines come out as damage, speed,
        // knockback, reach, not in the order the modifiers were given, and 6 damage times 1.5
        // shows as 9.
        assertEquals(List.of("Iron Sword", "Rare Duelist", "", "When in Main Hand:", "\uE211  9 Attack Damage", "\uE212  1.6 Attack Speed",
                "\uE214 +0.3 Attack Knockback", "\uE213 -10% Entity Interaction Range"), tooltip(sword));
    }

    @Test
    void aRerollUnfoldsTheOldTierBeforeFoldingTheNewOne() {
        ItemStack sword = tiered(Items.IRON_SWORD, Tier.RARE, TierItemGroup.WEAPONS_MELEE, TierModifier.ATTACK_DAMAGE, 0.5);
        // Iron sword damage is stored as 5.0 over the base of 1, so a 0.5 bonus gives (1 + 5) *
        // 1.5 - 1 = 8.
        assertEquals(8.0, amounts(sword)[0], 1e-9);
        TierApplicator.rerollRandom(sword, TierRollSource.REFORGE, RandomGenerator.getDefault());
        TierData.AppliedTier rerolled = TierData.read(sword).orElseThrow();
        // A modifier the reroll did not pick counts as 0, which leaves that stat at its vanilla
        // amount in the formulas below.
        double damage = rerolled.modifiers().contains(TierModifier.ATTACK_DAMAGE) ? rerolled.amount(TierModifier.ATTACK_DAMAGE) : 0.0;
        double speed = rerolled.modifiers().contains(TierModifier.ATTACK_SPEED) ? rerolled.amount(TierModifier.ATTACK_SPEED) : 0.0;
        assertEquals((1 + 5.0) * (1 + damage) - 1, amounts(sword)[0], 1e-9);
        // Attack speed folds around the base of 4: vanilla -2.4 means 1.6, so a speed bonus s
        // gives 1.6 * (1 + s) - 4.
        assertEquals((4 - 2.4) * (1 + speed) - 4, amounts(sword)[1], 1e-9);
        // A tier without stat modifiers leaves exactly the vanilla values.
        TierApplicator.applyExisting(sword, new TierData.AppliedTier(Tier.COMMON, TierItemGroup.WEAPONS_MELEE, List.of()));
        assertArrayEquals(new double[] {5.0, -2.4}, amounts(sword), 1e-9);
        ItemStack helmet = tiered(Items.DIAMOND_HELMET, Tier.EPIC, TierItemGroup.SUIT, TierModifier.MAX_HEALTH, 2.0);
        TierApplicator.applyExisting(helmet, new TierData.AppliedTier(Tier.RARE, TierItemGroup.SUIT, List.of(new TierData.ModifierInstance(TierModifier.ARMOR, 1.5))));
        TierApplicator.applyExisting(helmet, new TierData.AppliedTier(Tier.COMMON, TierItemGroup.SUIT, List.of()));
        // After EPIC max health, then RARE armor, then a modifier-free COMMON tier, only vanilla
        // armor 3 and toughness 2 remain, so neither earlier tier leaves a trace.
        assertArrayEquals(new double[] {3.0, 2.0}, amounts(helmet), 1e-9);
    }
}
