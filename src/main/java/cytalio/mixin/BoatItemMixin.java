package cytalio.mixin;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import cytalio.tier.TierData;
import cytalio.tier.TierMovementEffects;

@Mixin(BoatItem.class)
public class BoatItemMixin {
	/** Set on the server when getBoat built the boat that use places, so use leaves other boats alone. */
	@Unique
	private boolean cytalio$boatBuilt;

	/**
	 * Tags the boat entity built from a tiered item. This runs on the server only, and a null
	 * return means no boat was created.
	 */
	@Inject(method = "getBoat", at = @At("RETURN"))
	private void cytalio$tagCreatedBoat(Level world, HitResult hitResult, ItemStack stack, Player player, CallbackInfoReturnable<AbstractBoat> callback) {
		if (world.isClientSide() || callback.getReturnValue() == null) {
			return;
		}

		TierData.read(stack).ifPresent(tier -> TierMovementEffects.tagVehicle(callback.getReturnValue(), tier));
		cytalio$boatBuilt = true;
	}

	/**
	 * Placement through use: once the action was consumed and getBoat did not build the boat, the
	 * nearest boat around the player is tagged with the held item's tier.
	 */
	@Inject(method = "use", at = @At("RETURN"))
	private void cytalio$tagPlacedBoat(Level world, Player user, InteractionHand hand, CallbackInfoReturnable<InteractionResult> callback) {
		if (world.isClientSide()) {
			return;
		}
		boolean boatBuilt = cytalio$boatBuilt;
		cytalio$boatBuilt = false;
		if (boatBuilt || !callback.getReturnValue().consumesAction()) {
			return;
		}

		TierData.read(user.getItemInHand(hand))
			.ifPresent(tier -> TierMovementEffects.tagNearestVehicle(user, AbstractBoat.class, tier));
	}
}
