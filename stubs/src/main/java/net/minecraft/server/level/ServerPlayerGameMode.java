// Stand-in for Minecraft's ServerPlayerGameMode: a player breaking blocks on the server. The tool
// loses one durability a block, and the block drops its loot.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || !player.canInteractWithBlock(pos, 1.0)) {
            return false;
        }
        ItemStack tool = player.getMainHandItem();
        ItemStack toolUsed = tool.copy();
        level.removeBlock(pos);
        tool.hurtAndBreak(1, level, player, item -> { });
        for (ItemStack drop : Block.getDrops(state, level, pos, player, toolUsed)) {
            level.addFreshEntity(new ItemEntity(level, pos.getCenter(), drop));
        }
        return true;
    }
}
