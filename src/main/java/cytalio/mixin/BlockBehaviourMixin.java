/*
 * Hooks the start of BlockBehaviour.getDrops and edits the loot parameter builder before the
 * method turns it into drops. Running at HEAD matters, because any change to the builder after the
 * loot has been rolled would have no effect.
 */
package cytalio.mixin;

import java.util.List;

import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import cytalio.tier.TierLootAndDurabilityEffects;

@Mixin(BlockBehaviour.class)
public class BlockBehaviourMixin {
	@Inject(method = "getDrops", at = @At("HEAD"))
	private void cytalio$applyFortuneBonus(BlockState state, LootParams.Builder parameters, CallbackInfoReturnable<List<ItemStack>> callback) {
		ItemInstance toolParameter = parameters.getOptionalParameter(LootContextParams.TOOL);
		// Drops without a tool, or with an empty stack, are left alone; the pattern match also
		// skips tool values that are an ItemInstance but not an ItemStack.
		if (!(toolParameter instanceof ItemStack tool) || tool.isEmpty()) {
			return;
		}

		// Swap in a copy of the tool carrying the tier's extra fortune so loot tables see it
		ItemStack virtualTool = TierLootAndDurabilityEffects.withVirtualFortuneBonus(tool, parameters.getLevel());
		// When the helper hands back the very same stack, the builder is not written again.
		if (virtualTool != tool) {
			parameters.withParameter(LootContextParams.TOOL, virtualTool);
		}
	}
}
