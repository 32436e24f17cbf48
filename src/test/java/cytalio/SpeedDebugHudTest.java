/*
 * Checks the debug HUD switched by the /cytalio debugInfo command: movement speed, the attribute
 * speed, the ridden mount's tier and speed bonus, and the block being broken or last broken with
 * its time. The HUD is read as the texts of one client render. Block breaking is driven through
 * the client's gameMode one tick at a time. switchOff turns the HUD off and removes both blocks
 * and any item entity lying at BLOCK's center after every test.
 */
package cytalio;

import static cytalio.TestGame.GAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import cytalio.tier.Tier;
import cytalio.tier.TierApplicator;
import cytalio.tier.TierData;
import cytalio.tier.TierItemGroup;
import cytalio.tier.TierModifier;

class SpeedDebugHudTest {
    /**
     * Fixed at class load from the player's position at that moment; the speed test moves the
     * player and back so this block stays next to it.
     */
    private static final BlockPos BLOCK = BlockPos.containing(GAME.player.position()).offset(1, 0, 0);
    /**
     * 20 blocks above BLOCK, where startDestroyBlock returns false, giving a refused break.
     */
    private static final BlockPos FAR = BLOCK.offset(0, 20, 0);

    private static List<String> hud() {
        return GAME.minecraft.render().texts();
    }

    private static List<String> breakLines() {
        // Keeps the "Breaking" and "Break time" lines, both starting with "Break", and the "Last
        // block" line.
        return hud().stream().filter(text -> text.startsWith("Break") || text.startsWith("Last")).toList();
    }

    private static void startBreak() {
        GAME.server.overworld().setBlock(BLOCK, Blocks.STONE.defaultBlockState());
        GAME.minecraft.gameMode.startDestroyBlock(BLOCK, Direction.UP);
    }

    /** Goes on breaking as a held attack does, a tick at a time, until the block is gone. */
    private static void finishBreak() {
        while (GAME.minecraft.gameMode.continueDestroyBlock(BLOCK, Direction.UP)) {
            GAME.tick();
        }
    }

    @AfterEach
    void switchOff() {
        GAME.say("/cytalio debugInfo false");
        GAME.server.overworld().removeBlock(BLOCK);
        GAME.server.overworld().removeBlock(FAR);
        GAME.server.overworld().getAllEntities().stream().filter(entity -> entity instanceof ItemEntity && entity.position().equals(BLOCK.getCenter()))
                .forEach(Entity::discard);
        GAME.tick();
    }

    @Test
    void theHudShowsSpeedTheRiddenMountAndTheLastBrokenBlock() {
        TestGame.hold(ItemStack.EMPTY);
        GAME.say("/cytalio debugInfo true");
        // 0.3 and 0.4 blocks in one tick make 0.5 blocks, and at 20 ticks a second that is the
        // 10.00 blocks/s the HUD must show.
        GAME.player.setPos(GAME.player.position().add(0.3, 0.0, 0.4));
        GAME.tick();
        assertTrue(hud().contains("Speed: 10.00 blocks/s"));
        GAME.player.setPos(GAME.player.position().add(-0.3, 0.0, -0.4));

        ItemStack boots = new ItemStack(Items.LEATHER_BOOTS);
        // The expected 0.0988 is the player's base movement speed 0.1 scaled by 1 − 0.012.
        TierApplicator.applyExisting(boots, new TierData.AppliedTier(Tier.EPIC, TierItemGroup.SUIT,
                List.of(new TierData.ModifierInstance(TierModifier.MOVEMENT_SPEED, -0.012))));
        GAME.player.setItemSlot(EquipmentSlot.FEET, boots);
        GAME.tick();
        // The HUD is read before the boots come off, so they are removed even when the assertion
        // then fails.
        List<String> wearing = hud();
        GAME.player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        assertTrue(wearing.contains("Attr speed: 0.0988"), wearing.toString());

        Horse horse = EntityType.HORSE.create(GAME.server.overworld());
        ItemStack saddle = new ItemStack(Items.SADDLE);
        // MOUNT_SPEED 0.2 is expected on the HUD as "+20%".
        TierApplicator.applyExisting(saddle, new TierData.AppliedTier(Tier.EPIC, TierItemGroup.MOUNT_GEAR,
                List.of(new TierData.ModifierInstance(TierModifier.MOUNT_SPEED, 0.2))));
        horse.setItemSlot(EquipmentSlot.SADDLE, saddle);
        horse.setPos(GAME.player.position());
        GAME.server.overworld().addFreshEntity(horse);
        GAME.player.startRiding(horse);
        GAME.tick();
        // Read before the horse is discarded, so it is gone even if the assertion fails.
        List<String> riding = hud();
        horse.discard();
        assertTrue(riding.containsAll(List.of("Entity: Horse", "Tier: Epic", "CytaLio speed: +20%")), riding.toString());

        GAME.tick();
        startBreak();
        assertTrue(hud().contains("Breaking: Stone"));
        finishBreak();
        List<String> broken = hud();
        // The line after "Last block: Stone" must give the time with two decimals, as in "Break
        // time: 1.25s".
        assertTrue(broken.contains("Last block: Stone") && broken.get(broken.indexOf("Last block: Stone") + 1).matches("Break time: \\d+\\.\\d\\ds"), broken.toString());

        GAME.say("/cytalio debugInfo false");
        assertTrue(hud().stream().noneMatch(text -> text.startsWith("Speed:") || text.startsWith("Last block")));
    }

    @Test
    void aRefusedOrStoppedBreakRecordsNothingAndDisablingDropsEveryReading() {
        TestGame.hold(ItemStack.EMPTY);
        GAME.say("/cytalio debugInfo true");
        GAME.server.overworld().setBlock(FAR, Blocks.STONE.defaultBlockState());
        // The far block cannot be started, so nothing is recorded.
        assertFalse(GAME.minecraft.gameMode.startDestroyBlock(FAR, Direction.UP));
        assertEquals(List.of(), breakLines());
        startBreak();
        GAME.minecraft.gameMode.continueDestroyBlock(BLOCK, Direction.UP);
        // One step and then a stop leaves the break unfinished, which records no line either.
        GAME.minecraft.gameMode.stopDestroyBlock();
        assertEquals(List.of(), breakLines());

        startBreak();
        finishBreak();
        // A finished break leaves two lines, Last block and Break time; switching off and on again
        // drops them.
        assertEquals(2, breakLines().size());
        GAME.say("/cytalio debugInfo false");
        GAME.say("/cytalio debugInfo true");
        assertEquals(List.of(), breakLines());
    }
}
