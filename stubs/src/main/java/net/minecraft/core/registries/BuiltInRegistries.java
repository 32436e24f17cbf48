// Stand-in for Minecraft's BuiltInRegistries. The registries fill as Items, Attributes,
// EntityType and MenuType load; bootstrap() forces that, as the game's Bootstrap does.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(Registries.ATTRIBUTE);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    /** A data-driven registry in the game; here it is fixed and reached through RegistryAccess. */
    static final Registry<Enchantment> ENCHANTMENT = new Registry<>(Registries.ENCHANTMENT);

    private BuiltInRegistries() {
    }

    public static List<Registry<?>> all() {
        return List.of(ITEM, ATTRIBUTE, MENU, ENTITY_TYPE, ENCHANTMENT);
    }

    public static Registry<Enchantment> enchantments() {
        return ENCHANTMENT;
    }

    public static void bootstrap() {
        Items.AIR.getClass();
        Attributes.ARMOR.getClass();
        EntityType.PLAYER.getClass();
        MenuType.ANVIL.getClass();
        Enchantments.bootstrap();
    }
}
