// Stand-in for Minecraft's MultiPlayerGameMode: the client's block breaking. A held attack starts
// a break, each tick continues it (a block takes 10 ticks at a break speed of 1), and the break
// ends in a destroy that the server carries out; releasing stops it.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final Connection connection;
    private BlockPos destroyBlockPos;
    private float destroyProgress;
    private boolean isDestroying;

    public MultiPlayerGameMode(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public boolean startDestroyBlock(BlockPos pos, Direction direction) {
        if (minecraft.level.getBlockState(pos).isAir() || !minecraft.player.canInteractWithBlock(pos, 1.0)) {
            return false;
        }
        isDestroying = true;
        destroyBlockPos = pos;
        destroyProgress = 0.0F;
        return true;
    }

    public boolean continueDestroyBlock(BlockPos pos, Direction direction) {
        if (!isDestroying || !pos.equals(destroyBlockPos)) {
            return startDestroyBlock(pos, direction);
        }
        if (minecraft.level.getBlockState(pos).isAir()) {
            isDestroying = false;
            return false;
        }
        // Progress here is a fixed 0.1 per tick times the break-speed attribute, whatever the
        // block; in Minecraft it comes from the block's hardness and the held tool.
        destroyProgress += (float) (0.1 * minecraft.player.getAttributeValue(Attributes.BLOCK_BREAK_SPEED));
        if (destroyProgress >= 1.0F) {
            isDestroying = false;
            destroyBlock(pos);
        }
        return true;
    }

    public boolean destroyBlock(BlockPos pos) {
        if (minecraft.level.getBlockState(pos).isAir()) {
            return false;
        }
        return connection.destroyBlock(pos);
    }

    public void stopDestroyBlock() {
        isDestroying = false;
        destroyProgress = 0.0F;
    }

    public void handleInventoryMouseClick(int containerId, int slot, int button, ClickType clickType, Player player) {
        connection.clickContainer(containerId, slot, button, clickType);
    }
}
