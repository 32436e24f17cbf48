package cytalio.mixin;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import cytalio.tier.TierLootAndDurabilityEffects;

/** Mob loot reads the attacker's Looting here, so the weapon pushed during a death raises it. */
@Mixin(EnchantmentHelper.class)
public class EnchantmentHelperMixin {

    /**
     * Runs at RETURN, so the tier's bonus builds on the vanilla level; outside a death no weapon
     * is pushed and the level passes unchanged.
     */
    @Inject(method = "getEnchantmentLevel", at = @At("RETURN"), cancellable = true)
    private static void cytalio$applyLootingBonus(Holder<Enchantment> enchantment, LivingEntity entity, CallbackInfoReturnable<Integer> callback) {
        callback.setReturnValue(TierLootAndDurabilityEffects.effectiveLootingLevel(enchantment, callback.getReturnValue()));
    }
}
