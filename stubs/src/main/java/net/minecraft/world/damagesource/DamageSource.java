// Stand-in for Minecraft's DamageSource: who caused damage and with which weapon.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public record DamageSource(Entity entity, ItemStack weapon) {
    public Entity getEntity() {
        return entity;
    }

    public ItemStack getWeaponItem() {
        return weapon;
    }
}
