/*
 * Loads tier-generation rules from JSON data resources and local override files on each resource
 * reload, then uses them to give an item stack a tier and a set of rolled stat modifiers. A reload
 * reads three things: global power bands with default per-tier rules, per-source tier weights, and
 * item groups that carry their own attributes, archetypes and tier-rule overrides. It then
 * replaces the singleton's fields with immutable copies. At roll time the highest-priority group
 * matching the stack is chosen and a tier is fixed or drawn from the source weights. That tier's
 * rule then either fills band allocations with distinct attributes or applies one archetype's
 * entries, retrying up to 32 times. extremeRoll walks the same path with no randomness, and both
 * paths return a text trace of every step.
 */
package cytalio.tier;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.random.RandomGenerator;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;

import cytalio.CytaLio;
import cytalio.config.TierConfigFiles;

/**
 * Acts as the resource reload listener and as the static entry point for lookups and rolls, all of
 * which read the single INSTANCE.
 */
public final class TierGenerationRules implements ResourceManagerReloadListener, IdentifiableResourceReloadListener {
    /**
     * Shared parser that fills the Raw* classes at the bottom of this class by matching JSON keys
     * to field names.
     */
    private static final Gson GSON = new Gson();
    /**
     * Resource path inside the tier-it namespace, also used as the key for the local override
     * check in loadTierRules.
     */
    private static final String TIERS_PATH = "tier_generation/tiers.json";
    /**
     * Directory whose JSON files each define one SourceRule; the file name does not decide the
     * source, the "source" field does.
     */
    private static final String SOURCES_PATH = "tier_generation/sources";
    /**
     * Directory whose JSON files each define one GroupRule, identified by the file path below this
     * directory.
     */
    private static final String GROUPS_PATH = "tier_generation/groups";

    /**
     * Every static method reads this instance's fields, so a reload on it changes what all later
     * rolls and lookups see.
     */
    public static final TierGenerationRules INSTANCE = new TierGenerationRules();

    /**
     * Global bands keyed by band id, used when an attribute has no local amount band of the same
     * id.
     */
    private Map<String, PowerBand> powerBands = Map.of();
    /**
     * Default rule per tier; a group's own tierRules entry for the same tier takes precedence in
     * roll and extremeRoll.
     */
    private Map<Tier, TierRule> tierRules = Map.of();
    /**
     * One rule per source; a later file naming the same source replaces the earlier one during
     * loading.
     */
    private Map<TierRollSource, SourceRule> sourceRules = Map.of();
    /**
     * Kept in load order (data resources first, then local overrides), which groupInfo relies on
     * when several groups share a name.
     */
    private List<GroupRule> groupRules = List.of();
    /**
     * Archetype validation problems collected during the last reload; they are logged once and
     * exposed through configurationErrors().
     */
    private List<String> configurationErrors = List.of();

    private TierGenerationRules() {
    }

    @Override
    public Identifier getFabricId() {
        return Identifier.fromNamespaceAndPath("tier-it", "tier_generation_rules");
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // All loading finishes into locals before any field is assigned, so the previous rule set
        // stays in place until the new one is fully built.
        LoadedTierRules loadedTierRules = loadTierRules(manager);
        Map<TierRollSource, SourceRule> loadedSourceRules = loadSourceRules(manager);
        // Filled as a side effect of loadGroupRules through ArchetypeRule.validFor.
        List<String> loadedConfigurationErrors = new ArrayList<>();
        List<GroupRule> loadedGroupRules = loadGroupRules(manager, loadedConfigurationErrors);
        this.powerBands = Map.copyOf(loadedTierRules.powerBands());
        this.tierRules = Map.copyOf(loadedTierRules.tierRules());
        this.sourceRules = Map.copyOf(loadedSourceRules);
        this.groupRules = List.copyOf(loadedGroupRules);
        this.configurationErrors = List.copyOf(loadedConfigurationErrors);
        for (String error : this.configurationErrors) {
            CytaLio.LOGGER.error("Tier IT config: {}", error);
        }
        CytaLio.LOGGER.info(
                "Loaded Tier IT v2 generation rules: {} bands, {} tiers, {} sources, {} groups, {} config errors",
                this.powerBands.size(),
                this.tierRules.size(),
                this.sourceRules.size(),
                this.groupRules.size(),
                this.configurationErrors.size()
        );
    }

    /**
     * Uses the same priority-ordered match as roll, so this reports the group that a roll would
     * use.
     */
    public static Optional<TierItemGroup> findGroup(ItemStack stack) {
        return matchingGroup(stack).map(GroupRule::group);
    }

    /**
     * Turns the source's weight list into a map; a tier listed twice keeps its last weight, and an
     * unknown source gives an empty map without the CRAFTING fallback that selectTier applies.
     */
    public static Map<Tier, Double> sourceWeights(TierRollSource source) {
        SourceRule sourceRule = INSTANCE.sourceRules.get(source);
        if (sourceRule == null) {
            return Map.of();
        }
        Map<Tier, Double> weights = new EnumMap<>(Tier.class);
        for (TierWeight weight : sourceRule.weights()) {
            weights.put(weight.tier(), weight.weight());
        }
        return Map.copyOf(weights);
    }

    /**
     * Returns the immutable list built at the last reload; it is empty before the first reload.
     */
    public static List<String> configurationErrors() {
        return INSTANCE.configurationErrors;
    }

    /**
     * Only the path part of each id is returned, so groups with the same path in different
     * namespaces appear twice.
     */
    public static List<String> groupInfoIds() {
        return INSTANCE.groupRules.stream()
                .map(group -> group.id().getPath())
                .sorted()
                .toList();
    }

    /**
     * Matches either the id path or the group enum name, ignoring case, and takes the first group
     * in load order. Attributes report CUSTOM when they define any local amount band, and band
     * names are sorted alphabetically. Only the group's own tier rules are listed, in Tier
     * declaration order, with allocations formatted like "major x2". Archetypes are sorted by
     * tier, then id.
     */
    public static Optional<GroupInfo> groupInfo(String groupId) {
        String normalized = groupId.toLowerCase(Locale.ROOT);
        return INSTANCE.groupRules.stream()
                .filter(group -> group.id().getPath().equalsIgnoreCase(normalized) || group.group().name().equalsIgnoreCase(normalized))
                .findFirst()
                .map(group -> new GroupInfo(
                        group.id().toString(),
                        group.group(),
                        group.priority(),
                        group.attributes().stream().map(attribute -> new AttributeInfo(
                                attribute.modifier(),
                                attribute.coefficient(),
                                attribute.weight(),
                                attribute.amountBands().isEmpty() ? BandMode.GLOBAL : BandMode.CUSTOM,
                                attribute.allowedBands().stream().sorted().toList(),
                                attribute.amountBands().keySet().stream().sorted().toList()
                        )).toList(),
                        group.tierRules().values().stream()
                                .sorted(Comparator.comparing(TierRule::tier))
                                .map(rule -> new TierRuleInfo(
                                        rule.tier(),
                                        rule.mode().name().toLowerCase(Locale.ROOT),
                                        rule.totalStats(),
                                        rule.allocations().stream().map(allocation -> allocation.band() + " x" + allocation.count()).toList()
                                ))
                                .toList(),
                        group.archetypes().stream()
                                .sorted(Comparator.comparing(ArchetypeRule::tier).thenComparing(ArchetypeRule::id))
                                .map(archetype -> new ArchetypeInfo(
                                        archetype.id(),
                                        archetype.tier(),
                                        archetype.weight(),
                                        archetype.entries().stream().map(entry -> entry.modifier().name() + " " + entry.band()).toList()
                                ))
                                .toList()
                ));
    }

    /**
     * Returns empty when no group matches, when neither the group nor the global rules define the
     * tier, or when 32 attempts all fall short of totalStats.
     */
    public static Optional<GeneratedTier> roll(ItemStack stack, TierRollSource source, Optional<Tier> fixedTier, RandomGenerator random) {
        Optional<GroupRule> group = matchingGroup(stack);
        if (group.isEmpty()) {
            return Optional.empty();
        }

        // orElseGet means the random generator is only consumed for the tier when no fixed tier is
        // given.
        Tier tier = fixedTier.orElseGet(() -> selectTier(source, random));
        GroupRule groupRule = group.get();
        // The group-level rule wins; the global rule for the tier is the fallback.
        TierRule tierRule = groupRule.tierRule(tier).orElse(INSTANCE.tierRules.get(tier));
        if (tierRule == null) {
            return Optional.empty();
        }

        // These base lines are shared by every attempt; each attempt copies them so lines from a
        // failed attempt do not leak into the returned trace.
        List<String> trace = new ArrayList<>();
        trace.add("item=" + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        trace.add("source=" + source.name().toLowerCase(Locale.ROOT));
        trace.add("group=" + groupRule.group().name().toLowerCase(Locale.ROOT) + " (" + groupRule.id() + ")");
        trace.add("tier=" + tier.name().toLowerCase(Locale.ROOT) + (fixedTier.isPresent() ? " fixed" : " rolled"));
        trace.add("mode=" + tierRule.mode().name().toLowerCase(Locale.ROOT) + ", totalStats=" + tierRule.totalStats());

        // The tier stays fixed across attempts and only the attribute, archetype and amount
        // choices are redrawn. An attempt succeeds only when it yields exactly totalStats
        // modifiers. If totalStats was set in JSON to something other than the sum of allocation
        // counts, a procedural attempt can never match and the result is empty.
        for (int attempt = 0; attempt < 32; attempt++) {
            List<String> attemptTrace = new ArrayList<>(trace);
            attemptTrace.add("attempt=" + (attempt + 1));
            ModifierRoll modifierRoll = rollModifiers(stack, groupRule, tierRule, random, attemptTrace);
            if (modifierRoll.modifiers().size() == tierRule.totalStats()) {
                return Optional.of(new GeneratedTier(
                        tier,
                        modifierRoll.modifiers(),
                        List.copyOf(attemptTrace),
                        modifierRoll.archetype()
                ));
            }
        }
        return Optional.empty();
    }

    /**
     * Deterministic debug variant: a single attempt that takes the top or bottom of every band.
     * archetypeId narrows the choice only in archetype mode.
     */
    public static Optional<GeneratedTier> extremeRoll(ItemStack stack, Tier tier, RollQuality quality, Optional<String> archetypeId) {
        Optional<GroupRule> group = matchingGroup(stack);
        if (group.isEmpty()) {
            return Optional.empty();
        }

        GroupRule groupRule = group.get();
        TierRule tierRule = groupRule.tierRule(tier).orElse(INSTANCE.tierRules.get(tier));
        if (tierRule == null) {
            return Optional.empty();
        }

        List<String> trace = new ArrayList<>();
        trace.add("item=" + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        trace.add("source=debug_" + quality.name().toLowerCase(Locale.ROOT));
        trace.add("group=" + groupRule.group().name().toLowerCase(Locale.ROOT) + " (" + groupRule.id() + ")");
        trace.add("tier=" + tier.name().toLowerCase(Locale.ROOT) + " fixed");
        trace.add("mode=" + tierRule.mode().name().toLowerCase(Locale.ROOT) + ", totalStats=" + tierRule.totalStats());

        // The switch covers both GenerationMode constants, so no default branch is needed.
        ModifierRoll modifierRoll = switch (tierRule.mode()) {
            case PROCEDURAL -> extremeProcedural(stack, groupRule, tierRule, quality, trace);
            case ARCHETYPE -> extremeArchetype(stack, groupRule, tierRule, quality, archetypeId, trace);
        };
        if (modifierRoll.modifiers().size() != tierRule.totalStats()) {
            return Optional.empty();
        }
        return Optional.of(new GeneratedTier(tier, modifierRoll.modifiers(), trace, modifierRoll.archetype()));
    }

    /**
     * Exclusions are checked before verifiers inside GroupRule.matches. Ties are broken by id
     * string: with priorities 10 and 5, the priority 10 group wins, and of two groups at priority
     * 5, "tier-it:a" comes before "tier-it:b".
     */
    private static Optional<GroupRule> matchingGroup(ItemStack stack) {
        if (stack.isEmpty()) {
            return Optional.empty();
        }
        return INSTANCE.groupRules.stream()
                .filter(group -> group.matches(stack))
                .sorted(Comparator.comparingInt(GroupRule::priority).reversed()
                        .thenComparing(group -> group.id().toString()))
                .findFirst();
    }

    /**
     * A source without its own rule borrows the CRAFTING rule. COMMON is returned when neither
     * exists, when the weight list is empty, or when WeightedRoller.choose returns nothing.
     */
    private static Tier selectTier(TierRollSource source, RandomGenerator random) {
        SourceRule sourceRule = INSTANCE.sourceRules.getOrDefault(source, INSTANCE.sourceRules.get(TierRollSource.CRAFTING));
        if (sourceRule == null || sourceRule.weights().isEmpty()) {
            return Tier.COMMON;
        }

        return WeightedRoller.choose(sourceRule.weights(), random)
                .map(TierWeight::tier)
                .orElse(Tier.COMMON);
    }

    private static ModifierRoll rollModifiers(ItemStack stack, GroupRule group, TierRule tierRule, RandomGenerator random, List<String> trace) {
        return switch (tierRule.mode()) {
            case PROCEDURAL -> rollProcedural(stack, group, tierRule, random, trace);
            case ARCHETYPE -> rollArchetype(stack, group, tierRule, random, trace);
        };
    }

    /**
     * The selected set keeps a modifier from appearing twice across all allocations, so
     * allocations of major x2 and minor x1 need three distinct eligible attributes. One slot that
     * cannot be filled discards the whole attempt, and roll then retries.
     */
    private static ModifierRoll rollProcedural(ItemStack stack, GroupRule group, TierRule tierRule, RandomGenerator random, List<String> trace) {
        List<TierData.ModifierInstance> modifiers = new ArrayList<>();
        Set<TierModifier> selected = new HashSet<>();

        for (Allocation allocation : tierRule.allocations()) {
            trace.add("allocation band=" + allocation.band() + ", count=" + allocation.count());
            for (int i = 0; i < allocation.count(); i++) {
                Optional<AttributeRule> attribute = chooseAttribute(stack, group, selected, allocation.band(), random);
                if (attribute.isEmpty()) {
                    trace.add("failed: no matching unselected attribute for band=" + allocation.band());
                    return new ModifierRoll(List.of(), Optional.empty());
                }
                selected.add(attribute.get().modifier());
                modifiers.add(rollModifier(attribute.get(), allocation.band(), random, trace));
            }
        }
        return new ModifierRoll(List.copyOf(modifiers), Optional.empty());
    }

    /**
     * Same slot-filling as rollProcedural, but each attribute is picked by weight order instead of
     * at random.
     */
    private static ModifierRoll extremeProcedural(ItemStack stack, GroupRule group, TierRule tierRule, RollQuality quality, List<String> trace) {
        List<TierData.ModifierInstance> modifiers = new ArrayList<>();
        Set<TierModifier> selected = new HashSet<>();

        for (Allocation allocation : tierRule.allocations()) {
            trace.add("allocation band=" + allocation.band() + ", count=" + allocation.count());
            for (int i = 0; i < allocation.count(); i++) {
                AttributeRule attribute = chooseExtremeAttribute(stack, group, selected, allocation.band(), quality).orElse(null);
                if (attribute == null) {
                    trace.add("failed: no matching unselected attribute for band=" + allocation.band());
                    return new ModifierRoll(List.of(), Optional.empty());
                }
                selected.add(attribute.modifier());
                modifiers.add(extremeModifier(attribute, allocation.band(), quality, trace));
            }
        }
        return new ModifierRoll(List.copyOf(modifiers), Optional.empty());
    }

    /**
     * Candidates must match the tier, pass their own item verifiers and have every entry
     * resolvable for this stack before the weighted draw.
     */
    private static ModifierRoll rollArchetype(ItemStack stack, GroupRule group, TierRule tierRule, RandomGenerator random, List<String> trace) {
        ArchetypeRule archetype = WeightedRoller.choose(group.archetypes().stream()
                        .filter(candidate -> candidate.tier() == tierRule.tier())
                        .filter(candidate -> candidate.matches(stack))
                        .filter(candidate -> candidate.usableWith(stack, group))
                        .toList(), random)
                .orElse(null);
        // An archetype whose entry count differs from totalStats fails here rather than producing
        // a partial result.
        if (archetype == null || archetype.entries().size() != tierRule.totalStats()) {
            trace.add("failed: no archetype or wrong entry count");
            return new ModifierRoll(List.of(), Optional.empty());
        }

        trace.add("archetype=" + archetype.id() + ", weight=" + format(archetype.weight()));
        List<TierData.ModifierInstance> modifiers = new ArrayList<>();
        for (ArchetypeEntry entry : archetype.entries()) {
            // Entries are resolved against the group's attributes again so that the trace can name
            // the modifier that failed.
            AttributeRule attribute = group.attribute(entry.modifier()).orElse(null);
            if (attribute == null || !attribute.matches(stack)) {
                trace.add("failed: archetype attribute not available modifier=" + entry.modifier().name());
                return new ModifierRoll(List.of(), Optional.empty());
            }
            if (!attribute.allowsBand(entry.band())) {
                trace.add("failed: archetype band not allowed modifier=" + entry.modifier().name() + ", band=" + entry.band());
                return new ModifierRoll(List.of(), Optional.empty());
            }
            modifiers.add(rollModifier(attribute, entry.band(), random, trace));
        }
        return new ModifierRoll(List.copyOf(modifiers), Optional.of(archetype.id()));
    }

    /**
     * Ignores archetype weights and returns the alphabetically first usable archetype, or the one
     * whose id equals archetypeId ignoring case.
     */
    private static ModifierRoll extremeArchetype(ItemStack stack, GroupRule group, TierRule tierRule, RollQuality quality, Optional<String> archetypeId, List<String> trace) {
        List<ArchetypeRule> candidates = group.archetypes().stream()
                .filter(candidate -> candidate.tier() == tierRule.tier())
                .filter(candidate -> archetypeId.map(id -> candidate.id().equalsIgnoreCase(id)).orElse(true))
                .filter(candidate -> candidate.matches(stack))
                .filter(candidate -> candidate.usableWith(stack, group))
                .sorted(Comparator.comparing(ArchetypeRule::id))
                .toList();
        if (candidates.isEmpty()) {
            trace.add("failed: no matching archetype for " + archetypeId.orElse("<first-valid>"));
            return new ModifierRoll(List.of(), Optional.empty());
        }

        ArchetypeRule archetype = candidates.getFirst();
        if (archetype.entries().size() != tierRule.totalStats()) {
            trace.add("failed: archetype wrong entry count");
            return new ModifierRoll(List.of(), Optional.empty());
        }

        trace.add("archetype=" + archetype.id() + ", weight=" + format(archetype.weight()));
        List<TierData.ModifierInstance> modifiers = new ArrayList<>();
        for (ArchetypeEntry entry : archetype.entries()) {
            AttributeRule attribute = group.attribute(entry.modifier()).orElse(null);
            if (attribute == null || !attribute.matches(stack) || !attribute.allowsBand(entry.band())) {
                trace.add("failed: archetype attribute not available modifier=" + entry.modifier().name() + ", band=" + entry.band());
                return new ModifierRoll(List.of(), Optional.empty());
            }
            modifiers.add(extremeModifier(attribute, entry.band(), quality, trace));
        }
        return new ModifierRoll(List.copyOf(modifiers), Optional.of(archetype.id()));
    }

    /**
     * Eligible attributes are those not yet chosen in this attempt, allowed for the band and
     * matching the stack; the weighted choice among them is delegated to WeightedRoller.
     */
    private static Optional<AttributeRule> chooseAttribute(ItemStack stack, GroupRule group, Set<TierModifier> selected, String band, RandomGenerator random) {
        return WeightedRoller.choose(group.attributes().stream()
                .filter(attribute -> !selected.contains(attribute.modifier()))
                .filter(attribute -> attribute.allowsBand(band))
                .filter(attribute -> attribute.matches(stack))
                .toList(), random);
    }

    /**
     * The ascending order puts the lowest weight first, with ties broken by modifier name, so the
     * "impactful" pick is the rarest attribute. BEST on band "major" takes the lowest weight, and
     * BEST on a band whose id contains "negative" takes the highest. WORST does the opposite of
     * each. The reversed order also reverses the name tie-break.
     */
    private static Optional<AttributeRule> chooseExtremeAttribute(ItemStack stack, GroupRule group, Set<TierModifier> selected, String band, RollQuality quality) {
        boolean impactful = quality.prefersImpactfulAttribute(band);
        Comparator<AttributeRule> comparator = Comparator.comparingDouble(AttributeRule::weight)
                .thenComparing(attribute -> attribute.modifier().name());
        if (!impactful) {
            comparator = comparator.reversed();
        }
        return group.attributes().stream()
                .filter(attribute -> !selected.contains(attribute.modifier()))
                .filter(attribute -> attribute.allowsBand(band))
                .filter(attribute -> attribute.matches(stack))
                .sorted(comparator)
                .findFirst();
    }

    /**
     * A band the attribute defines locally gives the amount directly. A global band's value is
     * divided by the coefficient: a global band of [2; 4] rolling 3 with coefficient 0.5 gives a
     * raw amount of 6, which is then passed to TierTooltipFormatter. A band id found in neither
     * place throws at roll time, and the exception leaves roll.
     */
    private static TierData.ModifierInstance rollModifier(AttributeRule attribute, String bandId, RandomGenerator random, List<String> trace) {
        boolean localBand = attribute.amountBands().containsKey(bandId);
        PowerBand band = localBand ? attribute.amountBands().get(bandId) : INSTANCE.powerBands.get(bandId);
        if (band == null) {
            throw new JsonParseException("Unknown Tier IT power band " + bandId);
        }
        double rolledPower = rollPowerBand(band, random);
        double rawAmount = localBand ? rolledPower : rolledPower / attribute.coefficient();
        double amount = TierTooltipFormatter.normalizeRolledAmount(attribute.modifier(), rawAmount);
        trace.add(attribute.modifier().name()
                + " band=" + bandId
                + " range=[" + format(band.min()) + "; " + format(band.max()) + "]"
                + (band.integer() ? " integer" : "")
                + (localBand ? " localAmountBands coefficient=ignored" : " coefficient=" + format(attribute.coefficient()))
                + " rolled=" + format(rolledPower)
                + " rawAmount=" + format(rawAmount)
                + " amount=" + format(amount));
        return new TierData.ModifierInstance(attribute.modifier(), amount);
    }

    /**
     * Mirrors rollModifier but takes the band end chosen by quality; the trace also records the
     * quality and the attribute weight.
     */
    private static TierData.ModifierInstance extremeModifier(AttributeRule attribute, String bandId, RollQuality quality, List<String> trace) {
        boolean localBand = attribute.amountBands().containsKey(bandId);
        PowerBand band = localBand ? attribute.amountBands().get(bandId) : INSTANCE.powerBands.get(bandId);
        if (band == null) {
            throw new JsonParseException("Unknown Tier IT power band " + bandId);
        }
        double rolledPower = quality.powerFor(bandId, band);
        double rawAmount = localBand ? rolledPower : rolledPower / attribute.coefficient();
        double amount = TierTooltipFormatter.normalizeRolledAmount(attribute.modifier(), rawAmount);
        trace.add(attribute.modifier().name()
                + " band=" + bandId
                + " range=[" + format(band.min()) + "; " + format(band.max()) + "]"
                + (band.integer() ? " integer" : "")
                + (localBand ? " localAmountBands coefficient=ignored" : " coefficient=" + format(attribute.coefficient()))
                + " extreme=" + quality.name().toLowerCase(Locale.ROOT)
                + " rolled=" + format(rolledPower)
                + " rawAmount=" + format(rawAmount)
                + " amount=" + format(amount)
                + " weight=" + format(attribute.weight()));
        return new TierData.ModifierInstance(attribute.modifier(), amount);
    }

    /**
     * Uses Locale.ROOT so the trace always uses a dot as decimal separator and four decimals, e.g.
     * 0.5 becomes "0.5000".
     */
    private static String format(double value) {
        return String.format(Locale.ROOT, "%.4f", value);
    }

    /**
     * Integer bands round both ends and order them, then draw inclusively: min 1.4 and max 3.6
     * become 1..4 through nextInt(4) + 1. Continuous bands use min + u * (max - min) with u in [0,
     * 1), so the upper end is never reached when min < max.
     */
    private static double rollPowerBand(PowerBand band, RandomGenerator random) {
        if (band.integer()) {
            int min = (int) Math.round(Math.min(band.min(), band.max()));
            int max = (int) Math.round(Math.max(band.min(), band.max()));
            return min == max ? min : random.nextInt(max - min + 1) + min;
        }
        return band.min() + random.nextDouble() * (band.max() - band.min());
    }

    /**
     * Chooses band ends and attribute order for extremeRoll.
     */
    public enum RollQuality {
        BEST,
        WORST;

        /**
         * Any band id that contains "negative" anywhere flips the preference, so a worse roll on
         * such a band picks the higher-weight attribute.
         */
        private boolean prefersImpactfulAttribute(String bandId) {
            boolean negative = bandId.contains("negative");
            return (this == BEST) != negative;
        }

        /**
         * Picks the larger or smaller end whatever order min and max were written in; the band id
         * is not used.
         */
        private double powerFor(String bandId, PowerBand band) {
            return this == BEST ? Math.max(band.min(), band.max()) : Math.min(band.min(), band.max());
        }
    }

    /**
     * A local override, when present, replaces the whole data file. If it fails to read or parse,
     * the error is logged and loading falls back to the data resource. If that resource is missing
     * or broken too, there are no global bands or tier rules.
     */
    private static LoadedTierRules loadTierRules(ResourceManager manager) {
        Path localPath = TierConfigFiles.localFile(TIERS_PATH);
        if (TierConfigFiles.isLocalOverride(TIERS_PATH)) {
            try (var reader = Files.newBufferedReader(localPath)) {
                return parseTierRules(localOwner(TIERS_PATH), reader);
            } catch (Exception exception) {
                CytaLio.LOGGER.error("Failed to load local Tier IT v2 generation tiers from {}, falling back to data resources", localPath, exception);
            }
        }
        Optional<Resource> resource = manager.getResource(Identifier.fromNamespaceAndPath("tier-it", TIERS_PATH));
        if (resource.isEmpty()) {
            return new LoadedTierRules(Map.of(), Map.of());
        }
        try (var reader = resource.get().openAsReader()) {
            return parseTierRules(Identifier.fromNamespaceAndPath("tier-it", TIERS_PATH), reader);
        } catch (Exception exception) {
            CytaLio.LOGGER.error("Failed to load Tier IT v2 generation tiers", exception);
            return new LoadedTierRules(Map.of(), Map.of());
        }
    }

    /**
     * An empty file gives a null raw object, and the resulting exception is caught by
     * loadTierRules. A tier listed twice keeps its last rule.
     */
    private static LoadedTierRules parseTierRules(Identifier owner, BufferedReader reader) {
        RawTierRules raw = GSON.fromJson(reader, RawTierRules.class);
        Map<String, PowerBand> bands = new HashMap<>();
        for (Map.Entry<String, RawRange> entry : mapOrEmpty(raw.powerBands).entrySet()) {
            bands.put(entry.getKey(), PowerBand.from(entry.getValue()));
        }
        Map<Tier, TierRule> rules = new EnumMap<>(Tier.class);
        for (RawTierRule rawRule : listOrEmpty(raw.tiers)) {
            TierRule tierRule = parseTierRule(owner, rawRule);
            rules.put(tierRule.tier(), tierRule);
        }
        return new LoadedTierRules(Map.copyOf(bands), Map.copyOf(rules));
    }

    /**
     * Data resources load first and local overrides after them, so a local file naming the same
     * source replaces the resource rule. A file that fails to load is logged and skipped while the
     * others still load.
     */
    private static Map<TierRollSource, SourceRule> loadSourceRules(ResourceManager manager) {
        Map<TierRollSource, SourceRule> loaded = new EnumMap<>(TierRollSource.class);
        for (var entry : manager.listResources(SOURCES_PATH, id -> id.getPath().endsWith(".json")).entrySet()) {
            Identifier sourceId = definitionId(SOURCES_PATH, entry.getKey());
            try (var reader = entry.getValue().openAsReader()) {
                SourceRule rule = parseSourceRule(sourceId, reader);
                loaded.put(rule.source(), rule);
            } catch (Exception exception) {
                CytaLio.LOGGER.error("Failed to load Tier IT generation source {}", sourceId, exception);
            }
        }
        for (Path localFile : TierConfigFiles.listLocalJsonFiles(SOURCES_PATH)) {
            String relativePath = TierConfigFiles.relativePath(SOURCES_PATH, localFile);
            // Local files count only when TierConfigFiles reports them as overrides for their
            // relative path.
            if (!TierConfigFiles.isLocalOverride(relativePath)) {
                continue;
            }
            // Declared outside the try so the log line can show it; it stays null when
            // localDefinitionId itself throws.
            Identifier sourceId = null;
            try (var reader = Files.newBufferedReader(localFile)) {
                sourceId = localDefinitionId(SOURCES_PATH, localFile);
                SourceRule rule = parseSourceRule(sourceId, reader);
                loaded.put(rule.source(), rule);
            } catch (Exception exception) {
                CytaLio.LOGGER.error("Failed to load local Tier IT generation source {} from {}", sourceId, localFile, exception);
            }
        }
        return loaded;
    }

    /**
     * A tier weight that is missing, zero or negative becomes 1.0, so any tier listed in a source
     * file keeps a chance of being rolled.
     */
    private static SourceRule parseSourceRule(Identifier owner, BufferedReader reader) {
        RawSourceRule raw = GSON.fromJson(reader, RawSourceRule.class);
        TierRollSource source = parseEnum(raw.source, TierRollSource.class, owner, "source");
        List<TierWeight> weights = new ArrayList<>();
        for (RawTierWeight rawWeight : listOrEmpty(raw.tiers)) {
            weights.add(new TierWeight(parseEnum(rawWeight.tier, Tier.class, owner, "tier"), positiveOrDefault(rawWeight.weight, 1.0)));
        }
        return new SourceRule(source, List.copyOf(weights));
    }

    /**
     * Groups are keyed by definition id, so a local override with the same id replaces the
     * resource group while keeping its original position in the LinkedHashMap. Local ids always
     * use the tier-it namespace, so they can only replace resources from that namespace.
     */
    private static List<GroupRule> loadGroupRules(ResourceManager manager, List<String> configurationErrors) {
        Map<Identifier, GroupRule> loaded = new LinkedHashMap<>();
        for (var entry : manager.listResources(GROUPS_PATH, id -> id.getPath().endsWith(".json")).entrySet()) {
            Identifier groupId = definitionId(GROUPS_PATH, entry.getKey());
            try (var reader = entry.getValue().openAsReader()) {
                loaded.put(groupId, parseGroupRule(groupId, reader, configurationErrors));
            } catch (Exception exception) {
                CytaLio.LOGGER.error("Failed to load Tier IT generation group {}", groupId, exception);
            }
        }
        for (Path localFile : TierConfigFiles.listLocalJsonFiles(GROUPS_PATH)) {
            String relativePath = TierConfigFiles.relativePath(GROUPS_PATH, localFile);
            if (!TierConfigFiles.isLocalOverride(relativePath)) {
                continue;
            }
            Identifier groupId = null;
            try (var reader = Files.newBufferedReader(localFile)) {
                groupId = localDefinitionId(GROUPS_PATH, localFile);
                loaded.put(groupId, parseGroupRule(groupId, reader, configurationErrors));
            } catch (Exception exception) {
                CytaLio.LOGGER.error("Failed to load local Tier IT generation group {} from {}", groupId, localFile, exception);
            }
        }
        return List.copyOf(loaded.values());
    }

    private static GroupRule parseGroupRule(Identifier owner, BufferedReader reader, List<String> configurationErrors) {
        RawGroupRule raw = GSON.fromJson(reader, RawGroupRule.class);
        return GroupRule.from(owner, raw, configurationErrors);
    }

    /**
     * Strips the directory prefix and the extension:
     * "tier-it:tier_generation/groups/swords/long.json" with root "tier_generation/groups" gives
     * "tier-it:swords/long".
     */
    private static Identifier definitionId(String rootPath, Identifier resourceId) {
        String path = resourceId.getPath();
        String prefix = rootPath + "/";
        if (path.startsWith(prefix)) {
            path = path.substring(prefix.length());
        }
        if (path.endsWith(".json")) {
            path = path.substring(0, path.length() - ".json".length());
        }
        return Identifier.fromNamespaceAndPath(resourceId.getNamespace(), path);
    }

    /**
     * Builds ids from the path below the local root with "/" separators, e.g. "groups/swords.json"
     * under the groups root gives "tier-it:swords".
     */
    private static Identifier localDefinitionId(String rootPath, Path file) {
        Path root = TierConfigFiles.localFile(rootPath);
        Path relative = root.relativize(file);
        String path = relative.toString().replace(File.separatorChar, '/');
        if (path.endsWith(".json")) {
            path = path.substring(0, path.length() - ".json".length());
        }
        return Identifier.fromNamespaceAndPath("tier-it", path);
    }

    /**
     * Used only to name the local tiers file in parse errors: "tier_generation/tiers.json" becomes
     * "tier-it:local_config/tier_generation/tiers".
     */
    private static Identifier localOwner(String relativePath) {
        String path = "local_config/" + relativePath;
        if (path.endsWith(".json")) {
            path = path.substring(0, path.length() - ".json".length());
        }
        return Identifier.fromNamespaceAndPath("tier-it", path);
    }

    /**
     * A missing allocation count means 1, and a missing totalStats is the sum of counts:
     * allocations of major x2 and a minor with no count give totalStats 3.
     */
    private static TierRule parseTierRule(Identifier owner, RawTierRule rawRule) {
        Tier tier = parseEnum(rawRule.tier, Tier.class, owner, "tier");
        List<Allocation> allocations = listOrEmpty(rawRule.allocations).stream()
                .map(rawAllocation -> new Allocation(rawAllocation.band, intOrDefault(rawAllocation.count, 1)))
                .toList();
        return new TierRule(
                tier,
                parseEnum(rawRule.mode, GenerationMode.class, owner, "mode"),
                intOrDefault(rawRule.totalStats, allocations.stream().mapToInt(Allocation::count).sum()),
                List.copyOf(allocations)
        );
    }

    /**
     * A null or blank value is an error that names the owner and field. "LOOTING" is accepted as
     * an alias for the LOOT source. Other values are matched to constant names after upper-casing,
     * so "rare" finds RARE.
     */
    private static <T extends Enum<T>> T parseEnum(String value, Class<T> enumClass, Identifier owner, String field) {
        if (value == null || value.isBlank()) {
            throw new JsonParseException(owner + " is missing " + field);
        }
        if (enumClass == TierRollSource.class && value.equalsIgnoreCase("LOOTING")) {
            return enumClass.cast(TierRollSource.LOOT);
        }
        try {
            return Enum.valueOf(enumClass, value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            throw new JsonParseException(owner + " has invalid " + field + " value " + value, exception);
        }
    }

    /**
     * Unlike parseEnum, the text is passed to TierModifier.fromSerializedName without changing its
     * case.
     */
    private static TierModifier parseTierModifier(String value, Identifier owner, String field) {
        return TierModifier.fromSerializedName(value)
                .orElseThrow(() -> new JsonParseException(owner + " has invalid " + field + " value " + value));
    }

    private static int intOrDefault(Integer value, int fallback) {
        return value == null ? fallback : value;
    }

    /**
     * Null, zero and negative values all fall back, which keeps weights and coefficients positive
     * and avoids dividing by zero in rollModifier.
     */
    private static double positiveOrDefault(Double value, double fallback) {
        return value == null || value <= 0.0D ? fallback : value;
    }

    private static <T> List<T> listOrEmpty(List<T> list) {
        return list == null ? List.of() : list;
    }

    private static <K, V> Map<K, V> mapOrEmpty(Map<K, V> map) {
        return map == null ? Map.of() : map;
    }

    /**
     * Copies both lists and trims the archetype id; an id that is blank after trimming becomes
     * empty.
     */
    public record GeneratedTier(Tier tier, List<TierData.ModifierInstance> modifiers, List<String> trace, Optional<String> archetype) {
        public GeneratedTier {
            modifiers = List.copyOf(modifiers);
            trace = List.copyOf(trace);
            archetype = archetype.map(String::trim).filter(value -> !value.isBlank());
        }
    }

    /**
     * Read-only view of one group for display, built by groupInfo.
     */
    public record GroupInfo(String id, TierItemGroup group, int priority,
                            List<AttributeInfo> attributes, List<TierRuleInfo> tierRules, List<ArchetypeInfo> archetypes) {
        public GroupInfo {
            attributes = List.copyOf(attributes);
            tierRules = List.copyOf(tierRules);
            archetypes = List.copyOf(archetypes);
        }
    }

    /**
     * bandMode is CUSTOM when customBands is non-empty; an empty allowedBands list means the
     * attribute accepts any band.
     */
    public record AttributeInfo(TierModifier modifier, double coefficient, double weight, BandMode bandMode,
                                List<String> allowedBands, List<String> customBands) {
        public AttributeInfo {
            allowedBands = List.copyOf(allowedBands);
            customBands = List.copyOf(customBands);
        }
    }

    public record TierRuleInfo(Tier tier, String mode, int totalStats, List<String> allocations) {
        public TierRuleInfo {
            allocations = List.copyOf(allocations);
        }
    }

    public record ArchetypeInfo(String id, Tier tier, double weight, List<String> entries) {
        public ArchetypeInfo {
            entries = List.copyOf(entries);
        }
    }

    /**
     * GLOBAL means the attribute defines no local amount bands and uses the global power bands
     * with its coefficient.
     */
    public enum BandMode {
        GLOBAL,
        CUSTOM
    }

    /**
     * An empty modifier list signals a failed attempt; archetype is present only in archetype
     * mode.
     */
    private record ModifierRoll(List<TierData.ModifierInstance> modifiers, Optional<String> archetype) {
    }

    /**
     * Parsed from the "mode" field of a tier rule; the field is required.
     */
    private enum GenerationMode {
        PROCEDURAL,
        ARCHETYPE
    }

    private record LoadedTierRules(Map<String, PowerBand> powerBands, Map<Tier, TierRule> tierRules) {
    }

    /**
     * Missing min or max in JSON stay 0 because RawRange uses primitives; a missing integer flag
     * means a continuous band.
     */
    private record PowerBand(double min, double max, boolean integer) {
        private static PowerBand from(RawRange raw) {
            return new PowerBand(raw.min, raw.max, Boolean.TRUE.equals(raw.integer));
        }
    }

    /**
     * totalStats is the exact modifier count a roll must produce for this tier.
     */
    private record TierRule(Tier tier, GenerationMode mode, int totalStats, List<Allocation> allocations) {
    }

    /**
     * band is a key looked up first in an attribute's local amount bands, then in the global power
     * bands.
     */
    private record Allocation(String band, int count) {
    }

    private record SourceRule(TierRollSource source, List<TierWeight> weights) {
    }

    private record TierWeight(Tier tier, double weight) implements WeightedRoller.Weighted {
    }

    /**
     * Groups are matched against items by verifiers and exclusions; attributes and archetypes are
     * looked up by modifier.
     */
    private record GroupRule(Identifier id, TierItemGroup group, int priority, List<ItemVerifierDefinition> verifiers,
                             List<ItemVerifierDefinition> exclusions, List<AttributeRule> attributes,
                             List<ArchetypeRule> archetypes, Map<Tier, TierRule> tierRules) {
        /**
         * Archetypes that fail validFor are dropped and their problems recorded. A tier listed
         * twice in tierRules keeps its last rule.
         */
        private static GroupRule from(Identifier id, RawGroupRule raw, List<String> configurationErrors) {
            if (raw == null) {
                throw new JsonParseException(id + " is empty");
            }
            TierItemGroup group = parseEnum(raw.group, TierItemGroup.class, id, "group");
            List<AttributeRule> attributes = listOrEmpty(raw.attributes).stream()
                    .map(attribute -> AttributeRule.from(id, attribute))
                    .toList();
            List<ArchetypeRule> archetypes = listOrEmpty(raw.archetypes).stream()
                    .map(archetype -> ArchetypeRule.from(id, archetype))
                    .filter(archetype -> archetype.validFor(id, attributes, configurationErrors))
                    .toList();
            Map<Tier, TierRule> tierRules = new EnumMap<>(Tier.class);
            for (RawTierRule rawRule : listOrEmpty(raw.tierRules)) {
                TierRule tierRule = parseTierRule(id, rawRule);
                tierRules.put(tierRule.tier(), tierRule);
            }
            return new GroupRule(
                    id,
                    group,
                    intOrDefault(raw.priority, 0),
                    ItemVerifierDefinition.fromRaw(raw.verifiers),
                    ItemVerifierDefinition.fromRaw(raw.exclusions),
                    List.copyOf(attributes),
                    List.copyOf(archetypes),
                    Map.copyOf(tierRules)
            );
        }

        /**
         * Returns empty when the group leaves the tier to the global rules.
         */
        private Optional<TierRule> tierRule(Tier tier) {
            return Optional.ofNullable(tierRules.get(tier));
        }

        /**
         * When two attributes share a modifier, the first one in file order is used.
         */
        private Optional<AttributeRule> attribute(TierModifier modifier) {
            return attributes.stream().filter(attribute -> attribute.modifier() == modifier).findFirst();
        }

        /**
         * Exclusions veto first, then at least one verifier has to match, so a group with no
         * verifiers never matches any item.
         */
        private boolean matches(ItemStack stack) {
            for (ItemVerifierDefinition exclusion : exclusions) {
                if (exclusion.matches(stack)) {
                    return false;
                }
            }
            for (ItemVerifierDefinition verifier : verifiers) {
                if (verifier.matches(stack)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * One rollable stat: modifier, coefficient for global bands, weight for selection, allowed
     * bands, local amount bands and item filters.
     */
    private record AttributeRule(TierModifier modifier, double coefficient, double weight, Set<String> allowedBands,
                                 Map<String, PowerBand> amountBands, List<ItemVerifierDefinition> verifiers,
                                 List<ItemVerifierDefinition> exclusions) implements WeightedRoller.Weighted {
        /**
         * Allowed band names are trimmed and blanks dropped, while amount band keys are kept
         * exactly as written. The modifier is required; coefficient and weight default to 1.0.
         */
        private static AttributeRule from(Identifier owner, RawAttributeRule raw) {
            Map<String, PowerBand> amountBands = new HashMap<>();
            for (Map.Entry<String, RawRange> entry : mapOrEmpty(raw.amountBands).entrySet()) {
                amountBands.put(entry.getKey(), PowerBand.from(entry.getValue()));
            }
            Set<String> allowedBands = listOrEmpty(raw.allowedBands).stream()
                    .map(String::trim)
                    .filter(value -> !value.isBlank())
                    .collect(Collectors.toCollection(LinkedHashSet::new));
            return new AttributeRule(
                    parseTierModifier(raw.modifier, owner, "modifier"),
                    positiveOrDefault(raw.coefficient, 1.0D),
                    positiveOrDefault(raw.weight, 1.0D),
                    Set.copyOf(allowedBands),
                    Map.copyOf(amountBands),
                    ItemVerifierDefinition.fromRaw(raw.verifiers),
                    ItemVerifierDefinition.fromRaw(raw.exclusions)
            );
        }

        /**
         * An empty set allows every band.
         */
        private boolean allowsBand(String band) {
            return allowedBands.isEmpty() || allowedBands.contains(band);
        }

        /**
         * Unlike GroupRule.matches, an attribute without verifiers accepts every item it does not
         * exclude.
         */
        private boolean matches(ItemStack stack) {
            for (ItemVerifierDefinition exclusion : exclusions) {
                if (exclusion.matches(stack)) {
                    return false;
                }
            }
            if (verifiers.isEmpty()) {
                return true;
            }
            for (ItemVerifierDefinition verifier : verifiers) {
                if (verifier.matches(stack)) {
                    return true;
                }
            }
            return false;
        }
    }

    private record ArchetypeRule(String id, Tier tier, double weight, List<ArchetypeEntry> entries,
                                 List<ItemVerifierDefinition> verifiers, List<ItemVerifierDefinition> exclusions) implements WeightedRoller.Weighted {
        /**
         * An archetype without an id is named "unnamed"; its tier is required and its weight
         * defaults to 1.0.
         */
        private static ArchetypeRule from(Identifier owner, RawArchetypeRule raw) {
            return new ArchetypeRule(
                    raw.id == null ? "unnamed" : raw.id,
                    parseEnum(raw.tier, Tier.class, owner, "archetype tier"),
                    positiveOrDefault(raw.weight, 1.0D),
                    listOrEmpty(raw.entries).stream().map(entry -> ArchetypeEntry.from(owner, entry)).toList(),
                    ItemVerifierDefinition.fromRaw(raw.verifiers),
                    ItemVerifierDefinition.fromRaw(raw.exclusions)
            );
        }

        /**
         * Same rule as AttributeRule.matches: without verifiers, every item that is not excluded
         * matches.
         */
        private boolean matches(ItemStack stack) {
            for (ItemVerifierDefinition exclusion : exclusions) {
                if (exclusion.matches(stack)) {
                    return false;
                }
            }
            if (verifiers.isEmpty()) {
                return true;
            }
            for (ItemVerifierDefinition verifier : verifiers) {
                if (verifier.matches(stack)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Checks every entry and records each problem instead of stopping at the first, so one
         * reload reports all faulty entries. It checks only that the attribute exists and allows
         * the band, not that the band is defined anywhere.
         */
        private boolean validFor(Identifier owner, List<AttributeRule> attributes, List<String> configurationErrors) {
            boolean valid = true;
            for (ArchetypeEntry entry : entries) {
                AttributeRule attribute = attributes.stream()
                        .filter(candidate -> candidate.modifier() == entry.modifier())
                        .findFirst()
                        .orElse(null);
                if (attribute == null) {
                    configurationErrors.add(owner + " archetype " + id + " references unknown modifier " + entry.modifier());
                    valid = false;
                    continue;
                }
                if (!attribute.allowsBand(entry.band())) {
                    configurationErrors.add(owner + " archetype " + id + " uses disallowed band " + entry.band() + " for " + entry.modifier());
                    valid = false;
                }
            }
            return valid;
        }

        /**
         * Repeats the load-time checks against this stack, because attribute verifiers can rule
         * out an entry for one item and not another.
         */
        private boolean usableWith(ItemStack stack, GroupRule group) {
            for (ArchetypeEntry entry : entries) {
                AttributeRule attribute = group.attribute(entry.modifier()).orElse(null);
                if (attribute == null || !attribute.matches(stack) || !attribute.allowsBand(entry.band())) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * band uses the same lookup as Allocation.band.
     */
    private record ArchetypeEntry(TierModifier modifier, String band) {
        private static ArchetypeEntry from(Identifier owner, RawArchetypeEntry raw) {
            return new ArchetypeEntry(parseTierModifier(raw.modifier, owner, "archetype modifier"), raw.band);
        }
    }

    private record ItemVerifierDefinition(Identifier id, Identifier tag) {
        /**
         * Entries with neither id nor tag are skipped; an entry may carry both.
         */
        private static List<ItemVerifierDefinition> fromRaw(List<RawItemVerifier> rawVerifiers) {
            List<ItemVerifierDefinition> verifiers = new ArrayList<>();
            for (RawItemVerifier raw : listOrEmpty(rawVerifiers)) {
                Identifier itemId = raw.id == null ? null : Identifier.parse(raw.id);
                Identifier tagId = raw.tag == null ? null : Identifier.parse(raw.tag);
                if (itemId == null && tagId == null) {
                    continue;
                }
                verifiers.add(new ItemVerifierDefinition(itemId, tagId));
            }
            return List.copyOf(verifiers);
        }

        /**
         * Either the exact item id or membership in the tag is enough.
         */
        private boolean matches(ItemStack stack) {
            if (id != null && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(id)) {
                return true;
            }
            if (tag != null && stack.is(TagKey.create(Registries.ITEM, tag))) {
                return true;
            }
            return false;
        }
    }

    /**
     * Gson targets: boxed fields such as Integer and Double stay null when absent, which the
     * parsers turn into defaults.
     */
    private static final class RawTierRules {
        private Map<String, RawRange> powerBands;
        private List<RawTierRule> tiers;
    }

    /**
     * Primitive min and max read as 0 when the JSON leaves them out.
     */
    private static final class RawRange {
        private double min;
        private double max;
        private Boolean integer;
    }

    private static final class RawTierRule {
        private String tier;
        private String mode;
        private Integer totalStats;
        private List<RawAllocation> allocations;
    }

    private static final class RawAllocation {
        private String band;
        private Integer count;
    }

    private static final class RawSourceRule {
        private String source;
        private List<RawTierWeight> tiers;
    }

    private static final class RawTierWeight {
        private String tier;
        private Double weight;
    }

    /**
     * Mirrors a group file; tierRules uses the same shape as the tiers list in tiers.json.
     */
    private static final class RawGroupRule {
        private String group;
        private Integer priority;
        private List<RawItemVerifier> verifiers;
        private List<RawItemVerifier> exclusions;
        private List<RawAttributeRule> attributes;
        private List<RawArchetypeRule> archetypes;
        private List<RawTierRule> tierRules;
    }

    private static final class RawAttributeRule {
        private String modifier;
        private Double coefficient;
        private Double weight;
        private List<String> allowedBands;
        private Map<String, RawRange> amountBands;
        private List<RawItemVerifier> verifiers;
        private List<RawItemVerifier> exclusions;
    }

    private static final class RawItemVerifier {
        private String id;
        private String tag;
    }

    private static final class RawArchetypeRule {
        private String id;
        private String tier;
        private Double weight;
        private List<RawArchetypeEntry> entries;
        private List<RawItemVerifier> verifiers;
        private List<RawItemVerifier> exclusions;
    }

    private static final class RawArchetypeEntry {
        private String modifier;
        private String band;
    }
}
