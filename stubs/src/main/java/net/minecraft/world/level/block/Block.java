// Stand-in for Minecraft's Block: a kind of block with its name and loot table.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class Block extends BlockBehaviour {
    private final String name;
    private final BlockState defaultState = new BlockState(this);

    public Block(String name) {
        this.name = name;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Component getName() {
        return Component.translatable("block.minecraft." + name);
    }

    @Override
    protected ResourceKey<LootTable> getLootTable() {
        return ResourceKey.create(LootTable.REGISTRY, Identifier.withDefaultNamespace("blocks/" + name));
    }

    /** The drops of a block broken by an entity with a tool. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, Entity entity, ItemStack tool) {
        // Unlike Minecraft's getDrops, this stub takes no block entity and passes none to the loot
        // table.
        LootParams.Builder params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, pos.getCenter())
                .withParameter(LootContextParams.TOOL, tool)
                .withParameter(LootContextParams.THIS_ENTITY, entity);
        return state.getDrops(params);
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
