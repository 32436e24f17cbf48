/*
 * After the smithing table builds its output, copies a tier from the inputs onto the result
 * through TierInheritance.inheritIfPresent.
 */
package cytalio.mixin;

import net.minecraft.world.inventory.SmithingMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import cytalio.tier.TierInheritance;

@Mixin(SmithingMenu.class)
public class SmithingMenuMixin {

    /**
     * TAIL ensures result slot 0 already holds the freshly built stack before the tier is applied.
     */
    @Inject(method = "createResult", at = @At("TAIL"))
    private void cytalio$inheritTierFromSmithingBase(CallbackInfo info) {
        ForgingScreenHandlerAccessor accessor = (ForgingScreenHandlerAccessor) this;
        TierInheritance.inheritIfPresent(accessor.getResultSlots().getItem(0), accessor.getInputSlots());
    }
}
