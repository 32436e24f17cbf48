/*
 * Settles the tier of the 2x2 inventory crafting result on the server just before a shift-click
 * moves it out.
 */
package cytalio.mixin;

import java.util.random.RandomGenerator;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import cytalio.tier.TierInheritance;
import cytalio.tier.TierRollSource;

/** Crafting-table output tier rule for the 2x2 player inventory crafting grid. */
@Mixin(InventoryMenu.class)
public class PlayerScreenHandlerMixin {

    /**
     * HEAD runs before the result stack leaves the result slot, so the tier is written onto the
     * stack that the player actually receives.
     */
    @Inject(method = "quickMoveStack", at = @At("HEAD"))
    private void cytalio$applyTierBeforeQuickMove(Player player, int slotIndex, CallbackInfoReturnable<ItemStack> info) {
        // Other slot indexes and client-side calls are ignored, so the tier is only decided on the
        // server.
        if (slotIndex != InventoryMenu.RESULT_SLOT || player.level().isClientSide()) return;

        // The slot is read through the AbstractContainerMenu view of this menu, so the index is
        // the menu-wide slot index.
        Slot resultSlot = ((AbstractContainerMenu) (Object) this).slots.get(slotIndex);
        if (!resultSlot.hasItem()) return;

        // The result stack, the current craft grid contents, the CRAFTING source, a default random
        // generator and the player are passed on for TierInheritance to resolve.
        TierInheritance.inheritOrRollCrafted(
                resultSlot.getItem(),
                ((AbstractCraftingMenuAccessor) this).getCraftSlots(),
                TierRollSource.CRAFTING,
                RandomGenerator.getDefault(),
                player
        );
    }
}
