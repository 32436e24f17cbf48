/*
 * Sends a chat breakdown of a tier roll to the player when a debug switch is on. It shows a header
 * with the roll source, the item id and the colored tier name, then each trace line, then each
 * resulting modifier with its amount. The switch is one static flag shared by every caller.
 */
package cytalio.tier;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class TierDebugChat {
	/**
	 * Defaults to false, so logging stays off until setEnabled(true) is called.
	 */
	private static boolean enabled;

	private TierDebugChat() {
	}

	public static boolean enabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static void logRoll(Player player, TierRollSource source, ItemStack stack, TierGenerationRules.GeneratedTier generatedTier) {
		// Returns silently when logging is disabled or there is no player, so callers may pass a
		// null player.
		if (!enabled || player == null) {
			return;
		}

		String itemId = stack.isEmpty()
				? "empty"
				: BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
		player.sendSystemMessage(Component.literal("[Tier IT Roll] ")
				.withStyle(ChatFormatting.DARK_AQUA)
				.append(Component.literal(source.name().toLowerCase(Locale.ROOT) + " ").withStyle(ChatFormatting.GRAY))
				.append(Component.literal(itemId).withStyle(ChatFormatting.YELLOW))
				.append(Component.literal(" -> ").withStyle(ChatFormatting.GRAY))
				.append(Component.literal(generatedTier.tier().displayName()).withStyle(generatedTier.tier().formatting())));
		for (String line : generatedTier.trace()) {
			player.sendSystemMessage(Component.literal("  " + line).withStyle(ChatFormatting.DARK_GRAY));
		}
		for (TierData.ModifierInstance modifier : generatedTier.modifiers()) {
			player.sendSystemMessage(Component.literal("  result ")
					.withStyle(ChatFormatting.GRAY)
					.append(Component.literal(modifier.modifier().name()).withStyle(ChatFormatting.AQUA))
					.append(Component.literal(" amount=" + format(modifier.amount())).withStyle(modifier.amount() < 0.0D ? ChatFormatting.RED : ChatFormatting.BLUE)));
		}
	}

	/**
	 * Locale.ROOT keeps '.' as the decimal separator; four places are used, so 0.125 becomes
	 * "0.1250".
	 */
	private static String format(double value) {
		return String.format(Locale.ROOT, "%.4f", value);
	}
}
