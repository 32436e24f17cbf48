// Stand-in for Minecraft's Boat.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends AbstractBoat {
    /**
     * Minecraft's Boat also takes the item it drops.
     */
    public Boat(EntityType<Boat> type, Level level) {
        super(type, level);
    }
}
