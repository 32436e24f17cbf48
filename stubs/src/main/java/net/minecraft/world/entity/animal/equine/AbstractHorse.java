// Stand-in for Minecraft's AbstractHorse: a mount with a saddle slot. Its inventory is created
// when it is built, and a saddle can be loaded from saved data.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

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

    public void readAdditionalSaveData(ValueInput input) {
        input.read("saddle", ItemStack.class).ifPresent(saddle -> setItemSlot(EquipmentSlot.SADDLE, saddle));
    }

    /** The game's horses tick their own riding here; the stand-in's move as any entity does. */
    @Override
    public void tick() {
        super.tick();
    }
}
