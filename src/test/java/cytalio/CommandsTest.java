/*
 * Drives the /cytalio commands through the test game's chat and the server dispatcher. Each test
 * checks some of: chat replies, the held item's stored tier, inventory contents, dropped item
 * entities and tab completions. say marks the chat size before typing the command and returns only
 * the lines added after it, so each assertion sees one command's output. All tests share one game
 * and player, so most first empty the hand with TestGame.hold. Results are read from the main hand
 * or the first 36 inventory slots.
 */
package cytalio;

import static cytalio.TestGame.GAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

import cytalio.tier.Tier;
import cytalio.tier.TierApplicator;
import cytalio.tier.TierData;
import cytalio.tier.TierItemGroup;
import cytalio.tier.TierModifier;

class CommandsTest {
    /** Types the command and returns the chat lines it brought, leaving out advancements the scan may grant meanwhile. */
    private static List<String> say(String command) {
        List<Component> chat = GAME.minecraft.gui.getChat();
        // The chat list is read again after the command, so the subList from the old size holds
        // exactly the lines added at its end.
        int before = chat.size();
        GAME.say(command);
        return chat.subList(before, chat.size()).stream().map(Component::getString).filter(line -> !line.contains(" has made the advancement ")).toList();
    }

    private static List<ItemStack> inventory() {
        // Only slots 0 to 35 are read, and empty stacks are dropped, so a list index is not a slot
        // number.
        return IntStream.range(0, 36).mapToObj(GAME.player.getInventory()::getItem).filter(stack -> !stack.isEmpty()).toList();
    }

    private static Tier tier(ItemStack stack) {
        // orElseThrow fails the test right here when the stack has no readable tier.
        return TierData.read(stack).orElseThrow().tier();
    }

    private static List<String> suggest(String input) throws CommandSyntaxException {
        // Completions are asked for as the test player; join waits for the suggestion future to
        // finish.
        return GAME.server.getCommands().getDispatcher().getCompletionSuggestions(input, new CommandSourceStack(GAME.server, GAME.player)).join().getList();
    }

    @Test
    void tierHeldAppliesTheTierToAGivenItem() {
        TestGame.hold(ItemStack.EMPTY);
        // Selecting slot 0 makes the given sword the main-hand item that tier held reads.
        GAME.player.getInventory().setSelectedSlot(0);
        say("/give iron_sword");
        assertTrue(say("/cytalio tier held rare").contains("Applied Rare tier to held item."));
        assertEquals(Tier.RARE, tier(GAME.player.getMainHandItem()));
    }

    @Test
    void rerollHeldRollsANewTier() {
        ItemStack sword = TestGame.hold(new ItemStack(Items.IRON_SWORD));
        // The roll is random, so the expected message is built from whatever tier the reroll
        // actually wrote.
        TierApplicator.applyFixed(sword, Tier.COMMON, null);
        List<String> lines = say("/cytalio tier reroll held");
        assertTrue(lines.contains("Rerolled held item to " + tier(GAME.player.getMainHandItem()).displayName() + "."), lines.toString());
    }

    @Test
    void inspectHeldListsItemGroupTierModifiersAndReforgeCost() {
        ItemStack sword = TestGame.hold(new ItemStack(Items.IRON_SWORD));
        TierApplicator.applyExisting(sword, new TierData.AppliedTier(Tier.EPIC, TierItemGroup.WEAPONS_MELEE,
                List.of(new TierData.ModifierInstance(TierModifier.ATTACK_DAMAGE, 0.25))));
        // The 0.25 damage modifier prints with four decimals, and reforging this sword costs one
        // iron ingot.
        assertEquals(List.of("[Tier IT Inspect] minecraft:iron_sword", "  generation group: weapons_melee",
                "  tier: Epic | stored group: weapons_melee", "  - ATTACK_DAMAGE = 0.2500", "  reforge: 1 x minecraft:iron_ingot"),
                say("/cytalio debug inspectHeld"));

        // A tier stored by an older version, with a modifier name this one does not know, as an
        // entry or as a bare name, reads as no tier.
        CompoundTag oldEntry = new CompoundTag();
        // The tier_it data is written by hand with a valid tier and group, but its only modifier
        // names one this code does not know.
        oldEntry.putString("modifier", "OLD_STAT");
        // Both shapes, a compound with a modifier key and a bare string, must make the whole
        // stored tier unreadable, not just that modifier.
        for (Tag oldModifier : List.of(oldEntry, new StringTag("OLD_STAT"))) {
            CustomData.update(DataComponents.CUSTOM_DATA, sword, nbt -> {
                CompoundTag root = new CompoundTag();
                root.putString("tier", "EPIC");
                root.putString("group", "WEAPONS_MELEE");
                ListTag modifiers = new ListTag();
                modifiers.add(oldModifier);
                root.put("modifiers", modifiers);
                nbt.put("tier_it", root);
            });
            assertTrue(say("/cytalio debug inspectHeld").contains("  tier: none"));
        }
    }

    @Test
    void giveFullSetRollsNineteenItemsAndDropsWhatDoesNotFit() {
        TestGame.hold(ItemStack.EMPTY);
        // Bones in slots 0 to 19 leave 16 free slots, so 3 of the 19 rolled items have to be
        // dropped into the world.
        for (int slot = 0; slot < 20; slot++) {
            GAME.player.getInventory().setItem(slot, new ItemStack(Items.BONE));
        }
        // The test takes the three entities after this count as the drops.
        int entities = GAME.server.overworld().getAllEntities().size();
        assertTrue(say("/cytalio debug giveFullSet").contains("Gave Tier IT debug full set: 19/19 items rolled."));
        List<ItemStack> dropped = GAME.server.overworld().getAllEntities().subList(entities, entities + 3).stream()
                .map(entity -> ((ItemEntity) entity).getItem()).toList();
        // The drops are discarded so they do not stay in the shared world for later tests.
        GAME.server.overworld().getAllEntities().subList(entities, entities + 3).forEach(Entity::discard);
        assertEquals(36, inventory().size());
        assertEquals(List.of(Items.WOLF_ARMOR, Items.WHITE_HARNESS, Items.SADDLE), dropped.stream().map(ItemStack::getItem).toList());
        // The first 20 stacks are the bones; every stack after them and every drop must carry a
        // tier.
        assertTrue(Stream.concat(inventory().stream().skip(20), dropped.stream()).allMatch(stack -> TierData.read(stack).isPresent()));
    }

    @Test
    void groupInfoPrintsTheGroupsAttributesAndArchetypes() throws CommandSyntaxException {
        List<String> lines = say("/cytalio debug groupInfo melee");
        assertEquals("[Tier IT Group] tier-it:melee -> weapons_melee, priority=0", lines.getFirst());
        assertTrue(lines.contains("  - ATTACK_DAMAGE weight=3.0000, coefficient=10.0000, global bands"));
        assertTrue(lines.contains("  - Rare duelist weight=3.0000: ATTACK_DAMAGE positive, ATTACK_SPEED semi-negative"));
        // The input m lists each group id starting with m, in the order the command offers them.
        assertEquals(List.of("melee", "movement", "mount_gear", "mount_armor"), suggest("cytalio debug groupInfo m"));
    }

    @Test
    void giveRollGivesTheExtremeRollOfTheArchetype() {
        TestGame.hold(ItemStack.EMPTY);
        // best takes the extreme roll for the named archetype reaver, and the stored archetype id
        // is checked afterwards.
        assertTrue(say("/cytalio debug giveRoll minecraft:iron_sword epic best reaver").contains("Generated best Epic Reaver minecraft:iron_sword"));
        TierData.AppliedTier given = TierData.read(inventory().getFirst()).orElseThrow();
        assertEquals(Tier.EPIC, given.tier());
        assertEquals("reaver", given.archetype().orElseThrow());
    }

    @Test
    void giveArmorSetGivesFourPiecesOfTheTier() {
        TestGame.hold(ItemStack.EMPTY);
        // The four pieces appear in helmet, chestplate, leggings, boots order in the inventory
        // list.
        assertTrue(say("/cytalio debug giveArmorSet iron epic best").contains("Gave Tier IT iron armor set: 4/4 best Epic rolls."));
        assertEquals(List.of(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS), inventory().stream().map(ItemStack::getItem).toList());
        assertTrue(inventory().stream().allMatch(stack -> tier(stack) == Tier.EPIC));
    }

    @Test
    void debugChatPrintsTheTraceOfLaterRolls() {
        TestGame.hold(ItemStack.EMPTY);
        // finally turns debug chat off even when an assertion fails, so no trace lines reach other
        // tests' say output.
        try {
            assertEquals(List.of("Tier IT debug chat enabled."), say("/cytalio debugChat true"));
            assertTrue(say("/cytalio debug giveRoll iron_axe epic best").contains("[Tier IT Roll] command minecraft:iron_axe -> Epic"));
        } finally {
            assertEquals(List.of("Tier IT debug chat disabled."), say("/cytalio debugChat false"));
        }
        // With debug chat off, only the result line comes back and the trace line is gone.
        assertEquals(List.of("Generated best Epic Prospector minecraft:iron_axe"), say("/cytalio debug giveRoll iron_axe epic best"));
    }

    @Test
    void debugInfoSwitchesTheClientsHud() {
        assertEquals(List.of("Tier IT debug info HUD enabled."), say("/cytalio debugInfo true"));
        // The HUD is checked through the client's rendered text; a standing player shows 0.00
        // blocks per second.
        assertTrue(GAME.minecraft.render().texts().contains("Speed: 0.00 blocks/s"));
        assertEquals(List.of("Tier IT debug info HUD disabled."), say("/cytalio debugInfo false"));
        assertTrue(GAME.minecraft.render().texts().stream().noneMatch(text -> text.startsWith("Speed:")));
    }

    @Test
    void eachCheckedErrorAnswersWithItsOwnMessage() {
        TestGame.hold(ItemStack.EMPTY);
        // Each case sets up the one state that causes its message: an empty hand, an unknown tier,
        // an unsupported item, an item that already has a tier, an unknown group, an unknown
        // quality, an unknown armor material, and an item that cannot be rolled.
        assertEquals(List.of("Hold an item first."), say("/cytalio debug inspectHeld"));
        assertEquals(List.of("Unknown tier: shiny"), say("/cytalio tier held shiny"));
        TestGame.hold(new ItemStack(Items.BONE));
        assertEquals(List.of("Held item is not supported or already has a tier."), say("/cytalio tier held rare"));
        assertEquals(List.of("Held item is not supported for tier reroll."), say("/cytalio tier reroll held"));
        TierApplicator.applyFixed(TestGame.hold(new ItemStack(Items.IRON_SWORD)), Tier.COMMON, null);
        assertEquals(List.of("Held item is not supported or already has a tier."), say("/cytalio tier held rare"));
        assertEquals(List.of("Unknown Tier IT group: nope. Known: fishing_rod, harness, horse_armor, melee, movement, ranged, saddle, shield, simple_tools, suit, tools"),
                say("/cytalio debug groupInfo nope"));
        assertEquals(List.of("Unknown quality: good. Use best or worst."), say("/cytalio debug giveRoll iron_sword rare good"));
        assertEquals(List.of("Unknown tier: shiny"), say("/cytalio debug giveArmorSet iron shiny best"));
        assertTrue(say("/cytalio debug giveArmorSet wood rare best").getFirst().startsWith("Unknown armor material: wood. Use: "));
        assertEquals(List.of("Could not generate best rare roll for minecraft:bone. Check item group, tier mode, or archetype id."),
                say("/cytalio debug giveRoll bone rare best"));
        List<String> heard = new ArrayList<>();
        // This server player has no client connection, and its system messages are collected in
        // heard instead of being sent.
        ServerPlayer withoutClient = new ServerPlayer(GAME.server, GAME.server.overworld()) {
            @Override
            public void sendSystemMessage(Component message, boolean overlay) {
                heard.add(message.getString());
            }
        };
        GAME.server.getCommands().performPrefixedCommand(new CommandSourceStack(GAME.server, withoutClient), "/cytalio debugInfo true");
        // A source without operator rights gets the dispatcher's generic unknown-command reply for
        // cytalio.
        assertEquals(List.of("Unknown or incomplete command: cytalio debugInfo true"), heard, "a player who is no operator");
        heard.clear();
        // After op the command runs, but this player has no client HUD to switch, so it answers
        // with its own message.
        GAME.server.getPlayerList().op(withoutClient);
        GAME.server.getCommands().performPrefixedCommand(new CommandSourceStack(GAME.server, withoutClient), "/cytalio debugInfo true");
        assertEquals(List.of("Tier IT debug info HUD is unavailable for this client."), heard);
    }

    @Test
    void unknownWordsAndWrongTypesAreSyntaxErrorsAndSuggestionsListWhatTheCodeSuggests() throws CommandSyntaxException {
        assertEquals(List.of("Unknown or incomplete command: cytalio foo"), say("/cytalio foo"));
        assertEquals(List.of("Unknown or incomplete command: cytalio tier held"), say("/cytalio tier held"));
        assertEquals(List.of("Invalid boolean, expected 'true' or 'false' but found 'maybe'"), say("/cytalio debugInfo maybe"));
        // stone is rejected while the item argument is parsed, before the command runs, unlike
        // bone above, which parses and then fails inside the command.
        assertEquals(List.of("Unknown item 'minecraft:stone'"), say("/cytalio debug giveRoll stone rare best"));
        // Tier suggestions come lowest first, in the command's own order.
        assertEquals(List.of("common", "uncommon", "rare", "epic", "legendary", "unique"), suggest("cytalio tier held "));
        assertEquals(List.of("best", "worst"), suggest("cytalio debug giveRoll iron_sword rare "));
        assertEquals(List.of("inspectHeld", "giveFullSet", "groupInfo", "giveRoll", "giveArmorSet"), suggest("cytalio debug "));
        assertEquals(List.of("true", "false"), suggest("cytalio debugChat "));
    }
}
