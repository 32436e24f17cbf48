/*
 * Registers the /cytalio command tree through Fabric's command registration callback and sends
 * each subcommand to a private handler that works on the player's main-hand item or on newly
 * created stacks. The root requires gamemaster permission, so every subcommand below it has the
 * same check. Handlers turn string arguments into Tier and RollQuality constants by upper-casing
 * them. They report problems to the player as system messages and return 0 on failure or a
 * positive count on success, which becomes the command result. Rolled stats come from
 * TierGenerationRules and TierApplicator and are stored through TierData, and handed-out stacks go
 * into the inventory or are dropped at the player. The two debug toggles either call
 * TierDebugChat.setEnabled or send a DebugInfoPayload to the client.
 */
package cytalio.tier;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import cytalio.network.DebugInfoPayload;
import cytalio.reforge.TierReforgeIngredients;

public final class TierCommands {
	/**
	 * Maps a lowercase material keyword to its four armor pieces in helmet, chestplate, leggings,
	 * boots order; giveArmorSet prints "/4" on the assumption that each list has four entries.
	 * Map.of does not keep insertion order, so suggestions and the "Use:" hint can list the
	 * materials in any order.
	 */
	private static final Map<String, List<Item>> ARMOR_SETS = Map.of(
			"leather",
			List.of(Items.LEATHER_HELMET, Items.LEATHER_CHESTPLATE, Items.LEATHER_LEGGINGS, Items.LEATHER_BOOTS),
			"chainmail",
			List.of(Items.CHAINMAIL_HELMET, Items.CHAINMAIL_CHESTPLATE, Items.CHAINMAIL_LEGGINGS, Items.CHAINMAIL_BOOTS),
			"golden",
			List.of(Items.GOLDEN_HELMET, Items.GOLDEN_CHESTPLATE, Items.GOLDEN_LEGGINGS, Items.GOLDEN_BOOTS),
			"iron",
			List.of(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS),
			"copper",
			List.of(Items.COPPER_HELMET, Items.COPPER_CHESTPLATE, Items.COPPER_LEGGINGS, Items.COPPER_BOOTS),
			"diamond",
			List.of(Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS),
			"netherite",
			List.of(Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS)
	);

	private TierCommands() {
	}

	/**
	 * The tree is rebuilt each time the callback fires, and the registryAccess from that event is
	 * passed to extremeRollCommand because the item argument needs it to resolve item ids.
	 */
	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(literal("cytalio")
				.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
				.then(literal("tier")
						.then(literal("held")
								.then(argument("tier", StringArgumentType.word())
										.suggests((context, builder) -> {
											// Suggestions are lowercase enum names; applyHeldTier
											// upper-cases the typed word, so any letter case of a
											// constant name is accepted.
											Arrays.stream(Tier.values())
													.map(tier -> tier.name().toLowerCase(Locale.ROOT))
													.forEach(builder::suggest);
											return builder.buildFuture();
										})
										.executes(context -> applyHeldTier(
												context.getSource().getPlayerOrException(),
												StringArgumentType.getString(context, "tier")
										))))
						.then(literal("reroll")
								.then(literal("held")
										.executes(context -> rerollHeldTier(context.getSource().getPlayerOrException())))))
				.then(literal("debug")
						.then(literal("inspectHeld")
								.executes(context -> inspectHeld(context.getSource().getPlayerOrException())))
						.then(literal("giveFullSet")
								.executes(context -> giveFullSet(context.getSource().getPlayerOrException())))
						.then(literal("groupInfo")
								.then(argument("group", StringArgumentType.word())
										.suggests((context, builder) -> {
											// Offers both the rule group ids and the lowercase
											// TierItemGroup names; whichever is typed is resolved
											// only through TierGenerationRules.groupInfo.
											TierGenerationRules.groupInfoIds().forEach(builder::suggest);
											Arrays.stream(TierItemGroup.values())
													.map(group -> group.name().toLowerCase(Locale.ROOT))
													.forEach(builder::suggest);
											return builder.buildFuture();
										})
										.executes(context -> groupInfo(
												context.getSource().getPlayerOrException(),
												StringArgumentType.getString(context, "group")
										))))
						.then(extremeRollCommand(registryAccess))
						.then(extremeArmorSetCommand()))
				.then(literal("debugChat")
						.then(argument("enabled", BoolArgumentType.bool())
								.executes(context -> setDebugChat(
										context.getSource().getPlayerOrException(),
										BoolArgumentType.getBool(context, "enabled")
								))))
				.then(literal("debugInfo")
						.then(argument("enabled", BoolArgumentType.bool())
								.executes(context -> setDebugInfo(
										context.getSource().getPlayerOrException(),
										BoolArgumentType.getBool(context, "enabled")
								))))));
	}

	/**
	 * Builds "giveRoll <item> <tier> <quality> [archetype]". The form without an archetype passes
	 * null, which applyExtreme turns into an empty Optional so the rules choose freely. Each run
	 * creates a fresh stack of one item from the argument.
	 */
	private static LiteralArgumentBuilder<CommandSourceStack> extremeRollCommand(CommandBuildContext registryAccess) {
		return literal("giveRoll")
				.then(argument("item", ItemArgument.item(registryAccess))
						.then(argument("tier", StringArgumentType.word())
								.suggests((context, builder) -> {
									Arrays.stream(Tier.values())
											.map(tier -> tier.name().toLowerCase(Locale.ROOT))
											.forEach(builder::suggest);
									return builder.buildFuture();
								})
								.then(argument("quality", StringArgumentType.word())
										.suggests((context, builder) -> {
											// Only best and worst are suggested, but parseQuality
											// accepts the name of any RollQuality constant.
											builder.suggest("best");
											builder.suggest("worst");
											return builder.buildFuture();
										})
										.executes(context -> giveExtremeRoll(
												context.getSource().getPlayerOrException(),
												ItemArgument.getItem(context, "item").createItemStack(1),
												StringArgumentType.getString(context, "tier"),
												StringArgumentType.getString(context, "quality"),
												null
										))
										.then(argument("archetype", StringArgumentType.word())
												.executes(context -> giveExtremeRoll(
														context.getSource().getPlayerOrException(),
														ItemArgument.getItem(context, "item").createItemStack(1),
														StringArgumentType.getString(context, "tier"),
														StringArgumentType.getString(context, "quality"),
														StringArgumentType.getString(context, "archetype")
												))))));
	}

	/**
	 * Builds "giveArmorSet <material> <tier> <quality> [archetype]" with the same
	 * optional-archetype split as giveRoll, but it rolls every piece listed for the material in
	 * ARMOR_SETS instead of a single item.
	 */
	private static LiteralArgumentBuilder<CommandSourceStack> extremeArmorSetCommand() {
		return literal("giveArmorSet")
				.then(argument("material", StringArgumentType.word())
						.suggests((context, builder) -> {
							for (String material : ARMOR_SETS.keySet()) {
								builder.suggest(material);
							}
							return builder.buildFuture();
						})
						.then(argument("tier", StringArgumentType.word())
								.suggests((context, builder) -> {
									Arrays.stream(Tier.values())
											.map(tier -> tier.name().toLowerCase(Locale.ROOT))
											.forEach(builder::suggest);
									return builder.buildFuture();
								})
								.then(argument("quality", StringArgumentType.word())
										.suggests((context, builder) -> {
											builder.suggest("best");
											builder.suggest("worst");
											return builder.buildFuture();
										})
										.executes(context -> giveArmorSet(
												context.getSource().getPlayerOrException(),
												StringArgumentType.getString(context, "material"),
												StringArgumentType.getString(context, "tier"),
												StringArgumentType.getString(context, "quality"),
												null
										))
										.then(argument("archetype", StringArgumentType.word())
												.executes(context -> giveArmorSet(
														context.getSource().getPlayerOrException(),
														StringArgumentType.getString(context, "material"),
														StringArgumentType.getString(context, "tier"),
														StringArgumentType.getString(context, "quality"),
														StringArgumentType.getString(context, "archetype")
												))))));
	}

	/**
	 * Gives the held item a fixed tier chosen by name. The unknown-name message here is unstyled,
	 * unlike parseTier's red one. A false result from applyFixed is reported as an unsupported or
	 * already tiered item and returns 0.
	 */
	private static int applyHeldTier(ServerPlayer player, String tierName) {
		Tier tier;
		try {
			// Locale.ROOT keeps the upper-casing independent of the server's default locale, where
			// case rules for some letters differ.
			tier = Tier.valueOf(tierName.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException exception) {
			player.sendSystemMessage(Component.literal("Unknown tier: " + tierName), false);
			return 0;
		}

		// The stack held in the main hand is passed on directly, so applyFixed changes the item
		// the player holds. An empty hand yields an empty stack, and the result depends on
		// applyFixed.
		ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
		if (TierApplicator.applyFixed(stack, tier, player)) {
			player.sendSystemMessage(Component.literal("Applied " + tier.displayName() + " tier to held item.")
					.withStyle(tier.formatting()), false);
			return 1;
		}

		player.sendSystemMessage(Component.literal("Held item is not supported or already has a tier."), false);
		return 0;
	}

	private static int rerollHeldTier(ServerPlayer player) {
		ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
		// Rerolls with the COMMAND source and the thread-local random. The new tier is read back
		// from TierData for the message, so if nothing can be read the command still returns 1 but
		// prints nothing.
		if (TierApplicator.rerollRandom(stack, TierRollSource.COMMAND, ThreadLocalRandom.current(), player)) {
			TierData.read(stack).ifPresent(appliedTier -> player.sendSystemMessage(Component.literal("Rerolled held item to "
					+ appliedTier.tier().displayName() + ".").withStyle(appliedTier.tier().formatting()), false));
			return 1;
		}

		player.sendSystemMessage(Component.literal("Held item is not supported for tier reroll."), false);
		return 0;
	}

	/**
	 * Prints the item id, the generation group currently matched by the rules, any stored tier
	 * with its modifiers, and the reforge ingredient. It returns 1 whenever the hand is not empty,
	 * even if nothing is tiered.
	 */
	private static int inspectHeld(ServerPlayer player) {
		ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
		if (stack.isEmpty()) {
			player.sendSystemMessage(Component.literal("Hold an item first."), false);
			return 0;
		}

		player.sendSystemMessage(Component.literal("[Tier IT Inspect] ").withStyle(ChatFormatting.DARK_AQUA)
				.append(Component.literal(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).withStyle(ChatFormatting.YELLOW)), false);
		// The group here is looked up again from the rules, while the tier line below shows the
		// group stored in TierData, so the two appear side by side and a mismatch can be seen.
		TierGenerationRules.findGroup(stack).ifPresentOrElse(group -> player.sendSystemMessage(Component.literal("  generation group: " + group.name().toLowerCase(Locale.ROOT))
				.withStyle(ChatFormatting.GRAY), false), () -> player.sendSystemMessage(Component.literal("  generation group: none")
				.withStyle(ChatFormatting.DARK_GRAY), false));
		TierData.read(stack).ifPresentOrElse(appliedTier -> {
			player.sendSystemMessage(Component.literal("  tier: ").withStyle(ChatFormatting.GRAY)
					.append(Component.literal(appliedTier.tier().displayName()).withStyle(appliedTier.tier().formatting()))
					.append(Component.literal(" | stored group: " + appliedTier.group().name().toLowerCase(Locale.ROOT)).withStyle(ChatFormatting.GRAY)), false);
			// Each amount is printed with four decimals in red when below zero and in blue
			// otherwise, so an amount of exactly 0 shows in blue.
			for (TierData.ModifierInstance modifier : appliedTier.modifierInstances()) {
				player.sendSystemMessage(Component.literal("  - ").withStyle(ChatFormatting.GRAY)
						.append(Component.literal(modifier.modifier().name()).withStyle(ChatFormatting.AQUA))
						.append(Component.literal(" = " + format(modifier.amount())).withStyle(modifier.amount() < 0.0D ? ChatFormatting.RED : ChatFormatting.BLUE)), false);
			}
		}, () -> player.sendSystemMessage(Component.literal("  tier: none").withStyle(ChatFormatting.DARK_GRAY), false));
		TierReforgeIngredients.find(stack).ifPresentOrElse(ingredient -> player.sendSystemMessage(Component.literal("  reforge: ")
				.withStyle(ChatFormatting.GRAY)
				.append(Component.literal(Integer.toString(ingredient.count())).withStyle(ChatFormatting.WHITE))
				.append(Component.literal(" x ").withStyle(ChatFormatting.GRAY))
				.append(Component.literal(BuiltInRegistries.ITEM.getKey(ingredient.item()).toString()).withStyle(ChatFormatting.YELLOW)), false),
				() -> player.sendSystemMessage(Component.literal("  reforge: no known ingredient").withStyle(ChatFormatting.DARK_GRAY), false));
		return 1;
	}

	/**
	 * Creates one of each of 19 fixed items, tries a random roll on each as if crafted, and hands
	 * out every stack whether or not the roll applied. The returned count is the number of rolled
	 * items, e.g. 12 of 19 gives a result of 12, and a run where nothing rolled returns 0.
	 */
	private static int giveFullSet(ServerPlayer player) {
		List<Item> items = List.of(
				Items.IRON_HELMET,
				Items.IRON_CHESTPLATE,
				Items.IRON_LEGGINGS,
				Items.IRON_BOOTS,
				Items.IRON_SWORD,
				Items.IRON_AXE,
				Items.IRON_PICKAXE,
				Items.IRON_SHOVEL,
				Items.IRON_HOE,
				Items.BOW,
				Items.CROSSBOW,
				Items.FISHING_ROD,
				Items.FLINT_AND_STEEL,
				Items.BRUSH,
				Items.IRON_HORSE_ARMOR,
				Items.COPPER_NAUTILUS_ARMOR,
				Items.WOLF_ARMOR,
				Items.WHITE_HARNESS,
				Items.SADDLE
		);
		int rolled = 0;
		for (Item item : items) {
			ItemStack stack = new ItemStack(item);
			if (TierApplicator.applyRandom(stack, TierRollSource.CRAFTING, ThreadLocalRandom.current(), player)) {
				rolled++;
			}
			// If the inventory has no room, the stack is dropped at the player instead of being
			// lost.
			if (!player.getInventory().add(stack)) {
				player.drop(stack, false);
			}
		}
		player.sendSystemMessage(Component.literal("Gave Tier IT debug full set: " + rolled + "/" + items.size() + " items rolled.")
				.withStyle(ChatFormatting.GREEN), false);
		return rolled;
	}

	/**
	 * Prints a header with the group, its target TierItemGroup and priority, then the tier rules
	 * and archetypes only when there are any. The attributes heading is always printed, even when
	 * the list is empty.
	 */
	private static int groupInfo(ServerPlayer player, String groupId) {
		Optional<TierGenerationRules.GroupInfo> info = TierGenerationRules.groupInfo(groupId);
		if (info.isEmpty()) {
			// The "Known" hint lists only groupInfoIds, not the TierItemGroup names that the
			// suggestions also offer.
			player.sendSystemMessage(Component.literal("Unknown Tier IT group: " + groupId + ". Known: " + String.join(", ", TierGenerationRules.groupInfoIds()))
					.withStyle(ChatFormatting.RED), false);
			return 0;
		}

		TierGenerationRules.GroupInfo group = info.get();
		player.sendSystemMessage(Component.literal("[Tier IT Group] ").withStyle(ChatFormatting.DARK_AQUA)
				.append(Component.literal(group.id()).withStyle(ChatFormatting.YELLOW))
				.append(Component.literal(" -> " + group.group().name().toLowerCase(Locale.ROOT) + ", priority=" + group.priority())
						.withStyle(ChatFormatting.GRAY)), false);
		if (!group.tierRules().isEmpty()) {
			player.sendSystemMessage(Component.literal("  tier rules").withStyle(ChatFormatting.GRAY), false);
			for (TierGenerationRules.TierRuleInfo tierRule : group.tierRules()) {
				player.sendSystemMessage(Component.literal("  - ").withStyle(ChatFormatting.DARK_GRAY)
								.append(Component.literal(tierRule.tier().displayName()).withStyle(tierRule.tier().formatting()))
								.append(Component.literal(": " + tierRule.mode() + ", stats=" + tierRule.totalStats() + ", "
										+ String.join(", ", tierRule.allocations())).withStyle(ChatFormatting.GRAY)), false);
			}
		}
		player.sendSystemMessage(Component.literal("  attributes").withStyle(ChatFormatting.GRAY), false);
		for (TierGenerationRules.AttributeInfo attribute : group.attributes()) {
			// CUSTOM band mode is shown in light purple with its bands joined by slashes; every
			// other mode prints "global bands".
			ChatFormatting bandColor = attribute.bandMode() == TierGenerationRules.BandMode.CUSTOM
					? ChatFormatting.LIGHT_PURPLE
					: ChatFormatting.DARK_GRAY;
			String bandInfo = attribute.bandMode() == TierGenerationRules.BandMode.CUSTOM
					? "custom bands=" + String.join("/", attribute.customBands())
					: "global bands";
			// The allowed-bands suffix is left out entirely when the list is empty, rather than
			// printing an empty list.
			String allowed = attribute.allowedBands().isEmpty()
					? ""
					: ", allowed=" + String.join("/", attribute.allowedBands());
			player.sendSystemMessage(Component.literal("  - ").withStyle(ChatFormatting.DARK_GRAY)
					.append(Component.literal(attribute.modifier().name()).withStyle(ChatFormatting.AQUA))
					.append(Component.literal(" weight=" + format(attribute.weight()) + ", coefficient=" + format(attribute.coefficient()) + ", ")
							.withStyle(ChatFormatting.GRAY))
					.append(Component.literal(bandInfo).withStyle(bandColor))
					.append(Component.literal(allowed).withStyle(ChatFormatting.DARK_GRAY)), false);
		}
		if (!group.archetypes().isEmpty()) {
			player.sendSystemMessage(Component.literal("  archetypes").withStyle(ChatFormatting.GRAY), false);
			for (TierGenerationRules.ArchetypeInfo archetype : group.archetypes()) {
				player.sendSystemMessage(Component.literal("  - ").withStyle(ChatFormatting.DARK_GRAY)
								.append(Component.literal(archetype.tier().displayName()).withStyle(archetype.tier().formatting()))
						.append(Component.literal(" " + archetype.id()).withStyle(ChatFormatting.YELLOW))
								.append(Component.literal(" weight=" + format(archetype.weight()) + ": " + String.join(", ", archetype.entries()))
										.withStyle(ChatFormatting.GRAY)), false);
			}
		}
		return 1;
	}

	/**
	 * Tier and quality are both parsed before the check, so a bad value in each produces two error
	 * messages. An empty item stack fails with no message at all. The stack is given only after a
	 * successful roll.
	 */
	private static int giveExtremeRoll(ServerPlayer player, ItemStack stack, String tierName, String qualityName, String archetypeId) {
		Tier tier = parseTier(player, tierName);
		TierGenerationRules.RollQuality quality = parseQuality(player, qualityName);
		if (stack.isEmpty() || tier == null || quality == null) {
			return 0;
		}
		// On failure the stack is thrown away and not given.
		if (!applyExtreme(stack, tier, quality, archetypeId, player)) {
			player.sendSystemMessage(Component.literal("Could not generate " + qualityName + " " + tierName
					+ " roll for " + BuiltInRegistries.ITEM.getKey(stack.getItem())
					+ ". Check item group, tier mode, or archetype id.").withStyle(ChatFormatting.RED), false);
			return 0;
		}
		giveOrDrop(player, stack);
		return 1;
	}

	/**
	 * Looks up the material in lowercase, then rolls each piece on its own; only pieces that roll
	 * are handed out. The summary is green only when all four succeed, and the return value is the
	 * count from 0 to 4.
	 */
	private static int giveArmorSet(ServerPlayer player, String material, String tierName, String qualityName, String archetypeId) {
		List<Item> items = ARMOR_SETS.get(material.toLowerCase(Locale.ROOT));
		if (items == null) {
			player.sendSystemMessage(Component.literal("Unknown armor material: " + material + ". Use: " + String.join(", ", ARMOR_SETS.keySet()))
					.withStyle(ChatFormatting.RED), false);
			return 0;
		}
		// Tier and quality are validated only after the material is known, so a bad material hides
		// any tier or quality error.
		Tier tier = parseTier(player, tierName);
		TierGenerationRules.RollQuality quality = parseQuality(player, qualityName);
		if (tier == null || quality == null) {
			return 0;
		}

		int generated = 0;
		for (Item item : items) {
			ItemStack stack = new ItemStack(item);
			if (applyExtreme(stack, tier, quality, archetypeId, player)) {
				generated++;
				giveOrDrop(player, stack);
			}
		}
		player.sendSystemMessage(Component.literal("Gave Tier IT " + material + " armor set: " + generated + "/4 "
				+ quality.name().toLowerCase(Locale.ROOT) + " " + tier.displayName() + " rolls.")
				.withStyle(generated == 4 ? ChatFormatting.GREEN : ChatFormatting.YELLOW), false);
		return generated;
	}

	/**
	 * Asks the rules for a best or worst roll and, if one is returned, writes it onto the stack,
	 * logs it to debug chat as a COMMAND roll and reports it. An empty result returns false and
	 * leaves the stack unchanged. The group is looked up again with orElseThrow, so a successful
	 * roll on an item with no matching group would throw NoSuchElementException.
	 */
	private static boolean applyExtreme(ItemStack stack, Tier tier, TierGenerationRules.RollQuality quality, String archetypeId, ServerPlayer player) {
		return TierGenerationRules.extremeRoll(stack, tier, quality, Optional.ofNullable(archetypeId)).map(generated -> {
			TierItemGroup group = TierGenerationRules.findGroup(stack).orElseThrow();
			TierData.AppliedTier appliedTier = new TierData.AppliedTier(generated.tier(), group, generated.modifiers(), generated.archetype());
			TierApplicator.applyExisting(stack, appliedTier);
			TierDebugChat.logRoll(player, TierRollSource.COMMAND, stack, generated);
			player.sendSystemMessage(Component.literal("Generated ").withStyle(ChatFormatting.GRAY)
					.append(Component.literal(quality.name().toLowerCase(Locale.ROOT)).withStyle(ChatFormatting.AQUA))
					.append(Component.literal(" " + appliedTier.displayName() + " ").withStyle(appliedTier.tier().formatting()))
					.append(Component.literal(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).withStyle(ChatFormatting.YELLOW)), false);
			return true;
		}).orElse(false);
	}

	/**
	 * Returns null instead of throwing; callers check for null and stop, relying on this method to
	 * have sent the red error.
	 */
	private static Tier parseTier(ServerPlayer player, String tierName) {
		try {
			return Tier.valueOf(tierName.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException exception) {
			player.sendSystemMessage(Component.literal("Unknown tier: " + tierName).withStyle(ChatFormatting.RED), false);
			return null;
		}
	}

	/**
	 * Like parseTier, it returns null after sending the error, and it accepts any constant name
	 * regardless of case.
	 */
	private static TierGenerationRules.RollQuality parseQuality(ServerPlayer player, String qualityName) {
		try {
			return TierGenerationRules.RollQuality.valueOf(qualityName.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException exception) {
			player.sendSystemMessage(Component.literal("Unknown quality: " + qualityName + ". Use best or worst.").withStyle(ChatFormatting.RED), false);
			return null;
		}
	}

	/**
	 * Same inventory-or-drop step as in giveFullSet, used for the extreme-roll commands.
	 */
	private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
		if (!player.getInventory().add(stack)) {
			player.drop(stack, false);
		}
	}

	/**
	 * The flag goes to TierDebugChat.setEnabled without the player, so this call does not make it
	 * specific to the player who ran the command.
	 */
	private static int setDebugChat(ServerPlayer player, boolean enabled) {
		TierDebugChat.setEnabled(enabled);
		player.sendSystemMessage(Component.literal("Tier IT debug chat " + (enabled ? "enabled" : "disabled") + "."), false);
		return 1;
	}

	private static int setDebugInfo(ServerPlayer player, boolean enabled) {
		// canSend is true only when the client has registered the DebugInfoPayload channel; a
		// client without it gets a red message and the command returns 0.
		if (ServerPlayNetworking.canSend(player, DebugInfoPayload.PACKET_ID)) {
			ServerPlayNetworking.send(player, new DebugInfoPayload(enabled));
			player.sendSystemMessage(Component.literal("Tier IT debug info HUD " + (enabled ? "enabled" : "disabled") + "."), false);
			return 1;
		}

		player.sendSystemMessage(Component.literal("Tier IT debug info HUD is unavailable for this client.").withStyle(ChatFormatting.RED), false);
		return 0;
	}

	/**
	 * Fixed four decimals with Locale.ROOT, so the separator is always a dot, e.g. 0.5 gives
	 * "0.5000" and -1.23456 gives "-1.2346".
	 */
	private static String format(double value) {
		return String.format(Locale.ROOT, "%.4f", value);
	}
}
