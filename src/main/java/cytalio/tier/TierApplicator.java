/*
 * Gives an item stack a quality tier and rebuilds the stack's attribute modifiers, name style,
 * rarity and lore to match it. The public entry points roll or take a tier through
 * TierGenerationRules and pass the result to apply. apply first undoes any earlier tier by reading
 * the stored TierData, then writes the new data, merges the rolled amounts into the item's
 * existing vanilla attribute entries or adds new "tier-it" entries, and finally restyles the
 * stack. The tooltip methods build text lines per item group. applyVisuals stores some of those
 * lines as lore, and callers can request the rest for display.
 */
package cytalio.tier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.random.RandomGenerator;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Applies a rolled tier.
 *
 * Vanilla attack stats are folded into the visible value shown on the item
 * instead of stacking separate base/modifier lines.
 */
public final class TierApplicator {
    /**
     * Only static methods are exposed, so the class is never instantiated.
     */
    private TierApplicator() {
    }

    /**
     * Shortcut that treats the roll as coming from crafting and passes no debug player.
     */
    public static boolean applyRandom(ItemStack stack, RandomGenerator random) {
        return applyRandom(stack, TierRollSource.CRAFTING, random);
    }

    public static boolean applyRandom(ItemStack stack, TierRollSource source, RandomGenerator random) {
        return applyRandom(stack, source, random, null);
    }

    /**
     * Rolls a random tier for an untiered stack. Returns false, leaving the stack untouched, when
     * the stack is empty, already has a tier, has no item group, or the roll yields nothing.
     */
    public static boolean applyRandom(ItemStack stack, TierRollSource source, RandomGenerator random, Player debugPlayer) {
        // The hasTier guard makes this a first-time roll only; rerollRandom is the variant that
        // overwrites an existing tier.
        if (stack.isEmpty() || TierData.hasTier(stack)) return false;

        Optional<TierItemGroup> generatedGroup = TierGenerationRules.findGroup(stack);
        // The empty Optional lets the roll choose the tier itself. The group lookup and the roll
        // are separate calls, and both must succeed before anything is written.
        Optional<TierGenerationRules.GeneratedTier> generatedTier = TierGenerationRules.roll(stack, source, Optional.empty(), random);
        if (generatedGroup.isEmpty() || generatedTier.isEmpty()) return false;

        TierData.AppliedTier appliedTier = apply(
                stack,
                generatedGroup.get(),
                generatedTier.get().tier(),
                generatedTier.get().modifiers(),
                generatedTier.get().archetype()
        );
        // The debug log and advancement hook run only after the stack has been changed, and they
        // get the possibly null player passed by the caller.
        TierDebugChat.logRoll(debugPlayer, source, stack, generatedTier.get());
        TierAdvancements.onTierApplied(debugPlayer, source, stack, appliedTier);
        return true;
    }

    /**
     * Shortcut that treats the roll as a reforge and passes no debug player.
     */
    public static boolean rerollRandom(ItemStack stack, RandomGenerator random) {
        return rerollRandom(stack, TierRollSource.REFORGE, random);
    }

    public static boolean rerollRandom(ItemStack stack, TierRollSource source, RandomGenerator random) {
        return rerollRandom(stack, source, random, null);
    }

    /**
     * Same as applyRandom except that it has no hasTier guard, so a stack that already has a tier
     * is re-rolled. apply removes the old tier's effects before writing the new one.
     */
    public static boolean rerollRandom(ItemStack stack, TierRollSource source, RandomGenerator random, Player debugPlayer) {
        if (stack.isEmpty()) return false;

        Optional<TierItemGroup> generatedGroup = TierGenerationRules.findGroup(stack);
        Optional<TierGenerationRules.GeneratedTier> generatedTier = TierGenerationRules.roll(stack, source, Optional.empty(), random);
        if (generatedGroup.isEmpty() || generatedTier.isEmpty()) return false;

        TierData.AppliedTier appliedTier = apply(
                stack,
                generatedGroup.get(),
                generatedTier.get().tier(),
                generatedTier.get().modifiers(),
                generatedTier.get().archetype()
        );
        TierDebugChat.logRoll(debugPlayer, source, stack, generatedTier.get());
        TierAdvancements.onTierApplied(debugPlayer, source, stack, appliedTier);
        return true;
    }

    public static boolean applyFixed(ItemStack stack, Tier tier) {
        return applyFixed(stack, tier, null);
    }

    /**
     * Forces the given tier with COMMAND as the source. The roll is still used for the modifiers
     * and archetype, which come from the default random generator. The tier passed in is written
     * rather than the one the roll reports.
     */
    public static boolean applyFixed(ItemStack stack, Tier tier, Player debugPlayer) {
        if (stack.isEmpty() || TierData.hasTier(stack)) return false;

        Optional<TierItemGroup> generatedGroup = TierGenerationRules.findGroup(stack);
        Optional<TierGenerationRules.GeneratedTier> generatedTier = TierGenerationRules.roll(
                stack,
                TierRollSource.COMMAND,
                Optional.of(tier),
                RandomGenerator.getDefault()
        );
        // A missing group or an empty roll still aborts, even though the tier itself was supplied.
        if (generatedGroup.isEmpty() || generatedTier.isEmpty()) return false;

        TierData.AppliedTier appliedTier = apply(
                stack,
                generatedGroup.get(),
                tier,
                generatedTier.get().modifiers(),
                generatedTier.get().archetype()
        );
        TierDebugChat.logRoll(debugPlayer, TierRollSource.COMMAND, stack, generatedTier.get());
        TierAdvancements.onTierApplied(debugPlayer, TierRollSource.COMMAND, stack, appliedTier);
        return true;
    }

    /**
     * Re-writes a stored AppliedTier without rolling. There is no hasTier guard and no debug or
     * advancement hook, and the result is true for any non-empty stack.
     */
    public static boolean applyExisting(ItemStack stack, TierData.AppliedTier appliedTier) {
        if (stack.isEmpty()) return false;
        apply(stack, appliedTier.group(), appliedTier.tier(), appliedTier.modifierInstances(), appliedTier.archetype());
        return true;
    }

    /**
     * Shared write path. The order of steps matters, because clearing has to read the old TierData
     * before it is overwritten.
     */
    private static TierData.AppliedTier apply(
            ItemStack stack,
            TierItemGroup group,
            Tier tier,
            List<TierData.ModifierInstance> modifiers,
            Optional<String> archetype
    ) {
        // Runs before TierData.write. If it ran after, it would read the new tier and unfold the
        // attribute amounts by the wrong multipliers, so the folds would build up over repeated
        // rerolls.
        clearTierEffects(stack);

        // List.copyOf stores an unmodifiable snapshot, so later changes to the caller's list do
        // not reach the saved tier.
        TierData.AppliedTier appliedTier = new TierData.AppliedTier(tier, group, List.copyOf(modifiers), archetype);
        TierData.write(stack, appliedTier);
        // Expects the attribute list to be back in its unfolded vanilla state, which
        // clearTierEffects just restored.
        applyAttributeModifiers(stack, appliedTier);
        applyVisuals(stack, appliedTier);
        return appliedTier;
    }

    /**
     * Rebuilds ATTRIBUTE_MODIFIERS in two passes. The first pass copies every existing entry and
     * folds a rolled amount into matching vanilla entries. The second pass adds new "tier-it"
     * entries for rolled modifiers that had nothing to fold into.
     */
    private static void applyAttributeModifiers(ItemStack stack, TierData.AppliedTier appliedTier) {
        ItemAttributeModifiers existing = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        // Records which modifiers were merged into an existing entry, so the second pass does not
        // add them again.
        Set<TierModifier> foldedModifiers = EnumSet.noneOf(TierModifier.class);
        boolean foldedAttackDamage = false;
        boolean foldedAttackSpeed = false;
        // The slot an armor-like item occupies. It is used both to find foldable armor entries and
        // to place new ARMOR-slot entries.
        EquipmentSlotGroup armorSlot = armorSlot(stack);

        // Example for attack damage, with player base 1.0: a vanilla +6 entry and a rolled 0.1
        // become (1+6)*1.1-1 = 6.7. The shown total goes from 7 to 7.7 on a single line.
        for (ItemAttributeModifiers.Entry entry : existing.modifiers()) {
            TierModifier foldedModifier = foldableExistingModifier(appliedTier, entry, armorSlot);
            if (foldedModifier == TierModifier.ATTACK_DAMAGE) {
                builder.add(
                        entry.attribute(),
                        foldedAttributeModifier(entry.modifier(), 1.0, appliedTier.amount(TierModifier.ATTACK_DAMAGE)),
                        entry.slot()
                );
                foldedAttackDamage = true;
                foldedModifiers.add(foldedModifier);
            } else if (foldedModifier == TierModifier.ATTACK_SPEED) {
                // Attack speed folds around a base of 4.0. For example, a vanilla -2.4 entry with
                // a rolled 0.1 becomes (4-2.4)*1.1-4 = -2.24.
                builder.add(
                        entry.attribute(),
                        foldedAttributeModifier(entry.modifier(), 4.0, appliedTier.amount(TierModifier.ATTACK_SPEED)),
                        entry.slot()
                );
                foldedAttackSpeed = true;
                foldedModifiers.add(foldedModifier);
            } else if (foldedModifier != null) {
                builder.add(
                        entry.attribute(),
                        foldedAdditiveAttributeModifier(entry.modifier(), appliedTier.amount(foldedModifier)),
                        entry.slot()
                );
                foldedModifiers.add(foldedModifier);
            } else {
                // Entries that match no rolled modifier are kept exactly as they are.
                builder.add(entry.attribute(), entry.modifier(), entry.slot());
            }
        }

        // The loop index becomes part of the modifier id, so two rolls of the same modifier get
        // distinct ids.
        for (int index = 0; index < appliedTier.modifierInstances().size(); index++) {
            TierData.ModifierInstance rolledModifier = appliedTier.modifierInstances().get(index);
            TierModifier modifier = rolledModifier.modifier();
            if (foldedModifiers.contains(modifier)) continue;
            // For melee weapons, attack damage and speed always end at one of the continue
            // statements. They therefore never reach the generic path below, which would place
            // them by the modifier's own slot.
            if (appliedTier.group() == TierItemGroup.WEAPONS_MELEE) {
                if (modifier == TierModifier.ATTACK_DAMAGE) {
                    if (!foldedAttackDamage) {
                        // With no vanilla entry to fold into, the bonus is scaled from the player
                        // base alone. For example, 1.0*0.1 gives +0.1 damage, and 4.0*0.1 gives
                        // +0.4 speed.
                        builder.add(
                                Attributes.ATTACK_DAMAGE,
                                fallbackFoldedAttributeModifier(modifier, index, 1.0, rolledModifier.amount()),
                                EquipmentSlotGroup.MAINHAND
                        );
                    }
                    continue;
                }
                if (modifier == TierModifier.ATTACK_SPEED) {
                    if (!foldedAttackSpeed) {
                        builder.add(
                                Attributes.ATTACK_SPEED,
                                fallbackFoldedAttributeModifier(modifier, index, 4.0, rolledModifier.amount()),
                                EquipmentSlotGroup.MAINHAND
                        );
                    }
                    continue;
                }
            }
            // Mount jump and vehicle speed become attributes only on items whose registry path
            // marks them as mount armor. On other items, such as saddles, these values reach only
            // the tooltip.
            if ((modifier == TierModifier.MOUNT_JUMP || modifier == TierModifier.VEHICLE_SPEED) && !isMountArmor(stack)) continue;
            Optional<Holder<Attribute>> attribute = modifier.attribute();
            // Modifiers that have no backing attribute add no entry here.
            if (attribute.isEmpty()) continue;

            // Only the slot, modifier and index go into the id, so each entry stays unique within
            // this rebuild.
            EquipmentSlotGroup slot = attributeSlot(appliedTier, modifier, armorSlot);
            Identifier id = attributeModifierId(modifier, slot, index);
            builder.add(
                    attribute.get(),
                    new AttributeModifier(id, rolledModifier.amount(), modifier.operation()),
                    slot
            );
        }

        // Replaces the whole component with the rebuilt list.
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, builder.build());
    }

    /**
     * Removes everything an earlier tier added. The old TierData must be read before
     * TierData.clear, because it holds the multipliers needed to unfold the attribute amounts.
     */
    private static void clearTierEffects(ItemStack stack) {
        Optional<TierData.AppliedTier> existingTier = TierData.read(stack);
        clearTierAttributeModifiers(stack, existingTier);
        TierData.clear(stack);
        // Only custom names that carry a tier prefix are removed; names players set themselves are
        // kept.
        clearGeneratedName(stack);
        stack.remove(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
    }

    /**
     * Reverses applyAttributeModifiers. It drops the entries with the "tier-it" namespace and
     * restores folded vanilla entries under their original ids. With no stored tier, no entry
     * counts as folded and the other entries are copied unchanged.
     */
    private static void clearTierAttributeModifiers(ItemStack stack, Optional<TierData.AppliedTier> existingTier) {
        ItemAttributeModifiers existing = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        EquipmentSlotGroup armorSlot = armorSlot(stack);

        for (ItemAttributeModifiers.Entry entry : existing.modifiers()) {
            // These ids come from attributeModifierId, so every entry the second pass added is
            // removed here.
            if (entry.modifier().id().getNamespace().equals("tier-it")) continue;
            // foldedModifier is non-null only when existingTier is present, so the get() calls
            // below always have a value.
            TierModifier foldedModifier = existingTier.map(tier -> foldableExistingModifier(tier, entry, armorSlot)).orElse(null);
            // Inverse of the fold. For example, 6.7 with a multiplier of 0.1 gives (1+6.7)/1.1-1 =
            // 6, the original vanilla amount.
            if (foldedModifier == TierModifier.ATTACK_DAMAGE) {
                builder.add(
                        entry.attribute(),
                        unfoldedAttributeModifier(entry.modifier(), 1.0, existingTier.get().amount(TierModifier.ATTACK_DAMAGE)),
                        entry.slot()
                );
            } else if (foldedModifier == TierModifier.ATTACK_SPEED) {
                builder.add(
                        entry.attribute(),
                        unfoldedAttributeModifier(entry.modifier(), 4.0, existingTier.get().amount(TierModifier.ATTACK_SPEED)),
                        entry.slot()
                );
            } else if (foldedModifier != null) {
                builder.add(
                        entry.attribute(),
                        unfoldedAdditiveAttributeModifier(entry.modifier(), existingTier.get().amount(foldedModifier)),
                        entry.slot()
                );
            } else {
                builder.add(entry.attribute(), entry.modifier(), entry.slot());
            }
        }

        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, builder.build());
    }

    /**
     * The melee check runs first. An entry can match only one group's rules, because each rule
     * tests a different item group.
     */
    private static TierModifier foldableExistingModifier(
            TierData.AppliedTier appliedTier,
            ItemAttributeModifiers.Entry entry,
            EquipmentSlotGroup armorSlot
    ) {
        TierModifier melee = meleeFoldModifier(appliedTier, entry);
        if (melee != null) return melee;
        return armorFoldModifier(appliedTier, entry, armorSlot);
    }

    /**
     * An entry is foldable only when the tier is melee, the entry is ADD_VALUE in MAINHAND, and
     * the tier rolled the modifier whose attribute is the entry's attribute.
     */
    private static TierModifier meleeFoldModifier(TierData.AppliedTier appliedTier, ItemAttributeModifiers.Entry entry) {
        if (appliedTier.group() != TierItemGroup.WEAPONS_MELEE ||
                entry.modifier().operation() != AttributeModifier.Operation.ADD_VALUE ||
                entry.slot() != EquipmentSlotGroup.MAINHAND) {
            return null;
        }
        if (appliedTier.modifiers().contains(TierModifier.ATTACK_DAMAGE) &&
                entry.attribute().equals(Attributes.ATTACK_DAMAGE)) {
            return TierModifier.ATTACK_DAMAGE;
        }
        if (appliedTier.modifiers().contains(TierModifier.ATTACK_SPEED) &&
                entry.attribute().equals(Attributes.ATTACK_SPEED)) {
            return TierModifier.ATTACK_SPEED;
        }
        return null;
    }

    /**
     * For suits and mount armor, the ADD_VALUE entries in the item's own armor slot are matched
     * against four stats in a fixed order. The first rolled stat whose attribute equals the
     * entry's attribute wins.
     */
    private static TierModifier armorFoldModifier(
            TierData.AppliedTier appliedTier,
            ItemAttributeModifiers.Entry entry,
            EquipmentSlotGroup armorSlot
    ) {
        if ((appliedTier.group() != TierItemGroup.SUIT && appliedTier.group() != TierItemGroup.MOUNT_ARMOR) ||
                entry.modifier().operation() != AttributeModifier.Operation.ADD_VALUE ||
                entry.slot() != armorSlot) {
            return null;
        }

        for (TierModifier modifier : List.of(
                TierModifier.ARMOR,
                TierModifier.ARMOR_TOUGHNESS,
                TierModifier.KNOCKBACK_RESISTANCE,
                TierModifier.MAX_HEALTH
        )) {
            if (appliedTier.modifiers().contains(modifier) &&
                    modifier.attribute().map(entry.attribute()::equals).orElse(false)) {
                return modifier;
            }
        }
        return null;
    }

    /**
     * The multiplier is a fraction, so 0.1 means +10% on base plus original. The clamp at 0 means
     * a multiplier of -1 or below gives -playerBase, which cancels the base entirely. The id and
     * operation are kept so the entry still replaces vanilla's.
     */
    private static AttributeModifier foldedAttributeModifier(AttributeModifier original, double playerBase, double multiplier) {
        double foldedAmount = (playerBase + original.amount()) * Math.max(0.0, 1.0 + multiplier) - playerBase;
        return new AttributeModifier(original.id(), foldedAmount, original.operation());
    }

    /**
     * The amount is playerBase*multiplier with ADD_VALUE. The "tier-it" id lets
     * clearTierAttributeModifiers drop this entry later.
     */
    private static AttributeModifier fallbackFoldedAttributeModifier(TierModifier modifier, int index, double playerBase, double multiplier) {
        Identifier id = attributeModifierId(modifier, EquipmentSlotGroup.MAINHAND, index);
        return new AttributeModifier(id, playerBase * multiplier, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * For example, ATTACK_DAMAGE in MAINHAND at index 2 gives "tier-it:attack_damage_mainhand_2".
     * The namespace must stay in step with the filter in clearTierAttributeModifiers.
     */
    private static Identifier attributeModifierId(TierModifier modifier, EquipmentSlotGroup slot, int index) {
        return Identifier.fromNamespaceAndPath(
                "tier-it",
                modifier.name().toLowerCase(Locale.ROOT) + "_" + slot.name().toLowerCase(Locale.ROOT) + "_" + index
        );
    }

    /**
     * Adds the rolled amount onto the vanilla amount and keeps the original id and operation.
     */
    private static AttributeModifier foldedAdditiveAttributeModifier(AttributeModifier original, double amount) {
        return new AttributeModifier(original.id(), original.amount() + amount, original.operation());
    }

    /**
     * The divisor floor of 1e-6 prevents division by zero when 1+multiplier is 0 or negative.
     */
    private static AttributeModifier unfoldedAttributeModifier(AttributeModifier folded, double playerBase, double multiplier) {
        double divisor = Math.max(1.0e-6, 1.0 + multiplier);
        double originalAmount = (playerBase + folded.amount()) / divisor - playerBase;
        return new AttributeModifier(folded.id(), originalAmount, folded.operation());
    }

    /**
     * Subtracts exactly the amount that foldedAdditiveAttributeModifier added.
     */
    private static AttributeModifier unfoldedAdditiveAttributeModifier(AttributeModifier folded, double amount) {
        return new AttributeModifier(folded.id(), folded.amount() - amount, folded.operation());
    }

    /**
     * A name counts as generated only if it starts with "[" + a tier's display name + "] ". The
     * check runs against the plain string and removes the name at the first match.
     */
    private static void clearGeneratedName(ItemStack stack) {
        Component customName = stack.get(DataComponents.CUSTOM_NAME);
        if (customName == null) return;

        String name = customName.getString();
        for (Tier tier : Tier.values()) {
            if (name.startsWith("[" + tier.displayName() + "] ")) {
                stack.remove(DataComponents.CUSTOM_NAME);
                return;
            }
        }
    }

    /**
     * When the item has an Equippable component, its slot decides. Otherwise the registry path
     * decides between BODY, for mount armor, and the generic ARMOR group.
     */
    private static EquipmentSlotGroup armorSlot(ItemStack stack) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        if (equippable == null) return isMountArmor(stack) ? EquipmentSlotGroup.BODY : EquipmentSlotGroup.ARMOR;
        return EquipmentSlotGroup.bySlot(equippable.slot());
    }

    /**
     * ARMOR-slot modifiers on a shield are moved to HAND. On other items they go to the item's
     * armor slot, and modifiers with any other slot keep their own.
     */
    private static EquipmentSlotGroup attributeSlot(TierData.AppliedTier appliedTier, TierModifier modifier, EquipmentSlotGroup armorSlot) {
        if (appliedTier.group() == TierItemGroup.SHIELD && modifier.slot() == EquipmentSlotGroup.ARMOR) {
            return EquipmentSlotGroup.HAND;
        }
        return modifier.slot() == EquipmentSlotGroup.ARMOR ? armorSlot : modifier.slot();
    }

    /**
     * Uses substring matching on the registry path, so any item whose id contains one of these
     * fragments counts as mount armor.
     */
    private static boolean isMountArmor(ItemStack stack) {
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return path.contains("horse_armor") || path.contains("nautilus_armor") || path.contains("wolf_armor");
    }

    /**
     * Restyles the stack. Any custom name is rebuilt from its plain text, which drops its earlier
     * styling in favour of the tier's. The existing lore is replaced outright.
     */
    private static void applyVisuals(ItemStack stack, TierData.AppliedTier appliedTier) {
        Tier tier = appliedTier.tier();
        // The name is copied first, because withStyle changes the component it is called on.
        stack.set(DataComponents.ITEM_NAME, stack.getItemName().copy().withStyle(tier.formatting()));

        Component customName = stack.get(DataComponents.CUSTOM_NAME);
        if (customName != null) {
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(customName.getString()).withStyle(tier.formatting()));
        }

        stack.set(DataComponents.RARITY, tier.rarity());
        stack.remove(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);

        // Passing false makes many groups return an empty list, and for those groups the lore
        // component is removed below.
        List<Component> lore = statTooltipLines(stack, appliedTier, false).stream()
                .map(line -> TierTooltipIcons.withAttributeIcon(stack, line))
                .toList();

        if (lore.isEmpty()) {
            stack.remove(DataComponents.LORE);
        } else {
            stack.set(DataComponents.LORE, new ItemLore(lore));
        }
    }

    /**
     * Returns one line with the tier's display name in the tier's formatting, or an empty list if
     * the stack has no tier data.
     */
    public static List<Component> tierHeaderTooltipLines(ItemStack stack) {
        return TierData.read(stack)
                .<List<Component>>map(appliedTier -> List.of(Component.literal(appliedTier.displayName()).withStyle(appliedTier.tier().formatting())))
                .orElse(List.of());
    }

    /**
     * With includeVanillaWeaponStats false, most listed groups return nothing. With it true, those
     * groups reach the branches below, where every header is left out. The remaining groups list
     * each rolled modifier with positive values first.
     */
    public static List<Component> statTooltipLines(ItemStack stack, TierData.AppliedTier appliedTier, boolean includeVanillaWeaponStats) {
        if (appliedTier.group() == TierItemGroup.SUIT && !includeVanillaWeaponStats) return List.of();
        if ((appliedTier.group() == TierItemGroup.WEAPONS_MELEE
                || appliedTier.group() == TierItemGroup.MOUNT_ARMOR) && !includeVanillaWeaponStats) return List.of();
        if (appliedTier.group() == TierItemGroup.TOOLS && !includeVanillaWeaponStats) return List.of();
        if (appliedTier.group() == TierItemGroup.FISHING_ROD && !includeVanillaWeaponStats) return List.of();
        if (appliedTier.group() == TierItemGroup.SIMPLE_TOOLS && !includeVanillaWeaponStats) return List.of();
        if (appliedTier.group() == TierItemGroup.WEAPONS_DISTANCE && !includeVanillaWeaponStats) return List.of();
        if (appliedTier.group() == TierItemGroup.SHIELD && !includeVanillaWeaponStats) return List.of();
        // The flag is passed as omitHeader, so true means no mainhand header.
        if (appliedTier.group() == TierItemGroup.WEAPONS_DISTANCE) return rangedTooltip(stack, appliedTier, includeVanillaWeaponStats);
        // Here the flag is inverted into includeHeader, so true again means no header.
        if (appliedTier.group() == TierItemGroup.FISHING_ROD) return mainHandRuntimeTooltip(appliedTier, !includeVanillaWeaponStats);
        if (appliedTier.group() == TierItemGroup.SIMPLE_TOOLS) return mainHandRuntimeTooltip(appliedTier, !includeVanillaWeaponStats);
        if (appliedTier.group() == TierItemGroup.MOVEMENT
                || appliedTier.group() == TierItemGroup.MOUNT_GEAR
                || appliedTier.group() == TierItemGroup.HARNESS) {
            return movementTooltip(stack, appliedTier, includeVanillaWeaponStats);
        }

        return appliedTier.modifiers().stream()
                .sorted(TierTooltipFormatter.positiveFirst(appliedTier))
                .flatMap(modifier -> modifierTooltip(stack, appliedTier, modifier).stream())
                .toList();
    }

    /**
     * Returns an empty list when the stack has no tier data.
     */
    public static List<Component> postAttributeTooltipLines(ItemStack stack) {
        return TierData.read(stack)
                .<List<Component>>map(appliedTier -> postAttributeTooltipLines(stack, appliedTier))
                .orElse(List.of());
    }

    /**
     * Tools and shields list only runtime-effect modifiers. Ranged weapons, fishing rods and
     * simple tools get their lines under a mainhand header. Every other group returns nothing.
     */
    private static List<Component> postAttributeTooltipLines(ItemStack stack, TierData.AppliedTier appliedTier) {
        if (appliedTier.group() == TierItemGroup.TOOLS) {
            return appliedTier.modifiers().stream()
                    .sorted(TierTooltipFormatter.positiveFirst(appliedTier))
                    .filter(TierModifier::isRuntimeEffect)
                    .flatMap(modifier -> modifierTooltip(stack, appliedTier, modifier).stream())
                    .toList();
        }
        if (appliedTier.group() == TierItemGroup.WEAPONS_DISTANCE) {
            return rangedTooltip(stack, appliedTier, false);
        }
        if (appliedTier.group() == TierItemGroup.FISHING_ROD) {
            return mainHandRuntimeTooltip(appliedTier, true);
        }
        if (appliedTier.group() == TierItemGroup.SIMPLE_TOOLS) {
            return mainHandRuntimeTooltip(appliedTier, true);
        }
        if (appliedTier.group() == TierItemGroup.SHIELD) {
            return appliedTier.modifiers().stream()
                    .sorted(TierTooltipFormatter.positiveFirst(appliedTier))
                    .filter(TierModifier::isRuntimeEffect)
                    .flatMap(modifier -> modifierTooltip(stack, appliedTier, modifier).stream())
                    .toList();
        }
        return List.of();
    }

    /**
     * Uses the vanilla "item.modifiers.mainhand" translation key for the header. It passes
     * ItemStack.EMPTY because modifierTooltip never reads the stack.
     */
    private static List<Component> mainHandRuntimeTooltip(TierData.AppliedTier appliedTier, boolean includeHeader) {
        List<Component> lines = new ArrayList<>();
        if (includeHeader) {
            lines.add(Component.translatable("item.modifiers.mainhand").withStyle(ChatFormatting.GRAY));
        }
        lines.addAll(TierTooltipFormatter.sortedModifiers(appliedTier).stream()
                .flatMap(modifier -> modifierTooltip(ItemStack.EMPTY, appliedTier, modifier).stream())
                .toList());
        return lines;
    }

    /**
     * omitHeader is the inverse of mainHandRuntimeTooltip's includeHeader flag.
     */
    private static List<Component> rangedTooltip(ItemStack stack, TierData.AppliedTier appliedTier, boolean omitHeader) {
        List<Component> lines = new ArrayList<>();
        if (!omitHeader) {
            lines.add(Component.translatable("item.modifiers.mainhand").withStyle(ChatFormatting.GRAY));
        }
        lines.addAll(TierTooltipFormatter.sortedModifiers(appliedTier).stream()
                .flatMap(modifier -> modifierTooltip(stack, appliedTier, modifier).stream())
                .toList());
        return lines;
    }

    /**
     * Saddle-like gear and boats get merged summary lines; boats ignore omitHeader. Any other item
     * lists each modifier with positive values first.
     */
    private static List<Component> movementTooltip(ItemStack stack, TierData.AppliedTier appliedTier, boolean omitHeader) {
        if (isSaddleLikeMountGear(stack)) {
            return saddleTooltip(appliedTier, omitHeader);
        }
        if (stack.getItem() instanceof BoatItem) {
            return boatTooltip(appliedTier);
        }
        return appliedTier.modifiers().stream()
                .sorted(TierTooltipFormatter.positiveFirst(appliedTier))
                .flatMap(modifier -> modifierTooltip(stack, appliedTier, modifier).stream())
                .toList();
    }

    /**
     * Any item whose registry path contains "saddle" or "harness" counts here, as well as the
     * vanilla saddle.
     */
    private static boolean isSaddleLikeMountGear(ItemStack stack) {
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return stack.is(Items.SADDLE) || path.contains("saddle") || path.contains("harness");
    }

    /**
     * Produces one formatted line from the stored amount; the stack argument is not read.
     */
    private static List<Component> modifierTooltip(ItemStack stack, TierData.AppliedTier appliedTier, TierModifier modifier) {
        double amount = appliedTier.amount(modifier);
        return List.of(TierTooltipFormatter.modifierLine(modifier, amount));
    }

    /**
     * Mount speed and vehicle speed are added into one "Mount Speed" line. For example, 0.05 and
     * 0.03 give 0.08. The header uses the vanilla "item.modifiers.body" key.
     */
    private static List<Component> saddleTooltip(TierData.AppliedTier appliedTier, boolean omitHeader) {
        List<Component> lines = new ArrayList<>();
        if (!omitHeader) {
            lines.add(Component.translatable("item.modifiers.body").withStyle(ChatFormatting.GRAY));
        }
        if (appliedTier.modifiers().contains(TierModifier.MOUNT_SPEED)
                || appliedTier.modifiers().contains(TierModifier.VEHICLE_SPEED)) {
            double speedBonus = amountIfPresent(appliedTier, TierModifier.MOUNT_SPEED)
                    + amountIfPresent(appliedTier, TierModifier.VEHICLE_SPEED);
            // This line appears when either speed modifier was rolled, even if the sum is 0.
            lines.add(TierTooltipFormatter.percentLine("Mount Speed", speedBonus));
        }
        if (appliedTier.modifiers().contains(TierModifier.MOUNT_JUMP)) {
            double jumpBonus = appliedTier.amount(TierModifier.MOUNT_JUMP);
            lines.add(TierTooltipFormatter.percentLine("Mount Jump", jumpBonus));
        }
        return sortedEffectLines(lines);
    }

    /**
     * Max speed and vehicle speed are combined, as are acceleration and control. If either total
     * is non-zero, both lines are shown, so a 0% line can appear. If both totals are zero, nothing
     * is shown.
     */
    private static List<Component> boatTooltip(TierData.AppliedTier appliedTier) {
        double maxSpeedBonus = 0.0;
        double accelerationBonus = 0.0;
        if (appliedTier.modifiers().contains(TierModifier.VEHICLE_MAX_SPEED)
                || appliedTier.modifiers().contains(TierModifier.VEHICLE_SPEED)) {
            maxSpeedBonus += amountIfPresent(appliedTier, TierModifier.VEHICLE_MAX_SPEED)
                    + amountIfPresent(appliedTier, TierModifier.VEHICLE_SPEED);
        }
        if (appliedTier.modifiers().contains(TierModifier.VEHICLE_ACCELERATION_SPEED)
                || appliedTier.modifiers().contains(TierModifier.VEHICLE_CONTROL)) {
            accelerationBonus += amountIfPresent(appliedTier, TierModifier.VEHICLE_ACCELERATION_SPEED)
                    + amountIfPresent(appliedTier, TierModifier.VEHICLE_CONTROL);
        }

        List<Component> lines = new ArrayList<>();
        if (maxSpeedBonus != 0.0 || accelerationBonus != 0.0) {
            lines.add(TierTooltipFormatter.percentLine("Boat Max Speed", maxSpeedBonus));
            lines.add(TierTooltipFormatter.percentLine("Boat Acceleration", accelerationBonus));
        }
        return sortedEffectLines(lines);
    }

    /**
     * Returns 0 for a modifier that was not rolled, so the sums in the callers never depend on
     * what amount() gives for an absent modifier.
     */
    private static double amountIfPresent(TierData.AppliedTier appliedTier, TierModifier modifier) {
        return appliedTier.modifiers().contains(modifier) ? appliedTier.amount(modifier) : 0.0;
    }

    /**
     * Sorts lines whose text starts with "-" to the end. The sort is stable, so lines within each
     * half keep their order.
     */
    private static List<Component> sortedEffectLines(List<Component> lines) {
        return lines.stream()
                .sorted(Comparator.comparing(line -> line.getString().startsWith("-")))
                .toList();
    }
}
