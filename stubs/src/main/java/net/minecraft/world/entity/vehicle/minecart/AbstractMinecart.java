// Stand-in for Minecraft's AbstractMinecart: rolls on, losing a hundredth of its speed a tick.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractMinecart extends Entity {
    protected AbstractMinecart(EntityType<? extends AbstractMinecart> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        setDeltaMovement(getDeltaMovement().scale(0.99));
        super.tick();
    }
}
