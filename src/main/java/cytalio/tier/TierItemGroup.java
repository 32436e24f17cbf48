/*
 * Sorts an item stack into a tier item group by running checks in a fixed order, where the first
 * match wins. Tags and item classes are checked first, then substrings of the item's registry
 * path, and finally the equippable armor slot. Empty stacks and unmatched items give an empty
 * result. Each constant also carries a display label.
 */
package cytalio.tier;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.equipment.Equippable;

public enum TierItemGroup {
	WEAPONS_MELEE("Melee Weapon"),
	WEAPONS_DISTANCE("Distance Weapon"),
	TOOLS("Tool"),
	FISHING_ROD("Fishing Rod"),
	SIMPLE_TOOLS("Simple Tool"),
	SHIELD("Shield"),
	SUIT("Suit"),
	MOUNT_GEAR("Mount Gear"),
	MOUNT_ARMOR("Mount Armor"),
	HARNESS("Harness"),
	MOVEMENT("Movement");

	private final String displayName;

	TierItemGroup(String displayName) {
		this.displayName = displayName;
	}

	public String displayName() {
		return this.displayName;
	}

	public static Optional<TierItemGroup> find(ItemStack stack) {
		if (stack.isEmpty()) {
			return Optional.empty();
		}

		Item item = stack.getItem();
		// Because the checks run in order, an item matched here can never reach a later group,
		// even when a later check would also match it.
		if (stack.is(ItemTags.SWORDS) || stack.is(ItemTags.SPEARS) || item instanceof TridentItem || item instanceof MaceItem || itemNameContains(item, "spear")) {
			return Optional.of(WEAPONS_MELEE);
		}
		if (item instanceof BowItem || item instanceof CrossbowItem) {
			return Optional.of(WEAPONS_DISTANCE);
		}
		if (stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.AXES) || stack.is(ItemTags.HOES)
				|| item instanceof ShovelItem || item instanceof HoeItem || item instanceof AxeItem || item instanceof ShearsItem) {
			return Optional.of(TOOLS);
		}
		// Also matches items whose registry path contains "fishing_rod" even when they are not a
		// FishingRodItem.
		if (item instanceof FishingRodItem || itemNameContains(item, "fishing_rod")) {
			return Optional.of(FISHING_ROD);
		}
		if (itemNameContains(item, "flint_and_steel") || itemNameContains(item, "brush")) {
			return Optional.of(SIMPLE_TOOLS);
		}
		if (itemNameContains(item, "shield")) {
			return Optional.of(SHIELD);
		}
		if (itemNameContains(item, "harness")) {
			return Optional.of(HARNESS);
		}
		// These path checks run before isArmor, so an equippable "iron_horse_armor" becomes
		// MOUNT_ARMOR rather than SUIT.
		if (itemNameContains(item, "horse_armor")
				|| itemNameContains(item, "nautilus_armor")
				|| itemNameContains(item, "wolf_armor")) {
			return Optional.of(MOUNT_ARMOR);
		}
		if (itemNameContains(item, "saddle")) {
			return Optional.of(MOUNT_GEAR);
		}
		if (itemNameContains(item, "boat") || itemNameContains(item, "raft")) {
			return Optional.of(MOVEMENT);
		}
		if (isArmor(stack)) {
			return Optional.of(SUIT);
		}

		return Optional.empty();
	}

	private static boolean isArmor(ItemStack stack) {
		// Only the head, chest, legs and feet slots count, and items without an equippable
		// component are never SUIT.
		Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
		if (equippable == null) {
			return false;
		}

		return switch (equippable.slot()) {
			case HEAD, CHEST, LEGS, FEET -> true;
			default -> false;
		};
	}

	private static boolean itemNameContains(Item item, String needle) {
		// Matches the substring anywhere in the lower-cased path and ignores the namespace, so
		// "my_spear_tip" would count as "spear".
		return BuiltInRegistries.ITEM.getKey(item).getPath().toLowerCase(Locale.ROOT).contains(needle);
	}
}
