/*
 * Works out which item, and how many of it, a stack costs to reforge, using rules rebuilt on every
 * resource reload. The reload reads a local reforge.json when TierConfigFiles reports a local
 * override, and otherwise reads the tier-it data resource. Gson binds the JSON into the Raw
 * classes, and Config.from validates them into override rules and a fallback rule, which then
 * replace the instance fields. find tries the overrides in file order, and the first matching
 * target wins. If no override matches and the fallback is enabled, the first material whose
 * substring appears in the item's registry path supplies the ingredient.
 */
package cytalio.reforge;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

import cytalio.CytaLio;
import cytalio.config.TierConfigFiles;
import cytalio.tier.TierGenerationRules;
import cytalio.tier.TierItemGroup;

public final class TierReforgeIngredients implements ResourceManagerReloadListener, IdentifiableResourceReloadListener {
    /**
     * The single shared instance, registered as the reload listener and also read by the static
     * find.
     */
    public static final TierReforgeIngredients INSTANCE = new TierReforgeIngredients();

    private static final Gson GSON = new Gson();
    /**
     * Resolved inside the tier-it namespace as tier-it:config/reforge.json, and reused as the
     * owner named in parse error messages.
     */
    private static final String CONFIG_PATH = "config/reforge.json";

    public record Ingredient(Item item, int count) {
    }

    /**
     * Until the first reload these stay empty and disabled, so find returns empty for every stack.
     */
    private List<OverrideRule> overrides = List.of();
    private FallbackRule fallback = FallbackRule.disabled();

    private TierReforgeIngredients() {
    }

    @Override
    public Identifier getFabricId() {
        return Identifier.fromNamespaceAndPath("tier-it", "reforge_ingredients");
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        Config config = loadConfig(manager);
        this.overrides = List.copyOf(config.overrides());
        this.fallback = config.fallback();
        CytaLio.LOGGER.info("Loaded Tier IT reforge config: {} overrides, fallback {}",
                this.overrides.size(),
                this.fallback.enabled() ? "enabled" : "disabled");
    }

    /**
     * Returns empty for an empty stack. Otherwise it returns the first matching override's
     * ingredient, then the fallback's derived ingredient when the fallback is enabled, and empty
     * when neither applies.
     */
    public static Optional<Ingredient> find(ItemStack stack) {
        return INSTANCE.findInternal(stack);
    }

    private Optional<Ingredient> findInternal(ItemStack stack) {
        if (stack.isEmpty()) {
            return Optional.empty();
        }

        // Checked in config order, so an earlier rule shadows any later rule that targets the same
        // item.
        for (OverrideRule override : this.overrides) {
            if (override.matches(stack)) {
                return Optional.of(override.ingredient());
            }
        }

        if (!this.fallback.enabled()) {
            return Optional.empty();
        }
        return this.fallback.derive(stack);
    }

    private static Config loadConfig(ResourceManager manager) {
        Path localPath = TierConfigFiles.localFile("reforge.json");
        // A local file that parses to null, such as an empty file, yields empty rules and does not
        // fall through to the data resource.
        if (TierConfigFiles.isLocalOverride("reforge.json")) {
            try (BufferedReader reader = Files.newBufferedReader(localPath)) {
                RawConfig raw = GSON.fromJson(reader, RawConfig.class);
                if (raw == null) {
                    return Config.empty();
                }
                return Config.from(Identifier.fromNamespaceAndPath("tier-it", "local_config/reforge"), raw);
            } catch (Exception exception) {
                CytaLio.LOGGER.error("Failed to load local Tier IT reforge config from {}, falling back to data resources", localPath, exception);
            }
        }

        Optional<Resource> resource = manager.getResource(Identifier.fromNamespaceAndPath("tier-it", CONFIG_PATH));
        if (resource.isEmpty()) {
            return Config.empty();
        }

        try (BufferedReader reader = resource.get().openAsReader()) {
            RawConfig raw = GSON.fromJson(reader, RawConfig.class);
            if (raw == null) {
                return Config.empty();
            }
            return Config.from(Identifier.fromNamespaceAndPath("tier-it", CONFIG_PATH), raw);
        } catch (Exception exception) {
            // Parse and validation failures here leave empty rules, so find returns empty for
            // every stack until the next reload.
            CytaLio.LOGGER.error("Failed to load Tier IT reforge config, using empty rules", exception);
            return Config.empty();
        }
    }

    private record Config(List<OverrideRule> overrides, FallbackRule fallback) {
        private static Config empty() {
            return new Config(List.of(), FallbackRule.disabled());
        }

        /**
         * A single invalid override or material throws out of this method and rejects the whole
         * file; bad entries are not skipped one by one.
         */
        private static Config from(Identifier owner, RawConfig raw) {
            List<OverrideRule> overrides = listOrEmpty(raw.overrides).stream()
                    .map(rule -> OverrideRule.from(owner, rule))
                    .toList();
            // Leaving out the fallback section disables it. A fallback section without an enabled
            // key is treated as enabled.
            FallbackRule fallback = raw.fallback == null ? FallbackRule.disabled() : FallbackRule.from(owner, raw.fallback);
            return new Config(List.copyOf(overrides), fallback);
        }
    }

    private record OverrideRule(List<ItemMatcher> targets, Ingredient ingredient) {
        private OverrideRule(List<ItemMatcher> targets, Item item, int count) {
            this(targets, new Ingredient(item, count));
        }

        /**
         * The single id field is used only when the targets list yields no matcher. For example,
         * {"id":"minecraft:diamond_sword","ingredient":"minecraft:diamond"} becomes one id matcher
         * with count 1.
         */
        private static OverrideRule from(Identifier owner, RawOverride raw) {
            if (raw == null) {
                throw new JsonParseException(owner + " has empty override");
            }
            List<ItemMatcher> targets = ItemMatcher.fromRaw(raw.targets);
            if (targets.isEmpty() && raw.id != null) {
                targets = List.of(new ItemMatcher(Identifier.parse(raw.id), null));
            }
            if (targets.isEmpty()) {
                throw new JsonParseException(owner + " override is missing targets");
            }

            // parseItem throws for unknown ids, so a null item here means the ingredient key was
            // absent. A count that is absent, zero or negative becomes 1.
            Item item = raw.ingredient == null ? null : parseItem(Identifier.parse(raw.ingredient));
            if (item == null) {
                throw new JsonParseException(owner + " override is missing ingredient");
            }
            return new OverrideRule(targets, item, positiveIntOrDefault(raw.count, 1));
        }

        private boolean matches(ItemStack stack) {
            for (ItemMatcher target : this.targets) {
                if (target.matches(stack)) {
                    return true;
                }
            }
            return false;
        }
    }

    private record FallbackRule(boolean enabled, int defaultCount, int armorCount, List<MaterialRule> materials) {
        private static FallbackRule disabled() {
            return new FallbackRule(false, 1, 1, List.of());
        }

        /**
         * Defaults apply when a value is absent or not positive: enabled is true, defaultCount is
         * 1 and armorCount is 2.
         */
        private static FallbackRule from(Identifier owner, RawFallback raw) {
            return new FallbackRule(
                    raw.enabled == null || raw.enabled,
                    positiveIntOrDefault(raw.defaultCount, 1),
                    positiveIntOrDefault(raw.armorCount, 2),
                    listOrEmpty(raw.materials).stream()
                            .map(material -> MaterialRule.from(owner, material))
                            .toList()
            );
        }

        /**
         * Matches the lowercased registry path, without its namespace, by substring, and the first
         * material in list order wins. Example: for iron_helmet with material {contains:"iron",
         * ingredient:"minecraft:iron_ingot"} and no counts, the item is armor, so the result is
         * Ingredient(iron_ingot, 2).
         */
        private Optional<Ingredient> derive(ItemStack stack) {
            String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().toLowerCase(Locale.ROOT);
            boolean armor = isArmor(stack);
            for (MaterialRule material : this.materials) {
                if (!id.contains(material.contains())) {
                    continue;
                }
                int count = material.count(armor, armor ? this.armorCount : this.defaultCount);
                return Optional.of(new Ingredient(material.ingredient(), count));
            }
            return Optional.empty();
        }
    }

    private record MaterialRule(String contains, Item ingredient, Integer count, Integer armorCount) {
        private static MaterialRule from(Identifier owner, RawMaterial raw) {
            if (raw == null || raw.contains == null || raw.contains.isBlank()) {
                throw new JsonParseException(owner + " fallback material is missing contains");
            }
            if (raw.ingredient == null || raw.ingredient.isBlank()) {
                throw new JsonParseException(owner + " fallback material " + raw.contains + " is missing ingredient");
            }
            return new MaterialRule(raw.contains.toLowerCase(Locale.ROOT), parseItem(Identifier.parse(raw.ingredient)), raw.count, raw.armorCount);
        }

        /**
         * Armor uses the material's own armorCount when that is set. Otherwise the material's
         * count applies to armor and non-armor alike, and a missing or non-positive value falls
         * back to fallbackCount. Example: count 3 with no armorCount gives 3 for a helmet.
         */
        private int count(boolean armor, int fallbackCount) {
            if (armor && this.armorCount != null) {
                return positiveIntOrDefault(this.armorCount, fallbackCount);
            }
            return this.count == null ? fallbackCount : positiveIntOrDefault(this.count, fallbackCount);
        }
    }

    private record ItemMatcher(Identifier id, Identifier tag) {
        /**
         * Entries with neither id nor tag are dropped without error. An override whose entries are
         * all like this falls back to its id field, or fails.
         */
        private static List<ItemMatcher> fromRaw(List<RawTarget> rawTargets) {
            List<ItemMatcher> targets = new ArrayList<>();
            for (RawTarget raw : listOrEmpty(rawTargets)) {
                Identifier id = raw.id == null ? null : Identifier.parse(raw.id);
                Identifier tag = raw.tag == null ? null : Identifier.parse(raw.tag);
                if (id == null && tag == null) {
                    continue;
                }
                targets.add(new ItemMatcher(id, tag));
            }
            return List.copyOf(targets);
        }

        /**
         * When both are set, either an exact registry id match or membership in the tag is enough.
         */
        private boolean matches(ItemStack stack) {
            if (this.id != null && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(this.id)) {
                return true;
            }
            return this.tag != null && stack.is(TagKey.create(Registries.ITEM, this.tag));
        }
    }

    /**
     * Turns an unknown id into a JsonParseException, which aborts loading that config source.
     */
    private static Item parseItem(Identifier id) {
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            throw new JsonParseException("Unknown item " + id);
        }
        return BuiltInRegistries.ITEM.getValue(id);
    }

    /**
     * Counts as armor if the tier group is SUIT or MOUNT_ARMOR, or if the Equippable component
     * targets a head, chest, legs or feet slot. A body-slot equippable counts only through the
     * group check.
     */
    private static boolean isArmor(ItemStack stack) {
        if (TierGenerationRules.findGroup(stack)
                .map(group -> group == TierItemGroup.SUIT || group == TierItemGroup.MOUNT_ARMOR)
                .orElse(false)) {
            return true;
        }

        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        if (equippable == null) {
            return false;
        }
        return switch (equippable.slot()) {
            case HEAD, CHEST, LEGS, FEET -> true;
            default -> false;
        };
    }

    /**
     * Null, zero and negative values all give the fallback.
     */
    private static int positiveIntOrDefault(Integer value, int fallback) {
        return value != null && value > 0 ? value : fallback;
    }

    private static <T> List<T> listOrEmpty(List<T> list) {
        return list == null ? List.of() : list;
    }

    /**
     * Gson fills these fields by reflection from JSON keys with the same names, and any key left
     * out stays null.
     */
    private static final class RawConfig {
        private List<RawOverride> overrides;
        private RawFallback fallback;
    }

    private static final class RawOverride {
        private String id;
        private List<RawTarget> targets;
        private String ingredient;
        private Integer count;
    }

    private static final class RawTarget {
        private String id;
        private String tag;
    }

    private static final class RawFallback {
        private Boolean enabled;
        private Integer defaultCount;
        private Integer armorCount;
        private List<RawMaterial> materials;
    }

    private static final class RawMaterial {
        private String contains;
        private String ingredient;
        private Integer count;
        private Integer armorCount;
    }
}
