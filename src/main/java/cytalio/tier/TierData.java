/*
 * Stores and loads an item's tier, item group, optional archetype and modifier list under one key
 * of the stack's custom data component. write always emits compound modifier entries that carry
 * both a name and an amount. read accepts those, or a list of bare names, and fills any missing
 * amount with the tier default. An unknown tier, group or modifier name makes read return empty
 * rather than a partial result. AppliedTier is the value passed between them: it normalizes its
 * list and archetype on construction and sums amounts per modifier on lookup.
 */
package cytalio.tier;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class TierData {
	private static final String ROOT_KEY = "tier_it";
	private static final String TIER_KEY = "tier";
	private static final String GROUP_KEY = "group";
	private static final String ARCHETYPE_KEY = "archetype";
	private static final String MODIFIERS_KEY = "modifiers";
	private static final String MODIFIER_KEY = "modifier";
	private static final String AMOUNT_KEY = "amount";

	private TierData() {
	}

	public static boolean hasTier(ItemStack stack) {
		return read(stack).isPresent();
	}

	/**
	 * Returns empty when the entry is absent, or when the stored tier, group or modifier name matches
	 * no enum constant; valueOf rejects both unknown names and the "" fallback.
	 */
	public static Optional<AppliedTier> read(ItemStack stack) {
		CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		CompoundTag customTag = customData.copyTag();
		if (!customTag.contains(ROOT_KEY)) {
			return Optional.empty();
		}

		// If the key holds something other than a compound, the empty fallback makes the tier
		// lookup below fail, so read still returns empty.
		CompoundTag root = customTag.getCompoundOrEmpty(ROOT_KEY);
		// Every enum or modifier lookup failure below surfaces as IllegalArgumentException, which
		// the catch turns into an empty result.
		try {
			Tier tier = Tier.valueOf(root.getStringOr(TIER_KEY, ""));
			TierItemGroup group = TierItemGroup.valueOf(root.getStringOr(GROUP_KEY, ""));
			// A blank or whitespace-only archetype is treated as absent, the same normalization
			// the AppliedTier constructor applies.
			Optional<String> archetype = root.getString(ARCHETYPE_KEY)
					.map(String::trim)
					.filter(value -> !value.isBlank());
			ListTag modifierList = root.getListOrEmpty(MODIFIERS_KEY);
			List<ModifierInstance> modifiers = new ArrayList<>();

			// Elements that are not compounds are skipped here, but a single compound with an
			// unknown modifier name aborts the whole read.
			for (int i = 0; i < modifierList.size(); i++) {
				Optional<CompoundTag> maybeModifierData = modifierList.getCompound(i);
				if (maybeModifierData.isPresent()) {
					CompoundTag modifierData = maybeModifierData.get();
					String modifierName = modifierData.getStringOr(MODIFIER_KEY, "");
					TierModifier modifier = TierModifier.fromSerializedName(modifierName).orElseThrow(IllegalArgumentException::new);
					// Entries without an amount still load, taking the tier's default for that
					// modifier name.
					double amount = modifierData.getDouble(AMOUNT_KEY)
							.orElseGet(() -> TierModifier.defaultAmountForSerializedName(modifierName, tier));
					modifiers.add(new ModifierInstance(modifier, amount));
				}
			}

			// If no compound entries were produced, the same list is read again as bare modifier
			// names, each given its tier default. An empty list stays empty.
			if (modifiers.isEmpty()) {
				for (int i = 0; i < modifierList.size(); i++) {
					String modifierName = modifierList.getStringOr(i, "");
					TierModifier modifier = TierModifier.fromSerializedName(modifierName).orElseThrow(IllegalArgumentException::new);
					modifiers.add(new ModifierInstance(modifier, TierModifier.defaultAmountForSerializedName(modifierName, tier)));
				}
			}

			return Optional.of(new AppliedTier(tier, group, List.copyOf(modifiers), archetype));
		} catch (IllegalArgumentException exception) {
			return Optional.empty();
		}
	}

	/**
	 * Replaces the whole tier entry, so earlier tier data on the stack is overwritten while other
	 * custom data keys are kept.
	 */
	public static void write(ItemStack stack, AppliedTier appliedTier) {
		CustomData.update(DataComponents.CUSTOM_DATA, stack, nbt -> {
			CompoundTag root = new CompoundTag();
			root.putString(TIER_KEY, appliedTier.tier().name());
			root.putString(GROUP_KEY, appliedTier.group().name());
			appliedTier.archetype().ifPresent(value -> root.putString(ARCHETYPE_KEY, value));
			ListTag modifiers = new ListTag();
			for (ModifierInstance modifier : appliedTier.modifierInstances()) {
				CompoundTag modifierData = new CompoundTag();
				modifierData.putString(MODIFIER_KEY, modifier.modifier().name());
				modifierData.putDouble(AMOUNT_KEY, modifier.amount());
				modifiers.add(modifierData);
			}
			root.put(MODIFIERS_KEY, modifiers);
			nbt.put(ROOT_KEY, root);
		});
	}

	/**
	 * Removes only the tier entry and leaves the rest of the custom data in place.
	 */
	static void clear(ItemStack stack) {
		CustomData.update(DataComponents.CUSTOM_DATA, stack, nbt -> nbt.remove(ROOT_KEY));
	}

	/**
	 * The same modifier may appear in several instances; AppliedTier.amount sums them.
	 */
	public record ModifierInstance(TierModifier modifier, double amount) {
	}

	public record AppliedTier(Tier tier, TierItemGroup group, List<ModifierInstance> modifierInstances, Optional<String> archetype) {
		public AppliedTier(Tier tier, TierItemGroup group, List<ModifierInstance> modifierInstances) {
			this(tier, group, modifierInstances, Optional.empty());
		}

		/**
		 * Every instance, however it is built, holds an immutable copy of the list and an
		 * archetype that is trimmed, with blank values dropped.
		 */
		public AppliedTier {
			modifierInstances = List.copyOf(modifierInstances);
			archetype = archetype.map(String::trim).filter(value -> !value.isBlank());
		}

		/**
		 * Each bare modifier gets its default amount for the given tier.
		 */
		public static AppliedTier fromLegacyModifiers(Tier tier, TierItemGroup group, List<TierModifier> modifiers) {
			return new AppliedTier(
					tier,
					group,
					modifiers.stream().map(modifier -> new ModifierInstance(modifier, modifier.amount(tier))).toList()
			);
		}

		/**
		 * For example, the archetype "heavy_blade" yields the tier's display name followed by
		 * "Heavy Blade".
		 */
		public String displayName() {
			return archetype
					.map(value -> tier.displayName() + " " + displayArchetype(value))
					.orElse(tier.displayName());
		}

		/**
		 * Duplicate modifiers collapse into one entry, kept in first-seen order.
		 */
		public List<TierModifier> modifiers() {
			return modifierInstances.stream()
					.map(ModifierInstance::modifier)
					.distinct()
					.toList();
		}

		/**
		 * When the summed amount is exactly 0.0, whether because the modifier is not listed or
		 * because its entries add up to zero, the tier default is returned instead; for example,
		 * entries of 0.5 and -0.5 give the default.
		 */
		public double amount(TierModifier modifier) {
			double amount = modifierInstances.stream()
					.filter(instance -> instance.modifier() == modifier)
					.mapToDouble(ModifierInstance::amount)
					.sum();
			return amount == 0.0D ? modifier.amount(tier) : amount;
		}

		/**
		 * Splits on both '-' and '_', upper-cases the first letter of each part and lower-cases
		 * the rest, then joins with spaces, so "DIAMOND-edge" becomes "Diamond Edge". Input with
		 * no nonblank parts, such as "__", is returned unchanged.
		 */
		private static String displayArchetype(String value) {
			String[] parts = value.replace('-', '_').split("_");
			StringBuilder builder = new StringBuilder();
			for (String part : parts) {
				if (part.isBlank()) {
					continue;
				}

				if (!builder.isEmpty()) {
					builder.append(' ');
				}

				builder.append(Character.toUpperCase(part.charAt(0)));
				if (part.length() > 1) {
					builder.append(part.substring(1).toLowerCase(Locale.ROOT));
				}
			}
			return builder.isEmpty() ? value : builder.toString();
		}
	}
}
