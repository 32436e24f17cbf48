/*
 * On the server, before a shift-click moves the crafted result out of a crafting table menu, gives
 * that result stack a tier. It calls TierInheritance.inheritOrRollCrafted with the crafting grid,
 * which it reads through AbstractCraftingMenuAccessor.
 */
package cytalio.mixin;

import java.util.random.RandomGenerator;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import cytalio.tier.TierInheritance;
import cytalio.tier.TierRollSource;

@Mixin(CraftingMenu.class)
public class CraftingScreenHandlerMixin {
	@Inject(method = "quickMoveStack", at = @At("HEAD"))
	private void cytalio$applyTierBeforeQuickMove(Player player, int slotIndex, CallbackInfoReturnable<ItemStack> callback) {
		// Slot 0 is the crafting result slot
		if (slotIndex != 0 || player.level().isClientSide()) {
			// The client returns early, so the tier is decided only on the server.
			return;
		}

		Slot slot = ((AbstractContainerMenu) (Object) this).slots.get(slotIndex);
		if (!slot.hasItem()) {
			return;
		}

		// The slot's own stack is passed, so whatever the call changes on it is what
		// quickMoveStack then moves.
		TierInheritance.inheritOrRollCrafted(
			slot.getItem(),
			((AbstractCraftingMenuAccessor) this).getCraftSlots(),
			TierRollSource.CRAFTING,
			RandomGenerator.getDefault(),
			player
		);
	}
}
