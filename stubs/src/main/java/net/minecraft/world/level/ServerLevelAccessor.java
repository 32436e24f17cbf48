// Stand-in for Minecraft's ServerLevelAccessor: access to the server level a spawn happens in.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel getLevel();
}
