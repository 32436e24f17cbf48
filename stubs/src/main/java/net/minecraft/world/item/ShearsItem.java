// Stand-in for Minecraft's ShearsItem: only its class matters to the mod's grouping.
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }
}
