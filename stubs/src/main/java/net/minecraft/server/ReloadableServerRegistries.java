// Stand-in for Minecraft's ReloadableServerRegistries: the server's loot tables. The game reads
// them from data; the stand-in's plain tables are written here. Fishing treasure needs a hook in
// open water, as in the game.
package net.minecraft.server;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.LootTable.Bonus;
import net.minecraft.world.level.storage.loot.LootTable.Entry;
import net.minecraft.world.level.storage.loot.LootTable.Pool;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    public static final class Holder {
        /**
         * Stone and the ores drop only their mined item here; Minecraft's tables also drop the
         * block itself when it is mined with Silk Touch.
         */
        private static final Map<ResourceKey<LootTable>, LootTable> TABLES = Map.of(
                key("entities/zombie"), single(Entry.item(Items.ROTTEN_FLESH, 1, 0, 2, Bonus.LOOTING)),
                key("entities/skeleton"), new LootTable(List.of(
                        new Pool(1, List.of(Entry.item(Items.BONE, 1, 0, 2, Bonus.LOOTING))),
                        new Pool(1, List.of(Entry.item(Items.ARROW, 1, 0, 2, Bonus.LOOTING))))),
                key("blocks/stone"), single(Entry.item(Items.COBBLESTONE, 1, 1, 1, Bonus.NONE)),
                key("blocks/diamond_ore"), single(Entry.item(Items.DIAMOND, 1, 1, 1, Bonus.FORTUNE)),
                key("blocks/iron_ore"), single(Entry.item(Items.RAW_IRON, 1, 1, 1, Bonus.FORTUNE)),
                BuiltInLootTables.FISHING, single(
                        Entry.table(BuiltInLootTables.FISHING_JUNK, 10, -2),
                        Entry.table(BuiltInLootTables.FISHING_TREASURE, 5, 2).when(params ->
                                params.getOptionalParameter(LootContextParams.THIS_ENTITY) instanceof FishingHook hook && hook.isOpenWaterFishing()),
                        Entry.table(BuiltInLootTables.FISHING_FISH, 85, -1)),
                BuiltInLootTables.FISHING_FISH, single(Entry.item(Items.COD, 1, 1, 1, Bonus.NONE)),
                BuiltInLootTables.FISHING_TREASURE, single(Entry.item(Items.NAME_TAG, 1, 1, 1, Bonus.NONE)),
                BuiltInLootTables.FISHING_JUNK, single(Entry.item(Items.STICK, 1, 1, 1, Bonus.NONE)),
                BuiltInLootTables.SIMPLE_DUNGEON, new LootTable(List.of(new Pool(3, List.of(
                        Entry.item(Items.IRON_SWORD, 10, 1, 1, Bonus.NONE),
                        Entry.item(Items.IRON_CHESTPLATE, 10, 1, 1, Bonus.NONE),
                        Entry.item(Items.BREAD, 20, 1, 3, Bonus.NONE))))));

        /** An unknown key gives the empty table, as in the game. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return TABLES.getOrDefault(key, LootTable.EMPTY);
        }

        private static ResourceKey<LootTable> key(String path) {
            return ResourceKey.create(LootTable.REGISTRY, Identifier.withDefaultNamespace(path));
        }

        private static LootTable single(Entry... entries) {
            return new LootTable(List.of(new Pool(1, List.of(entries))));
        }
    }
}
