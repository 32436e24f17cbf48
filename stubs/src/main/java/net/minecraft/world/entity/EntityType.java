// Stand-in for Minecraft's EntityType: a kind of entity with its id, size, tags, loot table and
// the equipment its mobs spawn with.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public final class EntityType<T extends Entity> {
    public static final TagKey<EntityType<?>> SKELETONS = TagKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("skeletons"));
    public static final TagKey<EntityType<?>> ZOMBIES = TagKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("zombies"));

    public static final EntityType<Player> PLAYER = register("player", null, 0.6, 1.8, Map.of());
    /**
     * Minecraft's zombies get armor and a weapon only by chance.
     */
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, 0.6, 1.95,
            Map.of(EquipmentSlot.MAINHAND, Items.IRON_SWORD, EquipmentSlot.HEAD, Items.IRON_HELMET, EquipmentSlot.CHEST, Items.IRON_CHESTPLATE));
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new, 0.6, 1.99, Map.of(EquipmentSlot.MAINHAND, Items.BOW));
    /**
     * Minecraft gives the horse a width of about 1.3965, not 1.4.
     */
    public static final EntityType<Horse> HORSE = register("horse", Horse::new, 1.4, 1.6, Map.of());
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9, 0.9, Map.of());
    public static final EntityType<Strider> STRIDER = register("strider", Strider::new, 0.9, 1.7, Map.of());
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5, 0.5, Map.of());
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber", null, 0.25, 0.25, Map.of());
    public static final EntityType<Boat> OAK_BOAT = register("oak_boat", Boat::new, 1.375, 0.5625, Map.of());
    public static final EntityType<Minecart> MINECART = register("minecart", Minecart::new, 0.98, 0.7, Map.of());
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25, 0.25, Map.of());

    static {
        // Each tag holds one type here; in Minecraft these tags come from data and also hold kinds
        // such as strays and husks.
        BuiltInRegistries.ENTITY_TYPE.bindTag(SKELETONS, SKELETON);
        BuiltInRegistries.ENTITY_TYPE.bindTag(ZOMBIES, ZOMBIE);
    }

    private final String name;
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final double width;
    private final double height;
    private final Map<EquipmentSlot, Item> spawnEquipment;

    private EntityType(String name, BiFunction<EntityType<T>, Level, T> factory, double width, double height, Map<EquipmentSlot, Item> spawnEquipment) {
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.spawnEquipment = spawnEquipment;
    }

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory, double width, double height, Map<EquipmentSlot, Item> equipment) {
        EntityType<T> type = new EntityType<>(name, factory, width, height, equipment);
        BuiltInRegistries.ENTITY_TYPE.registerHolder(Identifier.withDefaultNamespace(name), type);
        return type;
    }

    public T create(Level level) {
        // The player and fishing bobber have no factory here, so this throws for them, whereas
        // Minecraft's create returns null.
        return factory.apply(this, level);
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public Component getDescription() {
        return Component.translatable("entity.minecraft." + name);
    }

    public double width() {
        return width;
    }

    public double height() {
        return height;
    }

    /** The stand-in's spawn equipment: a skeleton holds a bow, a zombie an iron sword and armor. */
    public Map<EquipmentSlot, Item> spawnEquipment() {
        return spawnEquipment;
    }

    public ResourceKey<LootTable> getDefaultLootTable() {
        return ResourceKey.create(LootTable.REGISTRY, Identifier.withDefaultNamespace("entities/" + name));
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
