package cytalio.mixin;

import java.util.random.RandomGenerator;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

import cytalio.tier.TierApplicator;
import cytalio.tier.TierRollSource;

/** Gives generated container loot, such as chest loot, its LOOT tier roll per sources/loot.json. */
@Mixin(LootTable.class)
public class LootTableMixin {

    /**
     * Each stack is rolled as it goes into its slot. Untierable and already tiered stacks are left
     * as they are by applyRandom.
     */
    @ModifyArg(method = "fill", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/Container;setItem(ILnet/minecraft/world/item/ItemStack;)V"), index = 1)
    private ItemStack cytalio$rollLootTier(ItemStack stack) {
        TierApplicator.applyRandom(stack, TierRollSource.LOOT, RandomGenerator.getDefault());
        return stack;
    }
}
