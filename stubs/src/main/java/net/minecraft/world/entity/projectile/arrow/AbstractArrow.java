// Stand-in for Minecraft's AbstractArrow: a shot arrow with its owner and base damage.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Entity {
    private double baseDamage = 2.0;
    private Entity owner;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    /** Leaves from the shooter's eyes along its facing at the given speed. */
    public void shootFrom(Entity shooter, double speed) {
        setOwner(shooter);
        setPos(shooter.position().add(0.0, 1.5, 0.0));
        setYRot(shooter.getYRot());
        setDeltaMovement(shooter.getForward().scale(speed));
    }
}
