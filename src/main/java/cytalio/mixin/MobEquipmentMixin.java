/*
 * Runs the tier equipment rules on a mob right after it receives its spawn equipment and
 * enchantments.
 */
package cytalio.mixin;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import cytalio.tier.TierMobEquipmentRules;

/** Applies the rarity rules to the hand/armour that monsters actually spawn with. */
@Mixin(Mob.class)
public class MobEquipmentMixin {

    /**
     * Injecting at TAIL means the rules see the hand and armour items after equipment selection
     * and enchanting have already run.
     */
    @Inject(method = "populateDefaultEquipmentEnchantments", at = @At("TAIL"))
    private void cytalio$applyTierToSpawnEquipment(
            ServerLevelAccessor level, RandomSource random, DifficultyInstance localDifficulty, CallbackInfo info) {
        // The double cast is needed because the mixin class itself is not a Mob at compile time;
        // it becomes one when merged.
        TierMobEquipmentRules.applyToMob((Mob) (Object) this, random);
    }
}
