/*
 * Drives the anvil's Reforge tab end to end. Clicks go through the client's mouse handler and
 * payloads through ClientPlayNetworking, and each step ends with GAME.tick so the server handles
 * it and syncs back before the next assertion. Assertions read both sides: GAME.player's menu is
 * the one whose slots fill sets on the server, while GAME.minecraft.player and render() give the
 * client's menu and the draw calls. openAnvil places an anvil beside the player and records it in
 * the static anvil field. openReforge builds on openAnvil, and leaveTheGameAsFound removes the
 * anvil, any open menu and the inventory after each test.
 */
package cytalio;

import static cytalio.TestGame.GAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import cytalio.client.screen.ReforgeScreen;
import cytalio.mixin.ForgingScreenHandlerAccessor;
import cytalio.network.BackToAnvilPayload;
import cytalio.network.OpenReforgePayload;
import cytalio.network.PerformReforgePayload;
import cytalio.reforge.ReforgeScreenHandler;
import cytalio.tier.Tier;
import cytalio.tier.TierApplicator;
import cytalio.tier.TierData;
import cytalio.tier.TierItemGroup;
import cytalio.tier.TierModifier;

/**
 * The anvil's Reforge tab. On the 480x270 GUI the anvil screen's top left is (152, 52), the reforge
 * screen's (152, 42); window pixels are twice the GUI's.
 */
class ReforgeTest {
    /**
     * The two colors the Reroll label is compared with; rerollColor returns the color of the first
     * drawn text equal to "Reroll", so each assertion tells whether the screen offers the reroll.
     */
    private static final int ACTIVE = 0xFF404040;
    private static final int INACTIVE = 0xFF777777;
    /**
     * Set by each openAnvil call, so after a test it holds the last anvil placed, which
     * leaveTheGameAsFound removes.
     */
    private static BlockPos anvil;

    @AfterEach
    void leaveTheGameAsFound() {
        // Closes a menu left open before hold clears the inventory. Closing the reforge menu hands
        // its slot items back to the player, so in the other order those items would stay in the
        // inventory for the next test.
        if (GAME.player.containerMenu != GAME.player.inventoryMenu) {
            GAME.player.closeContainer();
        }
        GAME.server.overworld().removeBlock(anvil);
        TestGame.hold(ItemStack.EMPTY);
        GAME.tick();
    }

    private static void openAnvil() {
        // One block along x from the block the player stands in, near enough for the server to
        // accept the Reforge request; the last test shows the request refused from 20 blocks away.
        anvil = BlockPos.containing(GAME.player.position()).offset(1, 0, 0);
        GAME.server.overworld().setBlock(anvil, Blocks.ANVIL.defaultBlockState());
        // The menu's ContainerLevelAccess is bound to the placed anvil; the first test reads it
        // back through ForgingScreenHandlerAccessor to check that the anvil reopened from the
        // Reforge tab has the same position.
        GAME.player.openMenu(new SimpleMenuProvider((id, inv, p) -> new AnvilMenu(id, inv, ContainerLevelAccess.create(p.level(), anvil)),
                Component.translatable("container.repair")));
    }

    private static AbstractContainerMenu openReforge() {
        openAnvil();
        // The server switches menus only when it handles the payload, which send's tick lets
        // happen; the menu returned is the server player's, so callers can set its slots directly.
        send(new OpenReforgePayload());
        return GAME.player.containerMenu;
    }

    private static void send(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
        GAME.tick();
    }

    /** Puts stacks in the reforge slots on the server; the tick syncs them to the client. */
    private static void fill(AbstractContainerMenu menu, ItemStack... stacks) {
        // Slot i gets stacks[i], so the order is item, shard, resource; with fewer stacks the
        // later slots keep what they held, as fill(menu, sword) sets only the item slot.
        for (int i = 0; i < stacks.length; i++) {
            menu.getSlot(i).set(stacks[i]);
        }
        GAME.tick();
    }

    private static String reforgeSlots(AbstractContainerMenu menu) {
        // A before/after snapshot made of each of the three slots' stack text plus the tier data
        // read from it, so a refused reforge shows up as an equal string.
        return IntStream.range(0, 3).mapToObj(i -> menu.getSlot(i).getItem() + " " + TierData.read(menu.getSlot(i).getItem())).toList().toString();
    }

    /** Clicks at a GUI point with the real cursor, then one tick passes. */
    private static void click(int x, int y, boolean shift) {
        MouseHandler mouse = GAME.minecraft.mouseHandler;
        // The handler takes window pixels, twice the GUI's, so click(280, 43) moves to (560, 86);
        // button 0 is pressed with the shift flag and released before the tick.
        mouse.moveTo(x * 2, y * 2);
        mouse.press(0, shift);
        mouse.release(0);
        GAME.tick();
    }

    private static int rerollColor() {
        // orElseThrow fails the test when no Reroll label was drawn at all.
        return GAME.minecraft.render().drawn().stream().filter(call -> "Reroll".equals(call.text())).findFirst().orElseThrow().color();
    }

    /** The stat lines drawn in white in the panel. */
    private static List<String> statLines() {
        // Keeps text calls at x 186 whose color is -1, the white named in the comment above.
        return GAME.minecraft.render().drawn().stream().filter(call -> call.kind().equals("text") && call.x() == 186 && call.color() == -1)
                .map(GuiGraphicsExtractor.Drawn::text).toList();
    }

    private static boolean clientReady() {
        // The client menu's readiness and the drawn label can disagree: right after a Legendary is
        // placed, this reports ready while Reroll is drawn inactive.
        return ((ReforgeScreenHandler) GAME.minecraft.player.containerMenu).isReforgeReady();
    }

    private static int count(Item item) {
        // Sums stack counts over inventory indices 0 to 35, the hotbar and main inventory, so
        // armor and offhand slots are left out.
        Inventory inventory = GAME.player.getInventory();
        return IntStream.range(0, 36).filter(i -> inventory.getItem(i).is(item)).map(i -> inventory.getItem(i).getCount()).sum();
    }

    /** The sword in hand, two shards and three iron ingots beside it on the hotbar. */
    private static void stock() {
        // hold clears the whole inventory first, so these three stacks are all the player owns and
        // count can show that nothing was lost or duplicated.
        TestGame.hold(new ItemStack(Items.IRON_SWORD));
        GAME.player.getInventory().setItem(1, new ItemStack(Items.AMETHYST_SHARD, 2));
        GAME.player.getInventory().setItem(2, new ItemStack(Items.IRON_INGOT, 3));
    }

    @Test
    void theReforgeTabRerollsASwordAndTheAnvilTabGoesBack() {
        stock();
        openAnvil();
        // Both tab labels are drawn on the plain anvil screen.
        assertTrue(GAME.minecraft.render().texts().containsAll(List.of("Anvil", "Reforge")));

        // The Reforge tab; the cursor comes back to the click after the switch moved it.
        click(280, 43, false);
        assertInstanceOf(ReforgeScreen.class, GAME.minecraft.screen);
        // (560, 86) is the GUI click point (280, 43) doubled.
        assertEquals(List.of(560.0, 86.0), List.of(GAME.minecraft.mouseHandler.xpos(), GAME.minecraft.mouseHandler.ypos()));
        // Shift-clicks the hotbar slots at GUI x 168, 186 and 204, 18 apart, moving the sword, the
        // shards and the ingots into their reforge slots, after which the label must be active.
        for (int col = 0; col < 3; col++) {
            click(168 + col * 18, 212, true);
        }
        assertEquals(ACTIVE, rerollColor());
        // Reroll.
        click(275, 125, false);
        AbstractContainerMenu menu = GAME.minecraft.player.containerMenu;
        // One reroll put tier data on the sword and took one of each input: shards went from 2 to
        // 1 and ingots from 3 to 2.
        assertTrue(TierData.read(menu.getSlot(0).getItem()).isPresent());
        assertEquals(List.of(1, 2), List.of(menu.getSlot(1).getItem().getCount(), menu.getSlot(2).getItem().getCount()));

        // The Anvil tab reopens the anvil where it stands and closing the reforge menu gave the items back.
        click(200, 33, false);
        assertInstanceOf(AnvilScreen.class, GAME.minecraft.screen);
        // (400, 66) is the Anvil tab click (200, 33) doubled.
        assertEquals(List.of(400.0, 66.0), List.of(GAME.minecraft.mouseHandler.xpos(), GAME.minecraft.mouseHandler.ypos()));
        // A one-element array, since the lambda cannot assign a local; execute runs the lambda
        // only when the access has a level, so an access without one leaves null and fails the
        // next assertion.
        BlockPos[] at = {null};
        ((ForgingScreenHandlerAccessor) GAME.player.containerMenu).getContext().execute((level, pos) -> at[0] = pos);
        assertEquals(anvil, at[0]);
        assertTrue(TierData.read(GAME.player.getInventory().getItem(0)).isPresent());
        // One tiered sword, one shard and two ingots: exactly what was placed minus what the
        // reroll used.
        assertEquals(List.of(1, 1, 2), List.of(count(Items.IRON_SWORD), count(Items.AMETHYST_SHARD), count(Items.IRON_INGOT)));
    }

    @Test
    void eachSlotTakesOnlyItsItemsAndClosingGivesThemBack() {
        stock();
        AbstractContainerMenu menu = openReforge();
        // The ingots go neither into the item slot nor the shard slot, only the resource slot.
        click(204, 212, false);
        // The item slot (169, 67) and the shard slot (169, 125) both refuse the ingots, so the
        // carried count stays 3 until the resource slot (211, 125) takes them.
        click(169, 67, false);
        click(169, 125, false);
        assertEquals(3, menu.getCarried().getCount());
        click(211, 125, false);
        // The shards do not go into the item slot.
        click(186, 212, false);
        click(169, 67, false);
        // The item slot refused the shards, which are still carried and then go into the shard
        // slot.
        assertEquals(2, menu.getCarried().getCount());
        click(169, 125, false);
        // Shift-clicks move the sword to the item slot, back to the first inventory slot and in again.
        click(168, 212, true);
        assertEquals("[1 minecraft:iron_sword, 2 minecraft:amethyst_shard, 3 minecraft:iron_ingot]",
                IntStream.range(0, 3).mapToObj(i -> menu.getSlot(i).getItem().toString()).toList().toString());
        // Shift-clicking the filled item slot sends the sword to inventory index 9, the first slot
        // after the hotbar; the shift-click at (168, 154) then moves it back into the item slot.
        click(169, 67, true);
        assertTrue(GAME.player.getInventory().getItem(9).is(Items.IRON_SWORD));
        click(168, 154, true);
        assertTrue(menu.getSlot(0).getItem().is(Items.IRON_SWORD));

        // onClose closes the menu from the client; after the tick every stack has gone back, so
        // the counts are again 1, 2 and 3.
        GAME.minecraft.screen.onClose();
        GAME.tick();
        assertNull(GAME.minecraft.screen);
        assertEquals(List.of(1, 2, 3), List.of(count(Items.IRON_SWORD), count(Items.AMETHYST_SHARD), count(Items.IRON_INGOT)));
    }

    @Test
    void theScreenShowsGhostsTheCostTheTierAndScrollsTheStatLines() {
        AbstractContainerMenu menu = openReforge();
        GuiGraphicsExtractor drawn = GAME.minecraft.render();
        // With all three slots empty the panel shows the prompt and one ghost item per slot.
        assertTrue(drawn.texts().contains("Place item and resource"));
        assertEquals(3, drawn.drawn().stream().filter(call -> call.kind().equals("fakeItem")).count());

        fill(menu, new ItemStack(Items.IRON_SWORD));
        drawn = GAME.minecraft.render();
        // Once the item slot holds a sword, the two ghosts left show the shard and the ingot, in
        // slot order.
        assertTrue(drawn.texts().containsAll(List.of("Needs: Iron Ingot", "plus Amethyst Shard")));
        assertEquals(List.of("1 minecraft:amethyst_shard", "1 minecraft:iron_ingot"),
                drawn.drawn().stream().filter(call -> call.kind().equals("fakeItem")).map(call -> call.subject().toString()).toList());

        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // An Epic sword with six modifiers, each at 0.1; the expected lines come from the same
        // TierApplicator method, so the test checks which lines the panel shows, not their
        // wording.
        TierApplicator.applyExisting(sword, new TierData.AppliedTier(Tier.EPIC, TierItemGroup.WEAPONS_MELEE, Stream.of(TierModifier.ATTACK_DAMAGE,
                TierModifier.ATTACK_SPEED, TierModifier.MINING_SPEED, TierModifier.DURABILITY, TierModifier.LOOTING_BONUS, TierModifier.ENTITY_REACH)
                .map(modifier -> new TierData.ModifierInstance(modifier, 0.1)).toList()));
        List<String> lines = TierApplicator.statTooltipLines(sword, TierData.read(sword).orElseThrow(), true).stream().map(Component::getString).toList();
        fill(menu, sword);
        assertTrue(GAME.minecraft.render().texts().contains("Tier: Epic"));
        // Four lines fit, indices 0 to 3.
        assertEquals(lines.subList(0, 4), statLines());
        // The wheel over the panel moves one line, a drag of the scrollbar's thumb down to its end the rest.
        GAME.minecraft.mouseHandler.moveTo(500, 170);
        GAME.minecraft.mouseHandler.scroll(-1);
        assertEquals(lines.subList(1, 5), statLines());
        GAME.minecraft.mouseHandler.moveTo(632, 142);
        GAME.minecraft.mouseHandler.press(0, false);
        GAME.minecraft.mouseHandler.moveTo(632, 210);
        GAME.minecraft.mouseHandler.release(0);
        assertEquals(lines.subList(2, 6), statLines());
    }

    @Test
    void rerollStaysOffAndAForcedOneChangesNothingWithoutShardOrResourceOrForAUniqueItem() {
        AbstractContainerMenu menu = openReforge();
        ItemStack unique = new ItemStack(Items.IRON_SWORD);
        TierApplicator.applyFixed(unique, Tier.UNIQUE);
        // Each row fills all three slots, so no row inherits stacks from the one before. In every
        // row the label must be inactive, and a PerformReforgePayload sent past the screen must
        // leave the snapshot unchanged, which checks the server's own refusal.
        for (ItemStack[] stacks : new ItemStack[][] {
                {new ItemStack(Items.IRON_SWORD), ItemStack.EMPTY, new ItemStack(Items.IRON_INGOT)},
                {new ItemStack(Items.SADDLE), new ItemStack(Items.AMETHYST_SHARD), new ItemStack(Items.LEATHER, 15)},
                {unique, new ItemStack(Items.AMETHYST_SHARD), new ItemStack(Items.IRON_INGOT)}}) {
            fill(menu, stacks);
            String before = reforgeSlots(menu);
            assertEquals(INACTIVE, rerollColor());
            send(new PerformReforgePayload());
            assertEquals(before, reforgeSlots(menu));
        }
    }

    @Test
    void aLegendaryBlocksRerollsForThreeSeconds() throws InterruptedException {
        AbstractContainerMenu menu = openReforge();
        ItemStack legendary = new ItemStack(Items.IRON_SWORD);
        // applyFixed makes the sword Legendary before it is placed, so the first check sees a
        // newly placed Legendary.
        TierApplicator.applyFixed(legendary, Tier.LEGENDARY);
        fill(menu, legendary, new ItemStack(Items.AMETHYST_SHARD), new ItemStack(Items.IRON_INGOT));
        // The server is ready, but the screen waits after it sees a new Legendary.
        assertTrue(clientReady());
        assertEquals(INACTIVE, rerollColor());

        // After a Legendary result the server refuses, and the Legendary stays, until 3 s have passed.
        Tier rolled = null;
        // Rerolls a fresh sword with fresh inputs up to 2000 times until the result is Legendary;
        // the cap keeps the loop finite, and each pass refills all three slots because a reroll
        // uses one shard and one ingot.
        for (int i = 0; i < 2000 && rolled != Tier.LEGENDARY; i++) {
            fill(menu, new ItemStack(Items.IRON_SWORD), new ItemStack(Items.AMETHYST_SHARD), new ItemStack(Items.IRON_INGOT));
            send(new PerformReforgePayload());
            rolled = TierData.read(menu.getSlot(0).getItem()).orElseThrow().tier();
        }
        // Refills shard and ingot while keeping the rolled Legendary sword, so only the wait, not
        // missing inputs, can block the next reroll.
        fill(menu, menu.getSlot(0).getItem(), new ItemStack(Items.AMETHYST_SHARD), new ItemStack(Items.IRON_INGOT));
        String before = reforgeSlots(menu);
        // Within the wait the client menu is not ready, and the server refuses a forced reroll,
        // leaving the Legendary in place.
        assertFalse(clientReady());
        send(new PerformReforgePayload());
        assertEquals(before, reforgeSlots(menu));
        // Only one tick follows the 3000 ms sleep, so readiness has to come from elapsed time
        // rather than a count of ticks.
        Thread.sleep(3000);
        GAME.tick();
        assertTrue(clientReady());
        assertEquals(ACTIVE, rerollColor());
    }

    @Test
    void theServerOpensReforgeOnlyFromANearAnvilAndClosesItWhenTheAnvilIsGone() {
        // No anvil open, too far from it, the anvil gone: the request does nothing.
        send(new OpenReforgePayload());
        // Without an open anvil the request leaves the inventory menu in place and opens no
        // screen.
        assertSame(GAME.player.inventoryMenu, GAME.player.containerMenu);
        assertNull(GAME.minecraft.screen);

        openAnvil();
        Vec3 at = GAME.player.position();
        // From 20 blocks along x the request is refused; the player is put back before the anvil
        // is removed, so the next refusal comes only from the missing block.
        GAME.player.setPos(at.add(20, 0, 0));
        send(new OpenReforgePayload());
        GAME.player.setPos(at);
        GAME.server.overworld().removeBlock(anvil);
        send(new OpenReforgePayload());
        // Both refused requests left the anvil menu open.
        assertInstanceOf(AnvilMenu.class, GAME.player.containerMenu);

        // openReforge places the anvil again at the same spot, since the player is back where it
        // stood.
        AbstractContainerMenu menu = openReforge();
        fill(menu, new ItemStack(Items.IRON_SWORD));
        GAME.server.overworld().removeBlock(anvil);
        // With the anvil gone, the Anvil tab request closes the screen instead of reopening an
        // anvil, and the sword in the item slot comes back to the inventory.
        send(new BackToAnvilPayload());
        assertNull(GAME.minecraft.screen);
        assertEquals(1, count(Items.IRON_SWORD));
    }
}
