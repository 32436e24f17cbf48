/*
 * Changes item stacks in two places. In durability loss, the damage amount passes through
 * TierLootAndDurabilityEffects.adjustDurabilityDamage. In the detailed tooltip,
 * addDetailsToTooltip first emits the tier header lines. Then, for tiered stacks only, the
 * consumer given to addAttributeTooltips is swapped for one that records each vanilla line, with
 * an icon, in a buffer. Right after that call, the buffer is taken, the post-attribute tier lines
 * are appended, and the sorted result goes to the real consumer. The two hooks around
 * addAttributeTooltips work as a pair, since the second reads and clears what the first set.
 */
package cytalio.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import cytalio.tier.TierApplicator;
import cytalio.tier.TierData;
import cytalio.tier.TierLootAndDurabilityEffects;
import cytalio.tier.TierTooltipFormatter;
import cytalio.tier.TierTooltipIcons;

@Mixin(ItemStack.class)
public class ItemStackMixin {
	// Collects vanilla attribute lines of tiered items so they can be sorted together with the tier's own lines
	@Unique
	private List<Component> cytalio$attributeTooltipBuffer;

	/**
	 * argsOnly with index 1 picks the first int parameter, the damage amount, and the returned
	 * value replaces it for the rest of the method.
	 */
	@ModifyVariable(method = "processDurabilityChange", at = @At("HEAD"), argsOnly = true, index = 1)
	private int cytalio$adjustDurabilityDamage(int amount, int originalAmount, ServerLevel level, ServerPlayer player) {
		return TierLootAndDurabilityEffects.adjustDurabilityDamage((ItemStack) (Object) this, amount, level.getRandom());
	}

	@Inject(method = "addDetailsToTooltip", at = @At("HEAD"))
	private void cytalio$addTierHeaderBeforeVanillaDetails(Item.TooltipContext context, TooltipDisplay displaySettings, Player player, TooltipFlag type, Consumer<Component> consumer, CallbackInfo callback) {
		ItemStack stack = (ItemStack) (Object) this;
		TierApplicator.tierHeaderTooltipLines(stack).forEach(consumer);
	}

	@ModifyArg(method = "addDetailsToTooltip", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;addAttributeTooltips(Ljava/util/function/Consumer;Lnet/minecraft/world/item/component/TooltipDisplay;Lnet/minecraft/world/entity/player/Player;)V"), index = 0)
	private Consumer<Component> cytalio$addAttributeIcons(Consumer<Component> consumer) {
		ItemStack stack = (ItemStack) (Object) this;

		// Untiered stacks keep the vanilla consumer, and the buffer is nulled so the later hook
		// starts from an empty list instead of reusing lines from an earlier tooltip.
		if (TierData.read(stack).isEmpty()) {
			cytalio$attributeTooltipBuffer = null;
			return consumer;
		}

		cytalio$attributeTooltipBuffer = new ArrayList<>();
		// The lambda reads the field on each call, so lines land in the list created just above
		// while addAttributeTooltips runs.
		return line -> cytalio$attributeTooltipBuffer.add(TierTooltipIcons.withAttributeIcon(stack, line));
	}

	@Inject(method = "addDetailsToTooltip", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;addAttributeTooltips(Ljava/util/function/Consumer;Lnet/minecraft/world/item/component/TooltipDisplay;Lnet/minecraft/world/entity/player/Player;)V", shift = At.Shift.AFTER))
	private void cytalio$addRuntimeStatsAfterVanillaAttributes(Item.TooltipContext context, TooltipDisplay displaySettings, Player player, TooltipFlag type, Consumer<Component> consumer, CallbackInfo callback) {
		ItemStack stack = (ItemStack) (Object) this;
		List<Component> attributeLines = cytalio$attributeTooltipBuffer;
		// Clearing the field before use keeps this tooltip's lines out of the next tooltip built
		// for this stack.
		cytalio$attributeTooltipBuffer = null;
		if (attributeLines == null) {
			attributeLines = new ArrayList<>();
		}

		// Tier lines get the same icon decoration as the buffered vanilla lines before both are
		// sorted together.
		TierApplicator.postAttributeTooltipLines(stack).stream()
			.map(line -> TierTooltipIcons.withAttributeIcon(stack, line))
			.forEach(attributeLines::add);

		// For an untiered stack, vanilla already wrote its attribute lines directly, so only tier
		// lines pass through this sort.
		TierTooltipFormatter.sortAttributeTooltipSections(attributeLines).forEach(consumer);
	}
}
