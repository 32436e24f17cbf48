// Stand-in for Minecraft's Strider: a mount that is saddled with equipSaddle.
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Strider extends LivingEntity {
    public Strider(EntityType<Strider> type, Level level) {
        super(type, level);
    }

    public void equipSaddle(ItemStack stack, SoundSource source) {
        // The game also plays a saddle sound; the source is ignored here.
        setItemSlot(EquipmentSlot.SADDLE, stack);
    }
}
