/*
 * Decides on each resource reload which mobs get random tiers on their equipment, and applies
 * those tiers when asked per mob. onResourceManagerReload calls load, which tries a local override
 * file first and falls back to the data resource config/mob_equipment.json in the tier-it
 * namespace. parse turns the Gson raw classes into immutable Rule records, and their results
 * replace the three instance fields on the shared INSTANCE. applyToMob reads those fields through
 * chance, where the first matching rule decides and defaultChance covers the rest.
 */
package cytalio.tier;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Random;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import cytalio.CytaLio;
import cytalio.config.TierConfigFiles;

public final class TierMobEquipmentRules implements ResourceManagerReloadListener, IdentifiableResourceReloadListener {
    public static final TierMobEquipmentRules INSTANCE = new TierMobEquipmentRules();

    private static final Gson GSON = new Gson();
    private static final String CONFIG_PATH = "mob_equipment.json";

    /**
     * These three fields are swapped on every reload. Until the first reload, enabled is true,
     * defaultChance is 0 and rules is empty, so applyToMob never rolls.
     */
    private boolean enabled = true;
    private double defaultChance;
    private List<Rule> rules = List.of();

    private TierMobEquipmentRules() {
    }

    @Override
    public Identifier getFabricId() {
        return Identifier.fromNamespaceAndPath("tier-it", "mob_equipment_rules");
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        Config config = load(manager);
        this.enabled = config.enabled();
        this.defaultChance = config.defaultChance();
        this.rules = List.copyOf(config.rules());
        CytaLio.LOGGER.info("Loaded Tier IT mob equipment rules: enabled={}, defaultChance={}, rules={}",
                this.enabled,
                this.defaultChance,
                this.rules.size());
    }

    /**
     * Returns true if at least one slot received a tier. It does nothing on the client side, so
     * tiers are only rolled where the level is not client-side.
     */
    public static boolean applyToMob(Mob mob, RandomSource random) {
        if (!INSTANCE.enabled || mob.level().isClientSide()) {
            return false;
        }

        boolean appliedAny = false;
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            ItemStack stack = mob.getItemBySlot(slot);
            // Skips empty slots, stacks for which TierData.hasTier is true, and stacks with no
            // group from TierGenerationRules.findGroup. This keeps a stack from being rolled
            // twice.
            if (stack.isEmpty() || TierData.hasTier(stack) || TierGenerationRules.findGroup(stack).isEmpty()) {
                continue;
            }

            Optional<Double> chance = INSTANCE.chance(mob, stack, slot);
            // nextDouble lies in [0,1), so a chance of 0 never applies and a chance of 1 always
            // does. For example, 0.25 applies when the roll is below 0.25. No roll is used when no
            // chance is present.
            if (chance.isPresent() && random.nextDouble() < chance.get()) {
                // Seeds a java.util.Random from the mob's RandomSource for applyRandom. The |=
                // keeps the result true once any slot has been tiered.
                appliedAny |= TierApplicator.applyRandom(stack, TierRollSource.MOB_EQUIPMENT, new Random(random.nextLong()));
            }
        }

        return appliedAny;
    }

    /**
     * Rule order matters: the first matching rule's chance is returned, even 0.0, and that blocks
     * the default. The default is only offered when it is above zero.
     */
    private Optional<Double> chance(Mob mob, ItemStack stack, EquipmentSlot slot) {
        for (Rule rule : rules) {
            if (rule.matches(mob, stack, slot)) {
                return Optional.of(rule.chance());
            }
        }

        return defaultChance > 0.0 ? Optional.of(defaultChance) : Optional.empty();
    }

    /**
     * If a local override exists but fails to read or parse, the error is logged and the data
     * resource is tried instead. A missing or broken resource yields an enabled config with chance
     * 0 and no rules.
     */
    private static Config load(ResourceManager manager) {
        Path localPath = TierConfigFiles.localFile(CONFIG_PATH);
        if (TierConfigFiles.isLocalOverride(CONFIG_PATH)) {
            try (BufferedReader reader = Files.newBufferedReader(localPath)) {
                return parse(reader);
            } catch (Exception exception) {
                CytaLio.LOGGER.error("Failed to load local Tier IT mob equipment config from {}, falling back to data resources", localPath, exception);
            }
        }

        Optional<Resource> resource = manager.getResource(Identifier.fromNamespaceAndPath("tier-it", "config/" + CONFIG_PATH));
        if (resource.isEmpty()) {
            return new Config(true, 0.0, List.of());
        }

        try (BufferedReader reader = resource.get().openAsReader()) {
            return parse(reader);
        } catch (Exception exception) {
            CytaLio.LOGGER.error("Failed to load Tier IT mob equipment config", exception);
            return new Config(true, 0.0, List.of());
        }
    }

    /**
     * Gson returns null for empty input, which gives the default config. Any JsonParseException
     * from Rule.from propagates to load, which then discards the whole file.
     */
    private static Config parse(BufferedReader reader) {
        RawConfig raw = GSON.fromJson(reader, RawConfig.class);
        if (raw == null) {
            return new Config(true, 0.0, List.of());
        }

        List<Rule> rules = new ArrayList<>();
        for (RawRule rawRule : listOrEmpty(raw.rules)) {
            rules.add(Rule.from(rawRule));
        }
        // A missing enabled key counts as true and a missing defaultChance as 0.0. The chance is
        // clamped, so a configured 1.5 becomes 1.0.
        return new Config(raw.enabled == null || raw.enabled, clampChance(raw.defaultChance == null ? 0.0 : raw.defaultChance), List.copyOf(rules));
    }

    /**
     * Bounds a chance to [0,1]; for example, -0.2 becomes 0.0 and 1.5 becomes 1.0.
     */
    private static double clampChance(double chance) {
        return Math.max(0.0, Math.min(1.0, chance));
    }

    private static <T> List<T> listOrEmpty(List<T> list) {
        return list == null ? List.of() : list;
    }

    /**
     * The raw classes mirror the JSON shape and use boxed types, so absent keys read as null and
     * get defaults later.
     */
    private static final class RawConfig {
        private Boolean enabled;
        private Double defaultChance;
        private List<RawRule> rules;
    }

    private static final class RawRule {
        private List<RawVerifier> entities;
        private List<RawVerifier> targets;
        private List<String> slots;
        private Double chance;
    }

    private static final class RawVerifier {
        private String id;
        private String tag;
    }

    private record Config(boolean enabled, double defaultChance, List<Rule> rules) {
    }

    private record Rule(List<EntityVerifier> entities, List<ItemVerifier> targets, EnumSet<EquipmentSlot> slots, double chance) {
        /**
         * Slot names are case-insensitive, so "mainhand" maps to MAINHAND. An unknown name throws
         * JsonParseException, which rejects the whole config rather than just this rule.
         */
        private static Rule from(RawRule raw) {
            EnumSet<EquipmentSlot> slots = EnumSet.noneOf(EquipmentSlot.class);
            for (String slot : listOrEmpty(raw.slots)) {
                try {
                    slots.add(EquipmentSlot.valueOf(slot.toUpperCase(Locale.ROOT)));
                } catch (IllegalArgumentException exception) {
                    throw new JsonParseException("Invalid Tier IT mob equipment slot " + slot, exception);
                }
            }

            return new Rule(
                    listOrEmpty(raw.entities).stream().map(EntityVerifier::from).toList(),
                    listOrEmpty(raw.targets).stream().map(ItemVerifier::from).toList(),
                    slots,
                    clampChance(raw.chance == null ? 0.0 : raw.chance)
            );
        }

        /**
         * An empty list puts no constraint on its dimension, a non-empty list needs any one entry
         * to match, and all three dimensions must hold. For example, entities [zombie] with slots
         * [head] matches a zombie's helmet but not its main-hand item.
         */
        private boolean matches(Mob mob, ItemStack stack, EquipmentSlot slot) {
            return (entities.isEmpty() || entities.stream().anyMatch(entity -> entity.matches(mob)))
                    && (targets.isEmpty() || targets.stream().anyMatch(target -> target.matches(stack)))
                    && (slots.isEmpty() || slots.contains(slot));
        }
    }

    /**
     * Matches by exact entity type id or by entity type tag; either one is enough. A verifier with
     * both fields null never matches.
     */
    private record EntityVerifier(Identifier id, Identifier tag) {
        private static EntityVerifier from(RawVerifier raw) {
            return new EntityVerifier(
                    raw.id == null ? null : Identifier.parse(raw.id),
                    raw.tag == null ? null : Identifier.parse(raw.tag)
            );
        }

        private boolean matches(Mob mob) {
            if (id != null && BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).equals(id)) {
                return true;
            }

            return tag != null && mob.getType().builtInRegistryHolder().is(TagKey.create(Registries.ENTITY_TYPE, tag));
        }
    }

    private record ItemVerifier(Identifier id, Identifier tag) {
        private static ItemVerifier from(RawVerifier raw) {
            return new ItemVerifier(
                    raw.id == null ? null : Identifier.parse(raw.id),
                    raw.tag == null ? null : Identifier.parse(raw.tag)
            );
        }

        /**
         * Same pattern as EntityVerifier, using the item id or an item tag of the stack.
         */
        private boolean matches(ItemStack stack) {
            if (id != null && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(id)) {
                return true;
            }

            return tag != null && stack.is(TagKey.create(Registries.ITEM, tag));
        }
    }
}
