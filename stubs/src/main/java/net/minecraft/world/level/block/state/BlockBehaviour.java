// Stand-in for Minecraft's BlockBehaviour: what a block drops, drawn from its loot table.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public abstract class BlockBehaviour {
    protected abstract ResourceKey<LootTable> getLootTable();

    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        LootParams lootParams = params.withParameter(LootContextParams.BLOCK_STATE, state).create();
        ServerLevel level = lootParams.getLevel();
        // This stub does not check for a missing loot table, whereas Minecraft returns no drops
        // for a block that has none.
        return level.getServer().reloadableRegistries().getLootTable(getLootTable()).getRandomItems(lootParams);
    }
}
