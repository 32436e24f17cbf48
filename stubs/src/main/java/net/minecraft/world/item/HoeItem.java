// Stand-in for Minecraft's HoeItem: only its class matters to the mod's grouping.
package net.minecraft.world.item;

public class HoeItem extends Item {
    public HoeItem(Properties properties) {
        super(properties);
    }
}
