// Stand-in for Minecraft's AnvilBlock: using it opens the anvil menu.
package net.minecraft.world.level.block;

public class AnvilBlock extends Block {
    public AnvilBlock(String name) {
        super(name);
    }
}
