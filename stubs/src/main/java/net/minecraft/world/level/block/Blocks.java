// Stand-in for Minecraft's Blocks: the blocks the stand-in's world uses.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    /**
     * Water is a plain Block in this stub, not a liquid block as in Minecraft.
     */
    public static final Block WATER = new Block("water");
    public static final Block DIAMOND_ORE = new Block("diamond_ore");
    public static final Block IRON_ORE = new Block("iron_ore");
    public static final Block CHEST = new Block("chest");
    public static final Block CRAFTING_TABLE = new Block("crafting_table");
    public static final Block SMITHING_TABLE = new Block("smithing_table");
    public static final Block ANVIL = new AnvilBlock("anvil");

    private Blocks() {
    }
}
