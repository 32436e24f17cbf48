// Stand-in for Minecraft's BowItem: shoots at full draw, speed 3.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties, 3.0);
    }
}
