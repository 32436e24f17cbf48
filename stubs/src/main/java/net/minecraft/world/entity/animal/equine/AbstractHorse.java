// Stand-in for Minecraft's AbstractHorse: a mount with a saddle slot. Its inventory is created
// when it is built; a saddled horse steered by a player moves forward at its movement speed.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHorse extends LivingEntity {
    protected SimpleContainer inventory;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
        createInventory();
    }

    /** The horse's chest slots; the saddle is equipment. */
    protected void createInventory() {
        this.inventory = new SimpleContainer(2);
    }

    public boolean isSaddled() {
        return !getItemBySlot(EquipmentSlot.SADDLE).isEmpty();
    }

    /** Only a saddled horse can be steered. */
    @Override
    public LivingEntity getControllingPassenger() {
        return isSaddled() ? super.getControllingPassenger() : null;
    }

    public void readAdditionalSaveData(ValueInput input) {
        input.read("saddle", ItemStack.class).ifPresent(saddle -> setItemSlot(EquipmentSlot.SADDLE, saddle));
    }

    @Override
    public void tick() {
        if (getControllingPassenger() instanceof Player rider) {
            setYRot(rider.getYRot());
            setDeltaMovement(getForward().scale(getAttributeValue(Attributes.MOVEMENT_SPEED) * rider.zza));
        } else {
            setDeltaMovement(Vec3.ZERO);
        }
        super.tick();
    }
}
