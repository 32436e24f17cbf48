package cytalio.mixin;

import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import cytalio.tier.TierMovementEffects;

/** Pushes a tiered boat after each tick in which a paddle rows, as the server tick skips boats. */
@Mixin(AbstractBoat.class)
public class AbstractBoatMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void cytalio$boostTieredBoat(CallbackInfo info) {
        AbstractBoat boat = (AbstractBoat) (Object) this;
        TierMovementEffects.boostBoatVelocity(boat, boat.getPaddleState(0) || boat.getPaddleState(1));
    }
}
