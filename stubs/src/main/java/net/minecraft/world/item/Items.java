// Stand-in for Minecraft's Items: the vanilla items that the mod's code, its bundled data and the
// stand-in's recipes and loot name, with the game's durability, stack sizes, equipment slots and
// attack and armor values, and the members of the item tags.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Registers only a small subset of the game's items under the default namespace, with the game's
 * durability, attack and armor figures, and fills a few item tags with just the items named in
 * this class.
 */
public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());

    public static final Item STICK = simple("stick");
    public static final Item OAK_PLANKS = simple("oak_planks");
    public static final Item COBBLESTONE = simple("cobblestone");
    public static final Item STRING = simple("string");
    public static final Item LEATHER = simple("leather");
    public static final Item FLINT = simple("flint");
    public static final Item IRON_INGOT = simple("iron_ingot");
    public static final Item GOLD_INGOT = simple("gold_ingot");
    public static final Item COPPER_INGOT = simple("copper_ingot");
    public static final Item DIAMOND = simple("diamond");
    public static final Item NETHERITE_INGOT = simple("netherite_ingot");
    public static final Item EMERALD = simple("emerald");
    public static final Item AMETHYST_SHARD = simple("amethyst_shard");
    public static final Item RAW_IRON = simple("raw_iron");
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = simple("netherite_upgrade_smithing_template");
    public static final Item ARROW = simple("arrow");
    public static final Item BONE = simple("bone");
    public static final Item ROTTEN_FLESH = simple("rotten_flesh");
    public static final Item BREAD = simple("bread");
    public static final Item COD = simple("cod");
    public static final Item NAME_TAG = simple("name_tag");

    public static final Item WOODEN_SWORD = weapon("wooden_sword", Item::new, 59, 3.0, -2.4, ItemTags.SWORDS);
    public static final Item WOODEN_AXE = weapon("wooden_axe", AxeItem::new, 59, 6.0, -3.2, ItemTags.AXES);
    public static final Item WOODEN_PICKAXE = weapon("wooden_pickaxe", Item::new, 59, 1.0, -2.8, ItemTags.PICKAXES);
    public static final Item WOODEN_SHOVEL = weapon("wooden_shovel", ShovelItem::new, 59, 1.5, -3.0, ItemTags.SHOVELS);
    public static final Item WOODEN_HOE = weapon("wooden_hoe", HoeItem::new, 59, 0.0, -3.0, ItemTags.HOES);
    public static final Item STONE_SWORD = weapon("stone_sword", Item::new, 131, 4.0, -2.4, ItemTags.SWORDS);
    public static final Item STONE_AXE = weapon("stone_axe", AxeItem::new, 131, 8.0, -3.2, ItemTags.AXES);
    public static final Item STONE_PICKAXE = weapon("stone_pickaxe", Item::new, 131, 2.0, -2.8, ItemTags.PICKAXES);
    public static final Item STONE_SHOVEL = weapon("stone_shovel", ShovelItem::new, 131, 2.5, -3.0, ItemTags.SHOVELS);
    public static final Item STONE_HOE = weapon("stone_hoe", HoeItem::new, 131, 0.0, -2.0, ItemTags.HOES);
    public static final Item IRON_SWORD = weapon("iron_sword", Item::new, 250, 5.0, -2.4, ItemTags.SWORDS);
    public static final Item IRON_AXE = weapon("iron_axe", AxeItem::new, 250, 8.0, -3.1, ItemTags.AXES);
    public static final Item IRON_PICKAXE = weapon("iron_pickaxe", Item::new, 250, 3.0, -2.8, ItemTags.PICKAXES);
    public static final Item IRON_SHOVEL = weapon("iron_shovel", ShovelItem::new, 250, 3.5, -3.0, ItemTags.SHOVELS);
    public static final Item IRON_HOE = weapon("iron_hoe", HoeItem::new, 250, 0.0, -1.0, ItemTags.HOES);
    public static final Item GOLDEN_SWORD = weapon("golden_sword", Item::new, 32, 3.0, -2.4, ItemTags.SWORDS);
    public static final Item GOLDEN_AXE = weapon("golden_axe", AxeItem::new, 32, 6.0, -3.0, ItemTags.AXES);
    public static final Item GOLDEN_PICKAXE = weapon("golden_pickaxe", Item::new, 32, 1.0, -2.8, ItemTags.PICKAXES);
    public static final Item GOLDEN_SHOVEL = weapon("golden_shovel", ShovelItem::new, 32, 1.5, -3.0, ItemTags.SHOVELS);
    public static final Item GOLDEN_HOE = weapon("golden_hoe", HoeItem::new, 32, 0.0, -3.0, ItemTags.HOES);
    public static final Item DIAMOND_SWORD = weapon("diamond_sword", Item::new, 1561, 6.0, -2.4, ItemTags.SWORDS);
    public static final Item DIAMOND_AXE = weapon("diamond_axe", AxeItem::new, 1561, 8.0, -3.0, ItemTags.AXES);
    public static final Item DIAMOND_PICKAXE = weapon("diamond_pickaxe", Item::new, 1561, 4.0, -2.8, ItemTags.PICKAXES);
    public static final Item DIAMOND_SHOVEL = weapon("diamond_shovel", ShovelItem::new, 1561, 4.5, -3.0, ItemTags.SHOVELS);
    public static final Item DIAMOND_HOE = weapon("diamond_hoe", HoeItem::new, 1561, 0.0, 0.0, ItemTags.HOES);
    public static final Item NETHERITE_SWORD = weapon("netherite_sword", Item::new, 2031, 7.0, -2.4, ItemTags.SWORDS);
    public static final Item NETHERITE_AXE = weapon("netherite_axe", AxeItem::new, 2031, 9.0, -3.0, ItemTags.AXES);
    public static final Item NETHERITE_PICKAXE = weapon("netherite_pickaxe", Item::new, 2031, 5.0, -2.8, ItemTags.PICKAXES);
    public static final Item NETHERITE_SHOVEL = weapon("netherite_shovel", ShovelItem::new, 2031, 5.5, -3.0, ItemTags.SHOVELS);
    public static final Item NETHERITE_HOE = weapon("netherite_hoe", HoeItem::new, 2031, 0.0, 0.0, ItemTags.HOES);
    public static final Item IRON_SPEAR = weapon("iron_spear", Item::new, 250, 3.0, -2.9, ItemTags.SPEARS);
    public static final Item TRIDENT = weapon("trident", TridentItem::new, 250, 8.0, -2.9, null);
    public static final Item MACE = weapon("mace", MaceItem::new, 500, 5.0, -3.4, null);

    public static final Item BOW = register("bow", BowItem::new, new Item.Properties().durability(384));
    public static final Item CROSSBOW = register("crossbow", CrossbowItem::new, new Item.Properties().durability(465));
    public static final Item FISHING_ROD = register("fishing_rod", FishingRodItem::new, new Item.Properties().durability(64));
    /**
     * Flint and steel, brush and shield are plain Item here, not the game's FlintAndSteelItem,
     * BrushItem and ShieldItem, so instanceof checks against those classes fail for them.
     */
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", Item::new, new Item.Properties().durability(64));
    public static final Item BRUSH = register("brush", Item::new, new Item.Properties().durability(64));
    public static final Item SHEARS = register("shears", ShearsItem::new, new Item.Properties().durability(238));
    public static final Item SHIELD = register("shield", Item::new, new Item.Properties().durability(336));

    public static final Item LEATHER_HELMET = armor("leather_helmet", EquipmentSlot.HEAD, 55, 1, 0, 0);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", EquipmentSlot.CHEST, 80, 3, 0, 0);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", EquipmentSlot.LEGS, 75, 2, 0, 0);
    public static final Item LEATHER_BOOTS = armor("leather_boots", EquipmentSlot.FEET, 65, 1, 0, 0);
    public static final Item CHAINMAIL_HELMET = armor("chainmail_helmet", EquipmentSlot.HEAD, 165, 2, 0, 0);
    public static final Item CHAINMAIL_CHESTPLATE = armor("chainmail_chestplate", EquipmentSlot.CHEST, 240, 5, 0, 0);
    public static final Item CHAINMAIL_LEGGINGS = armor("chainmail_leggings", EquipmentSlot.LEGS, 225, 4, 0, 0);
    public static final Item CHAINMAIL_BOOTS = armor("chainmail_boots", EquipmentSlot.FEET, 195, 1, 0, 0);
    public static final Item GOLDEN_HELMET = armor("golden_helmet", EquipmentSlot.HEAD, 77, 2, 0, 0);
    public static final Item GOLDEN_CHESTPLATE = armor("golden_chestplate", EquipmentSlot.CHEST, 112, 5, 0, 0);
    public static final Item GOLDEN_LEGGINGS = armor("golden_leggings", EquipmentSlot.LEGS, 105, 3, 0, 0);
    public static final Item GOLDEN_BOOTS = armor("golden_boots", EquipmentSlot.FEET, 91, 1, 0, 0);
    public static final Item IRON_HELMET = armor("iron_helmet", EquipmentSlot.HEAD, 165, 2, 0, 0);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", EquipmentSlot.CHEST, 240, 6, 0, 0);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", EquipmentSlot.LEGS, 225, 5, 0, 0);
    public static final Item IRON_BOOTS = armor("iron_boots", EquipmentSlot.FEET, 195, 2, 0, 0);
    public static final Item COPPER_HELMET = armor("copper_helmet", EquipmentSlot.HEAD, 121, 2, 0, 0);
    public static final Item COPPER_CHESTPLATE = armor("copper_chestplate", EquipmentSlot.CHEST, 176, 4, 0, 0);
    public static final Item COPPER_LEGGINGS = armor("copper_leggings", EquipmentSlot.LEGS, 165, 3, 0, 0);
    public static final Item COPPER_BOOTS = armor("copper_boots", EquipmentSlot.FEET, 143, 1, 0, 0);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", EquipmentSlot.HEAD, 363, 3, 2, 0);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", EquipmentSlot.CHEST, 528, 8, 2, 0);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", EquipmentSlot.LEGS, 495, 6, 2, 0);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", EquipmentSlot.FEET, 429, 3, 2, 0);
    public static final Item NETHERITE_HELMET = armor("netherite_helmet", EquipmentSlot.HEAD, 407, 3, 3, 0.1);
    public static final Item NETHERITE_CHESTPLATE = armor("netherite_chestplate", EquipmentSlot.CHEST, 592, 8, 3, 0.1);
    public static final Item NETHERITE_LEGGINGS = armor("netherite_leggings", EquipmentSlot.LEGS, 555, 6, 3, 0.1);
    public static final Item NETHERITE_BOOTS = armor("netherite_boots", EquipmentSlot.FEET, 481, 3, 3, 0.1);

    public static final Item LEATHER_HORSE_ARMOR = armor("leather_horse_armor", EquipmentSlot.BODY, 0, 3, 0, 0);
    public static final Item IRON_HORSE_ARMOR = armor("iron_horse_armor", EquipmentSlot.BODY, 0, 5, 0, 0);
    public static final Item GOLDEN_HORSE_ARMOR = armor("golden_horse_armor", EquipmentSlot.BODY, 0, 7, 0, 0);
    public static final Item DIAMOND_HORSE_ARMOR = armor("diamond_horse_armor", EquipmentSlot.BODY, 0, 11, 0, 0);
    public static final Item WOLF_ARMOR = armor("wolf_armor", EquipmentSlot.BODY, 64, 11, 0, 0);
    public static final Item COPPER_NAUTILUS_ARMOR = register("copper_nautilus_armor", Item::new, new Item.Properties().equippable(EquipmentSlot.BODY));
    public static final Item SADDLE = register("saddle", Item::new, new Item.Properties().equippable(EquipmentSlot.SADDLE));
    public static final Item WHITE_HARNESS = register("white_harness", Item::new, new Item.Properties().equippable(EquipmentSlot.BODY));
    public static final Item OAK_BOAT = register("oak_boat", BoatItem::new, new Item.Properties().stacksTo(1));

    static {
        // Each tag holds only the items bound in this file, fewer than the game's own tags list.
        BuiltInRegistries.ITEM.bindTag(ItemTags.HEAD_ARMOR, LEATHER_HELMET, CHAINMAIL_HELMET, GOLDEN_HELMET, IRON_HELMET, COPPER_HELMET, DIAMOND_HELMET, NETHERITE_HELMET);
        BuiltInRegistries.ITEM.bindTag(ItemTags.CHEST_ARMOR, LEATHER_CHESTPLATE, CHAINMAIL_CHESTPLATE, GOLDEN_CHESTPLATE, IRON_CHESTPLATE, COPPER_CHESTPLATE, DIAMOND_CHESTPLATE, NETHERITE_CHESTPLATE);
        BuiltInRegistries.ITEM.bindTag(ItemTags.LEG_ARMOR, LEATHER_LEGGINGS, CHAINMAIL_LEGGINGS, GOLDEN_LEGGINGS, IRON_LEGGINGS, COPPER_LEGGINGS, DIAMOND_LEGGINGS, NETHERITE_LEGGINGS);
        BuiltInRegistries.ITEM.bindTag(ItemTags.FOOT_ARMOR, LEATHER_BOOTS, CHAINMAIL_BOOTS, GOLDEN_BOOTS, IRON_BOOTS, COPPER_BOOTS, DIAMOND_BOOTS, NETHERITE_BOOTS);
        BuiltInRegistries.ITEM.bindTag(ItemTags.BOATS, OAK_BOAT);
        BuiltInRegistries.ITEM.bindTag(ItemTags.HARNESSES, WHITE_HARNESS);
    }

    private Items() {
    }

    private static Item simple(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static <T extends Item> T register(String name, Function<Item.Properties, T> factory, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, factory.apply(properties.setId(id)));
    }

    /** A weapon or tool: durability, its attack damage and speed modifiers, and its tag. */
    private static Item weapon(String name, Function<Item.Properties, Item> factory, int durability, double damage, double speed, TagKey<Item> tag) {
        ItemAttributeModifiers modifiers = ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, damage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, speed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build();
        // Unlike the game's tools and weapons, this sets no tool component, repair material or
        // enchantability; only durability and the two attack modifiers are given.
        Item item = register(name, factory, new Item.Properties().durability(durability).attributes(modifiers));
        if (tag != null) {
            BuiltInRegistries.ITEM.bindTag(tag, item);
        }
        return item;
    }

    /** Armor worn in one slot: armor, toughness and knockback resistance where non-zero. */
    private static Item armor(String name, EquipmentSlot slot, int durability, double armor, double toughness, double knockbackResistance) {
        Identifier id = Identifier.withDefaultNamespace("armor." + slot.getSerializedName());
        EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(slot);
        ItemAttributeModifiers.Builder modifiers = ItemAttributeModifiers.builder();
        for (Map.Entry<Holder<Attribute>, Double> value : List.of(
                Map.entry(Attributes.ARMOR, armor),
                Map.entry(Attributes.ARMOR_TOUGHNESS, toughness),
                Map.entry(Attributes.KNOCKBACK_RESISTANCE, knockbackResistance))) {
            if (value.getValue() != 0.0) {
                modifiers.add(value.getKey(), new AttributeModifier(id, value.getValue(), AttributeModifier.Operation.ADD_VALUE), group);
            }
        }
        // The game's armor also carries a repair material, enchantability and an equipment asset;
        // here only the slot, modifiers and durability are set.
        Item.Properties properties = new Item.Properties().equippable(slot).attributes(modifiers.build());
        return register(name, Item::new, durability > 0 ? properties.durability(durability) : properties);
    }
}
