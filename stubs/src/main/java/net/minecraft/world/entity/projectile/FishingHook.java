// Stand-in for Minecraft's FishingHook: a bobber cast three blocks ahead of its player. In water
// it waits from 100 to 600 ticks, less its lure time, then a fish bites for 20 to 40 ticks;
// retrieving it then draws the fishing loot table with the hook's luck. The water is open when
// the 5x5 area around the hook is all water.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class FishingHook extends Entity {
    private final Player player;
    private final int luck;
    private final int lureSpeed;
    private int timeUntilLured;
    private int nibble;
    private boolean openWater = true;

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        super(EntityType.FISHING_BOBBER, level);
        this.player = player;
        this.luck = Math.max(0, luck);
        this.lureSpeed = Math.max(0, lureSpeed);
        setPos(player.position().add(player.getForward().scale(3.0)));
        player.fishing = this;
    }

    public boolean isOpenWaterFishing() {
        return openWater;
    }

    public boolean isBiting() {
        return nibble > 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (player.isRemoved() || player.fishing != this) {
            discard();
            return;
        }
        BlockPos pos = BlockPos.containing(position());
        if (level().getBlockState(pos).getBlock() == Blocks.WATER) {
            openWater = calculateOpenWater(pos);
            catchingFish(pos);
        }
    }

    private boolean calculateOpenWater(BlockPos pos) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (level().getBlockState(pos.offset(dx, 0, dz)).getBlock() != Blocks.WATER) {
                    return false;
                }
            }
        }
        return true;
    }

    private void catchingFish(BlockPos pos) {
        if (nibble > 0) {
            nibble--;
        } else if (timeUntilLured > 0) {
            timeUntilLured--;
            if (timeUntilLured == 0) {
                nibble = Mth.nextInt(random, 20, 40);
            }
        } else {
            timeUntilLured = Math.max(1, Mth.nextInt(random, 100, 600) - this.lureSpeed);
        }
    }

    /** Reels in: a biting fish gives the catch to the player. Returns the rod damage. */
    public int retrieve(ItemStack rod) {
        int damage = 0;
        if (nibble > 0 && level() instanceof ServerLevel level) {
            LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, position())
                    .withParameter(LootContextParams.TOOL, rod)
                    .withParameter(LootContextParams.THIS_ENTITY, this)
                    .withLuck((float) (luck + player.getAttributeValue(Attributes.LUCK)))
                    .create();
            LootTable lootTable = level.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING);
            List<ItemStack> catches = lootTable.getRandomItems(params);
            catches.forEach(player.getInventory()::placeItemBackInInventory);
            damage = 1;
        }
        player.fishing = null;
        discard();
        return damage;
    }
}
