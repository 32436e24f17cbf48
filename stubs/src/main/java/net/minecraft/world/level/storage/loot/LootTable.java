// Stand-in for Minecraft's LootTable: pools that each draw weighted entries. An entry's weight
// grows by its quality times the luck; a count may grow with the attacker's Looting (up to one
// more per level) or the tool's Fortune (the game's ore formula).
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class LootTable {
    public static final ResourceKey<Registry<LootTable>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("loot_table"));
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Pool> pools;

    public LootTable(List<Pool> pools) {
        this.pools = List.copyOf(pools);
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        RandomSource random = params.getLevel().getRandom();
        for (Pool pool : pools) {
            // Rolls are a fixed count in this stub, whereas Minecraft's pools draw them from a
            // number provider and add bonus rolls scaled by luck.
            for (int roll = 0; roll < pool.rolls(); roll++) {
                Entry entry = choose(pool.entries().stream().filter(candidate -> candidate.condition().test(params)).toList(), params.getLuck(), random);
                if (entry == null) {
                    continue;
                }
                if (entry.table() != null) {
                    items.addAll(params.getLevel().getServer().reloadableRegistries().getLootTable(entry.table()).getRandomItems(params));
                    continue;
                }
                int count = entry.minCount() + random.nextInt(entry.maxCount() - entry.minCount() + 1);
                count = entry.bonus().apply(count, params, random);
                if (count > 0) {
                    // The stack is added whole even when it exceeds the item's max stack size,
                    // whereas Minecraft splits such stacks.
                    items.add(new ItemStack(entry.item(), count));
                }
            }
        }
        return items;
    }

    /** Puts each drawn stack into a random empty slot of the container. */
    public void fill(Container container, LootParams params, long seed) {
        RandomSource random = RandomSource.create(seed);
        List<Integer> emptySlots = new ArrayList<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).isEmpty()) {
                emptySlots.add(slot);
            }
        }
        // This stub places stacks whole, whereas Minecraft's fill also splits stacks across spare
        // empty slots and shuffles them before placing.
        for (ItemStack stack : getRandomItems(params)) {
            if (emptySlots.isEmpty()) {
                return;
            }
            container.setItem(emptySlots.remove(random.nextInt(emptySlots.size())), stack);
        }
    }

    private static Entry choose(List<Entry> entries, float luck, RandomSource random) {
        int total = 0;
        for (Entry entry : entries) {
            total += entry.weight(luck);
        }
        if (total <= 0) {
            return null;
        }
        int target = random.nextInt(total);
        for (Entry entry : entries) {
            target -= entry.weight(luck);
            if (target < 0) {
                return entry;
            }
        }
        return null;
    }

    public record Pool(int rolls, List<Entry> entries) {
    }

    /** Either an item with a count, or another table to draw from; drawn only where its condition holds. */
    public record Entry(Item item, ResourceKey<LootTable> table, int weight, int quality, int minCount, int maxCount, Bonus bonus,
                        Predicate<LootParams> condition) {
        public static Entry item(Item item, int weight, int minCount, int maxCount, Bonus bonus) {
            return new Entry(item, null, weight, 0, minCount, maxCount, bonus, params -> true);
        }

        public static Entry table(ResourceKey<LootTable> table, int weight, int quality) {
            return new Entry(null, table, weight, quality, 1, 1, Bonus.NONE, params -> true);
        }

        public Entry when(Predicate<LootParams> condition) {
            return new Entry(item, table, weight, quality, minCount, maxCount, bonus, condition);
        }

        private int weight(float luck) {
            return Math.max(0, (int) Math.floor(weight + quality * luck));
        }
    }

    public enum Bonus {
        NONE,
        LOOTING,
        FORTUNE;

        private int apply(int count, LootParams params, RandomSource random) {
            var enchantments = params.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            if (this == LOOTING && params.getOptionalParameter(LootContextParams.ATTACKING_ENTITY) instanceof LivingEntity attacker) {
                int level = EnchantmentHelper.getEnchantmentLevel(enchantments.getOrThrow(Enchantments.LOOTING), attacker);
                return count + (level > 0 ? random.nextInt(level + 1) : 0);
            }
            if (this == FORTUNE && params.getOptionalParameter(LootContextParams.TOOL) instanceof ItemStack tool) {
                int level = EnchantmentHelper.getItemEnchantmentLevel(enchantments.getOrThrow(Enchantments.FORTUNE), tool);
                return count * (Math.max(0, random.nextInt(level + 2) - 1) + 1);
            }
            return count;
        }
    }
}
