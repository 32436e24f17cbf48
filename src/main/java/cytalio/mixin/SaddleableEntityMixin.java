/*
 * When a pig or strider is about to take a saddle, passes the mount and the saddle stack to
 * TierMovementEffects so the mount's tiered movement effects match that saddle.
 */
package cytalio.mixin;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import cytalio.tier.TierMovementEffects;

/** Updates an existing mount's tiered movement effects when it is saddled. */
@Mixin({Pig.class, Strider.class})
public class SaddleableEntityMixin {

    // HEAD runs before the vanilla equipSaddle body, while the saddle stack is still the one that
    // was passed in.
    @Inject(method = "equipSaddle", at = @At("HEAD"))
    private void cytalio$synchronizeTieredSaddleOnSaddle(
            ItemStack stack, SoundSource soundCategory, CallbackInfo info
    ) {
        // The final true flag is passed unchanged to synchronizeSaddleableMount.
        TierMovementEffects.synchronizeSaddleableMount((LivingEntity) (Object) this, stack, true);
    }
}
