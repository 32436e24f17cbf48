// Stand-in for Minecraft's CrossbowItem: shoots a loaded arrow, speed 3.15.
package net.minecraft.world.item;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) {
        super(properties, 3.15);
    }
}
