// Stand-in for Minecraft's Horse.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Horse extends AbstractHorse {
    public Horse(EntityType<Horse> type, Level level) {
        super(type, level);
        // Fixed here; the game randomizes these per horse.
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.225);
        getAttribute(Attributes.JUMP_STRENGTH).setBaseValue(0.7);
    }
}
