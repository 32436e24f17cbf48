// Stand-in for Minecraft's MaceItem: only its class matters to the mod's grouping.
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(Properties properties) {
        super(properties);
    }
}
