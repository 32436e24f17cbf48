// Stand-in for Minecraft's ContainerLevelAccess: the level and block a menu was opened at.
package net.minecraft.world.inventory;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    ContainerLevelAccess NULL = action -> {
    };

    static ContainerLevelAccess create(Level level, BlockPos pos) {
        return action -> action.accept(level, pos);
    }

    /** Runs the action with the level and position, or not at all for NULL. */
    void execute(BiConsumer<Level, BlockPos> action);
}
