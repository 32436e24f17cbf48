package cytalio.tier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class TierTooltipFormatter {
	private static final ChatFormatting POSITIVE_EFFECT_FORMATTING = ChatFormatting.BLUE;
	private static final ChatFormatting NEGATIVE_EFFECT_FORMATTING = ChatFormatting.RED;

	private TierTooltipFormatter() {
	}

	public static Comparator<TierModifier> positiveFirst(TierData.AppliedTier tier) {
		return Comparator.comparing((TierModifier modifier) -> tier.amount(modifier) < 0.0D)
			.thenComparingInt(modifier -> modifierOrder(tier, modifier));
	}

	public static List<TierModifier> sortedModifiers(TierData.AppliedTier tier) {
		return tier.modifiers().stream()
			.sorted(positiveFirst(tier))
			.toList();
	}

	public static List<Component> sortAttributeTooltipSections(List<Component> lines) {
		List<Component> orderedLines = new ArrayList<>();
		List<Component> currentSectionStats = new ArrayList<>();

		for (Component line : lines) {
			if (isAttributeSectionHeader(line)) {
				flushSortedStats(orderedLines, currentSectionStats);
				orderedLines.add(line);
				continue;
			}
			currentSectionStats.add(line);
		}

		flushSortedStats(orderedLines, currentSectionStats);
		return orderedLines;
	}

	private static void flushSortedStats(List<Component> orderedLines, List<Component> currentSectionStats) {
		currentSectionStats.stream()
			.sorted(Comparator.comparing(TierTooltipFormatter::isNegativeTooltipStat))
			.forEach(orderedLines::add);
		currentSectionStats.clear();
	}

	private static boolean isAttributeSectionHeader(Component line) {
		return firstValueMarker(line.getString()) == '\u0000';
	}

	private static boolean isNegativeTooltipStat(Component line) {
		return firstValueMarker(line.getString()) == '-';
	}

	public static Component modifierLine(TierModifier modifier, double amount) {
		if (modifier == TierModifier.FORTUNE_BONUS) {
			return enchantmentLikeLine("Fortune", amount);
		}
		if (modifier == TierModifier.LOOTING_BONUS) {
			return enchantmentLikeLine("Looting", amount);
		}
		if (modifier == TierModifier.LUCK_OF_THE_SEA_BONUS) {
			return enchantmentLikeLine("Luck of the Sea", amount);
		}
		if (modifier == TierModifier.LURE_BONUS) {
			return enchantmentLikeLine("Lure", amount);
		}

		return numericLine(modifier.displayName(), amount, modifier.operation());
	}

	public static Component numericLine(String displayName, double amount, AttributeModifier.Operation operation) {
		String value = switch (operation) {
			case ADD_VALUE -> signedNumber(amount);
			case ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL -> signedPercent(amount);
		};
		return Component.literal(value + " " + displayName).withStyle(formatting(amount));
	}

	public static Component percentLine(String displayName, double amount) {
		return Component.literal(signedPercent(amount) + " " + displayName).withStyle(formatting(amount));
	}

	private static Component enchantmentLikeLine(String enchantmentName, double amount) {
		return Component.literal(sign(amount) + enchantmentName + " " + romanLevel(amount) + " Bonus")
			.withStyle(formatting(amount));
	}

	public static String signedNumber(double value) {
		return sign(value) + compact(Math.abs(value));
	}

	public static String signedPercent(double value) {
		return sign(value) + compact(Math.abs(value) * 100.0D) + "%";
	}

	public static double normalizeRolledAmount(TierModifier modifier, double amount) {
		if (modifier == TierModifier.FORTUNE_BONUS
			|| modifier == TierModifier.LOOTING_BONUS
			|| modifier == TierModifier.LUCK_OF_THE_SEA_BONUS
			|| modifier == TierModifier.LURE_BONUS) {
			return Math.rint(amount);
		}
		return switch (modifier.operation()) {
			case ADD_VALUE -> roundTo(amount, 0.1D);
			case ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL -> roundTo(amount, 0.001D);
		};
	}

	private static double roundTo(double value, double step) {
		double rounded = Math.rint(value / step) * step;
		return Math.abs(rounded) < 0.0000001D ? 0.0D : rounded;
	}

	private static String compact(double value) {
		double rounded = Math.rint(value * 10.0D) / 10.0D;
		if (Math.abs(rounded - Math.rint(rounded)) < 0.0000001D) {
			return String.format(Locale.ROOT, "%.0f", rounded);
		}
		return String.format(Locale.ROOT, "%.1f", rounded);
	}

	private static String romanLevel(double value) {
		return switch (Math.max(1, Math.min(3, Math.abs((int) Math.round(value))))) {
			case 1 -> "I";
			case 2 -> "II";
			default -> "III";
		};
	}

	private static String sign(double value) {
		return value < 0.0D ? "-" : "+";
	}

	private static char firstValueMarker(String line) {
		for (int i = 0; i < line.length(); i++) {
			char current = line.charAt(i);
			if (current == '+' || current == '-') {
				return current;
			}
			if (Character.isDigit(current)) {
				return '+';
			}
		}
		return '\u0000';
	}

	private static ChatFormatting formatting(double value) {
		return value < 0.0D ? NEGATIVE_EFFECT_FORMATTING : POSITIVE_EFFECT_FORMATTING;
	}

	private static int modifierOrder(TierData.AppliedTier tier, TierModifier modifier) {
		List<TierData.ModifierInstance> instances = tier.modifierInstances();
		for (int i = 0; i < instances.size(); i++) {
			if (instances.get(i).modifier() == modifier) {
				return i;
			}
		}
		return Integer.MAX_VALUE;
	}
}
