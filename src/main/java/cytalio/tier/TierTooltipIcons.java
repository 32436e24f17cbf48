/*
 * Puts an icon glyph in front of attribute tooltip lines of tiered items. The icon is drawn with a
 * dedicated font. Both public methods read the tier from the stack and leave input untouched when
 * there is no tier or its group is not in the icon list. One wraps a line consumer, the other
 * decorates a single line. The glyph is picked first by group, then by lowercase substring matches
 * on the line text. An empty glyph leaves the line as it was.
 */
package cytalio.tier;

import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class TierTooltipIcons {
	/**
	 * The glyph characters render only with this font, not the default one.
	 */
	private static final FontDescription ICON_FONT = new FontDescription.Resource(
		Identifier.fromNamespaceAndPath("tier-it", "attribute_icons")
	);

	private TierTooltipIcons() {
	}

	/**
	 * The tier is read once here, and its group is reused for every line passed to the returned
	 * consumer. Without a qualifying tier, the delegate itself is returned.
	 */
	public static Consumer<Component> wrapAttributeTooltipConsumer(ItemStack stack, Consumer<Component> delegate) {
		Optional<TierData.AppliedTier> tier = TierData.read(stack);
		if (tier.isEmpty() || !usesAttributeIcons(tier.get())) {
			return delegate;
		}
		return component -> delegate.accept(withAttributeIcon(tier.get().group(), component));
	}

	public static Component withAttributeIcon(ItemStack stack, Component component) {
		Optional<TierData.AppliedTier> tier = TierData.read(stack);
		if (tier.isEmpty() || !usesAttributeIcons(tier.get())) {
			return component;
		}
		return withAttributeIcon(tier.get().group(), component);
	}

	/**
	 * SUIT has no branch of its own in glyphFor, so it falls through to the armor matcher. Groups
	 * not listed here never get icons.
	 */
	private static boolean usesAttributeIcons(TierData.AppliedTier tier) {
		return tier.group() == TierItemGroup.SUIT
			|| tier.group() == TierItemGroup.MOUNT_ARMOR
			|| tier.group() == TierItemGroup.WEAPONS_MELEE
			|| tier.group() == TierItemGroup.TOOLS
			|| tier.group() == TierItemGroup.SIMPLE_TOOLS
			|| tier.group() == TierItemGroup.WEAPONS_DISTANCE
			|| tier.group() == TierItemGroup.MOUNT_GEAR
			|| tier.group() == TierItemGroup.HARNESS
			|| tier.group() == TierItemGroup.MOVEMENT
			|| tier.group() == TierItemGroup.SHIELD;
	}

	/**
	 * Builds a new component holding the glyph, a space and a copy of the original line, so the
	 * original is left unchanged.
	 */
	private static Component withAttributeIcon(TierItemGroup group, Component component) {
		String glyph = glyphFor(group, component);
		if (glyph.isEmpty()) {
			return component;
		}
		return Component.empty()
			.append(Component.literal(glyph).withStyle(style -> style.withFont(ICON_FONT)))
			.append(Component.literal(" "))
			.append(component.copy());
	}

	private static String glyphFor(TierItemGroup group, Component component) {
		// Lowercasing makes every match case-insensitive. For example, "+2 Armor Toughness"
		// becomes "+2 armor toughness".
		String line = component.getString().toLowerCase(Locale.ROOT);

		if (group == TierItemGroup.WEAPONS_MELEE) {
			return weaponGlyphFor(line);
		}
		if (group == TierItemGroup.TOOLS) {
			return toolGlyphFor(line);
		}
		if (group == TierItemGroup.SIMPLE_TOOLS) {
			return toolGlyphFor(line);
		}
		if (group == TierItemGroup.WEAPONS_DISTANCE) {
			return rangedGlyphFor(line);
		}
		if (group == TierItemGroup.MOUNT_GEAR || group == TierItemGroup.HARNESS || group == TierItemGroup.MOVEMENT) {
			return movementGlyphFor(line);
		}
		if (group == TierItemGroup.MOUNT_ARMOR) {
			return mountArmorGlyphFor(line);
		}
		if (group == TierItemGroup.SHIELD) {
			return shieldGlyphFor(line);
		}

		// Any group that reaches this point, such as SUIT, uses the armor matcher.
		return armorGlyphFor(line);
	}

	private static String armorGlyphFor(String line) {
		// Order matters here, because "armor toughness" also contains "armor". Checking it after
		// the plain "armor" test would give toughness lines the armor glyph.
		if (line.contains("armor toughness")) {
			return "\uE202";
		}
		if (line.contains("knockback resistance")) {
			return "\uE203";
		}
		// The bare "speed" test catches any line that mentions speed.
		if (line.contains("movement speed") || line.contains("speed")) {
			return "\uE204";
		}
		if (line.contains("max health")) {
			return "\uE205";
		}
		if (line.contains("armor")) {
			return "\uE201";
		}
		return "";
	}

	private static String weaponGlyphFor(String line) {
		if (line.contains("attack damage")) {
			return "\uE211";
		}
		if (line.contains("attack speed")) {
			return "\uE212";
		}
		if (line.contains("entity interaction range")) {
			return "\uE213";
		}
		if (line.contains("attack knockback")) {
			return "\uE214";
		}
		if (line.contains("sweeping damage")) {
			return "\uE215";
		}
		return "";
	}

	private static String toolGlyphFor(String line) {
		if (line.contains("block break speed")) {
			return "\uE221";
		}
		if (line.contains("mining efficiency")) {
			return "\uE222";
		}
		if (line.contains("block interaction range")) {
			return "\uE223";
		}
		if (line.contains("durability")) {
			return "\uE224";
		}
		// Both words are required so that it matches the enchantment-style line from
		// TierTooltipFormatter. For example, "+Fortune II Bonus" lowercased contains both.
		if (line.contains("fortune") && line.contains("bonus")) {
			return "\uE225";
		}
		return "";
	}

	private static String rangedGlyphFor(String line) {
		if (line.contains("projectile power")) {
			return "\uE231";
		}
		if (line.contains("projectile speed")) {
			return "\uE232";
		}
		// Matches lines like "+Looting I Bonus" in the same way as the fortune check.
		if (line.contains("looting") && line.contains("bonus")) {
			return "\uE233";
		}
		return "";
	}

	private static String movementGlyphFor(String line) {
		if (line.contains("mount speed")) {
			return "\uE241";
		}
		if (line.contains("mount jump")) {
			return "\uE242";
		}
		if (line.contains("max speed")) {
			return "\uE243";
		}
		if (line.contains("acceleration")) {
			return "\uE244";
		}
		return "";
	}

	private static String mountArmorGlyphFor(String line) {
		// Toughness is again checked before plain armor for the same substring reason.
		if (line.contains("armor toughness")) {
			return "\uE252";
		}
		if (line.contains("max health")) {
			return "\uE253";
		}
		if (line.contains("armor")) {
			return "\uE251";
		}
		return "";
	}

	/**
	 * Shields reuse the armor glyphs for health, speed and armor, and have their own durability
	 * glyph. With no toughness check, an "armor toughness" line gets the plain armor glyph.
	 */
	private static String shieldGlyphFor(String line) {
		if (line.contains("durability")) {
			return "\uE261";
		}
		if (line.contains("max health")) {
			return "\uE205";
		}
		if (line.contains("movement speed") || line.contains("speed")) {
			return "\uE204";
		}
		if (line.contains("armor")) {
			return "\uE201";
		}
		return "";
	}
}
