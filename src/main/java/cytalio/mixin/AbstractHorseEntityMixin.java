/*
 * Keeps a horse-like mount's saddle tier in step with its saddle slot by calling
 * TierMovementEffects.synchronizeSaddleableMount at the end of inventory creation, of save loading
 * and of every tick. All three hooks share one helper, which passes the SADDLE slot item and
 * whether the horse reports itself saddled.
 */
package cytalio.mixin;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.level.storage.ValueInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import cytalio.tier.TierMovementEffects;

@Mixin(AbstractHorse.class)
public class AbstractHorseEntityMixin {
	@Inject(method = "createInventory", at = @At("TAIL"))
	private void cytalio$synchronizeSaddleTierOnInventoryCreate(CallbackInfo callback) {
		cytalio$synchronizeSaddleTier();
	}

	@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void cytalio$synchronizeSaddleTierOnLoad(ValueInput view, CallbackInfo callback) {
		cytalio$synchronizeSaddleTier();
	}

	@Inject(method = "tick", at = @At("TAIL"))
	private void cytalio$synchronizeSaddleTierOnTick(CallbackInfo callback) {
		// Because this runs each tick, a saddle change made between ticks is picked up on the next
		// one.
		cytalio$synchronizeSaddleTier();
	}

	private void cytalio$synchronizeSaddleTier() {
		AbstractHorse horse = (AbstractHorse) (Object) this;
		TierMovementEffects.synchronizeSaddleableMount(horse, horse.getItemBySlot(EquipmentSlot.SADDLE), horse.isSaddled());
	}
}
