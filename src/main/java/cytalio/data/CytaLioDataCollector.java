/*
 * Writes a snapshot of the registered items and attributes to disk. The item and attribute
 * registries are read into records. Items are sorted into coarse groups by class, tags, equippable
 * slot and name. The result is saved twice, as pretty-printed JSON through Gson and as a Markdown
 * summary. collect builds the Snapshot once and hands the same object to both writers, so both
 * files describe the same data; defaultOutputDirectory only suggests where to put them.
 */
package cytalio.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.Equippable;

import cytalio.CytaLio;

public final class CytaLioDataCollector {
	/**
	 * HTML escaping is off so strings such as <unregistered> are written literally rather than as
	 * unicode escapes.
	 */
	private static final Gson GSON = new GsonBuilder()
		.setPrettyPrinting()
		.disableHtmlEscaping()
		.create();

	private CytaLioDataCollector() {
	}

	public static void collect(Path outputDirectory) {
		try {
			// Directories are created first so a missing output path does not fail the writes;
			// JSON is written before Markdown, so a failed JSON write stops before the summary is
			// produced.
			Files.createDirectories(outputDirectory);
			Snapshot snapshot = createSnapshot();
			writeJson(outputDirectory.resolve("minecraft-1.21.1-tier-it-snapshot.json"), snapshot);
			writeMarkdown(outputDirectory.resolve("minecraft-1.21.1-tier-it-summary.md"), snapshot);
			CytaLio.LOGGER.info("Tier IT data snapshot written to {}", outputDirectory.toAbsolutePath());
		} catch (IOException exception) {
			// IO failures are rethrown unchecked, so callers need no throws clause but a failed
			// write still stops them.
			throw new IllegalStateException("Failed to write Tier IT data snapshot", exception);
		}
	}

	public static Path defaultOutputDirectory() {
		Path workingDirectory = Path.of("").toAbsolutePath().normalize();
		Path fileName = workingDirectory.getFileName();
		Path parent = workingDirectory.getParent();

		// Example: a working directory of /proj/build/datagen yields /proj/build/tier-it-data, and
		// any other directory such as /proj yields /proj/build/tier-it-data as well.
		if (fileName != null && parent != null && "datagen".equals(fileName.toString()) && "build".equals(parent.getFileName().toString())) {
			return parent.resolve("tier-it-data");
		}

		return workingDirectory.resolve("build").resolve("tier-it-data");
	}

	private static Snapshot createSnapshot() {
		List<ItemInfo> items = new ArrayList<>();
		// TreeMap keeps group names in alphabetical order, which fixes the order of the Markdown
		// group list.
		Map<String, Integer> groupCounts = new TreeMap<>();

		for (Identifier id : BuiltInRegistries.ITEM.keySet()) {
			Item item = BuiltInRegistries.ITEM.getValue(id);
			// Each item is described by its default stack, so components and modifiers are those
			// the item starts with.
			ItemStack stack = item.getDefaultInstance();
			List<String> groups = groupsFor(id, stack);
			for (String group : groups) {
				// A count goes up once per entry in the item's group list, so an item in two
				// groups counts in both.
				groupCounts.merge(group, 1, Integer::sum);
			}

			items.add(new ItemInfo(
				id.toString(),
				item.getClass().getName(),
				groups,
				stack.getMaxStackSize(),
				stack.isDamageableItem(),
				stack.getMaxDamage(),
				componentSummary(stack),
				attributeModifiers(stack)
			));
		}

		// Sorting by the id string gives both files an order by namespaced id, e.g.
		// minecraft:acacia_boat before minecraft:apple.
		items.sort(Comparator.comparing(ItemInfo::id));

		List<AttributeInfo> attributes = new ArrayList<>();
		for (Identifier id : BuiltInRegistries.ATTRIBUTE.keySet()) {
			Attribute attribute = BuiltInRegistries.ATTRIBUTE.getValue(id);
			attributes.add(new AttributeInfo(
				id.toString(),
				attribute.getDescriptionId(),
				attribute.getDefaultValue(),
				attribute.isClientSyncable()
			));
		}

		attributes.sort(Comparator.comparing(AttributeInfo::id));
		return new Snapshot("1.21.1", items, attributes, groupCounts);
	}

	private static List<String> groupsFor(Identifier id, ItemStack stack) {
		List<String> groups = new ArrayList<>();
		Item item = stack.getItem();
		String path = id.getPath();
		String className = item.getClass().getSimpleName().toLowerCase(Locale.ROOT);

		// The checks are independent rather than else-if, so one item can collect several groups;
		// an axe lands in weapons_melee and tools.
		if (stack.is(ItemTags.SWORDS) || item instanceof TridentItem || item instanceof MaceItem) {
			groups.add("weapons_melee");
		}

		if (item instanceof AxeItem) {
			groups.add("weapons_melee");
			groups.add("tools");
		}

		if (item instanceof BowItem || item instanceof CrossbowItem) {
			groups.add("weapons_distance");
		}

		if (stack.is(ItemTags.PICKAXES) || item instanceof ShovelItem || item instanceof ShearsItem) {
			groups.add("tools");
		}

		Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
		// Example: an equippable on the HEAD slot adds suit and suit_head, while equippables for
		// hand or other slots add nothing here.
		if (equippable != null && isArmorSlot(equippable.slot())) {
			groups.add("suit");
			groups.add("suit_" + equippable.slot().getSerializedName());
		}

		// Matching is by substring of the id path or the lowercased simple class name, so a path
		// like oak_chest_boat matches boat.
		if (path.contains("saddle") || path.contains("boat") || className.contains("saddle") || className.contains("boat")) {
			groups.add("movement");
		}

		// other marks items no rule matched; writeMarkdown relies on it to skip them.
		if (groups.isEmpty()) {
			groups.add("other");
		}

		return List.copyOf(groups);
	}

	private static boolean isArmorSlot(EquipmentSlot slot) {
		return switch (slot) {
			// Only the four body armor slots count; the hands and every other slot fall to false.
			case HEAD, CHEST, LEGS, FEET -> true;
			default -> false;
		};
	}

	private static List<AttributeModifierInfo> attributeModifiers(ItemStack stack) {
		// Items without the modifier component get the empty default, giving an empty list rather
		// than null.
		ItemAttributeModifiers component = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
		List<AttributeModifierInfo> modifiers = new ArrayList<>();

		for (ItemAttributeModifiers.Entry entry : component.modifiers()) {
			AttributeModifier modifier = entry.modifier();
			// An attribute whose holder has no registry key is written as <unregistered>; the slot
			// is the serialized name of the entry's slot group.
			modifiers.add(new AttributeModifierInfo(
				entry.attribute().unwrapKey().map(key -> key.identifier().toString()).orElse("<unregistered>"),
				modifier.id().toString(),
				modifier.amount(),
				modifier.operation().toString(),
				entry.slot().getSerializedName()
			));
		}

		return modifiers;
	}

	private static String componentSummary(ItemStack stack) {
		// The component map's toString, kept as free text in the JSON rather than as structured
		// fields.
		return stack.getComponents().toString();
	}

	private static void writeJson(Path output, Snapshot snapshot) throws IOException {
		// Files.newBufferedWriter writes UTF-8 and replaces any existing file.
		try (Writer writer = Files.newBufferedWriter(output)) {
			GSON.toJson(snapshot, writer);
		}
	}

	private static void writeMarkdown(Path output, Snapshot snapshot) throws IOException {
		StringBuilder markdown = new StringBuilder();
		markdown.append("# Tier IT Minecraft 1.21.1 Data Summary\n\n");
		markdown.append("Generated from runtime registries and default item stacks.\n\n");

		markdown.append("## Item Groups\n\n");
		for (Map.Entry<String, Integer> entry : snapshot.groupCounts().entrySet()) {
			markdown.append("- `").append(entry.getKey()).append("`: ").append(entry.getValue()).append(" items\n");
		}

		markdown.append("\n## Registered Attributes\n\n");
		markdown.append("| Attribute | Default | Tracked |\n");
		markdown.append("| --- | ---: | --- |\n");
		for (AttributeInfo attribute : snapshot.attributes()) {
			markdown.append("| `").append(attribute.id()).append("` | ")
				.append(attribute.defaultValue()).append(" | ")
				.append(attribute.tracked()).append(" |\n");
		}

		markdown.append("\n## Classified Vanilla Items With Default Attribute Modifiers\n\n");
		for (ItemInfo item : snapshot.items()) {
			// Skipping items grouped as other leaves only classified items in this section, while
			// the JSON keeps them all.
			if (item.groups().contains("other")) {
				continue;
			}

			markdown.append("### `").append(item.id()).append("`\n\n");
			markdown.append("- class: `").append(item.javaClass()).append("`\n");
			markdown.append("- groups: `").append(String.join("`, `", item.groups())).append("`\n");
			markdown.append("- max count: ").append(item.maxCount()).append("\n");
			markdown.append("- damageable: ").append(item.damageable()).append(", max damage: ").append(item.maxDamage()).append("\n");

			// Items with no modifiers still get an entry, ending with a none line.
			if (item.attributeModifiers().isEmpty()) {
				markdown.append("- attribute modifiers: none\n\n");
				continue;
			}

			markdown.append("- attribute modifiers:\n");
			for (AttributeModifierInfo modifier : item.attributeModifiers()) {
				markdown.append("  - `").append(modifier.attribute()).append("` ")
					.append(modifier.operation()).append(" ")
					.append(modifier.value()).append(" on `")
					.append(modifier.slot()).append("`\n");
			}
			markdown.append("\n");
		}

		// Files.writeString also writes UTF-8 and overwrites any earlier summary.
		Files.writeString(output, markdown.toString());
	}

	/**
	 * Gson turns each record component name into a JSON key, so renaming a component changes the
	 * snapshot format.
	 */
	public record Snapshot(
		String minecraftVersion,
		List<ItemInfo> items,
		List<AttributeInfo> attributes,
		Map<String, Integer> groupCounts
	) {
	}

	/**
	 * javaClass holds the fully qualified class name, and components holds the toString text of
	 * the component map.
	 */
	public record ItemInfo(
		String id,
		String javaClass,
		List<String> groups,
		int maxCount,
		boolean damageable,
		int maxDamage,
		String components,
		List<AttributeModifierInfo> attributeModifiers
	) {
	}

	/**
	 * tracked holds Attribute.isClientSyncable and fills the Markdown Tracked column.
	 */
	public record AttributeInfo(
		String id,
		String translationKey,
		double defaultValue,
		boolean tracked
	) {
	}

	/**
	 * value is the modifier amount, operation the enum's toString, and slot the serialized slot
	 * group name.
	 */
	public record AttributeModifierInfo(
		String attribute,
		String id,
		double value,
		String operation,
		String slot
	) {
	}
}
