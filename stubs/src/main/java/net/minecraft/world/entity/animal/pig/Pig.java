// Stand-in for Minecraft's Pig: a mount that is saddled with equipSaddle.
package net.minecraft.world.entity.animal.pig;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Pig extends LivingEntity {
    public Pig(EntityType<Pig> type, Level level) {
        super(type, level);
    }

    public void equipSaddle(ItemStack stack, SoundSource source) {
        // The game also plays a saddle sound; the source is ignored here.
        setItemSlot(EquipmentSlot.SADDLE, stack);
    }
}
