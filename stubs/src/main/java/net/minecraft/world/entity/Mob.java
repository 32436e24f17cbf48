// Stand-in for Minecraft's Mob: a spawned creature that gets its spawn equipment, which is then
// enchanted.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** The spawn steps: equipment, then its enchantments. */
    public void finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty) {
        RandomSource random = level.getLevel().getRandom();
        populateDefaultEquipmentSlots(random, difficulty);
        populateDefaultEquipmentEnchantments(level, random, difficulty);
    }

    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        for (Map.Entry<EquipmentSlot, Item> entry : getType().spawnEquipment().entrySet()) {
            setItemSlot(entry.getKey(), new ItemStack(entry.getValue()));
        }
    }

    /** The stand-in enchants nothing. */
    protected void populateDefaultEquipmentEnchantments(ServerLevelAccessor level, RandomSource random, DifficultyInstance difficulty) {
    }
}
