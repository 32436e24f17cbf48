// Stand-in for Minecraft's LivingEntity: health, equipment, attributes and death loot. Every
// living entity has every registered attribute; each tick the attribute modifiers of newly
// equipped items are applied.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;
    private Player lastHurtByPlayer;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Minecraft gives each type only the attributes its supplier lists, so getAttribute can
        // return null there.
        for (Identifier id : BuiltInRegistries.ATTRIBUTE.keySet()) {
            Holder<Attribute> attribute = BuiltInRegistries.ATTRIBUTE.get(id).orElseThrow();
            attributes.put(attribute, new AttributeInstance(attribute, instance -> onAttributeUpdated(instance.getAttribute())));
        }
        this.health = getMaxHealth();
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack previous = getItemBySlot(slot);
        equipment.put(slot, stack);
        onEquipItem(slot, previous, stack);
    }

    /** Called when a slot takes a new stack, as the game does; the stand-in plays no sound. */
    public void onEquipItem(EquipmentSlot slot, ItemStack oldItem, ItemStack newItem) {
    }

    /**
     * Moves the attribute modifiers of items that left a slot out and those of items that came in,
     * as the game does each tick.
     */
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            ItemStack previous = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            ItemStack current = getItemBySlot(slot);
            if (current != previous || !ItemStack.isSameItemSameComponents(current, previous)) {
                applyItemModifiers(slot, previous, false);
                applyItemModifiers(slot, current, true);
                lastEquipment.put(slot, current.copy());
            }
        }
    }

    private void applyItemModifiers(EquipmentSlot slot, ItemStack stack, boolean add) {
        ItemAttributeModifiers modifiers = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            AttributeInstance instance = getAttribute(entry.attribute());
            if (instance == null || !entry.slot().test(slot)) {
                continue;
            }
            // Ids are made per slot, as the game does, so two pieces with one id do not clash.
            Identifier id = Identifier.fromNamespaceAndPath(entry.modifier().id().getNamespace(), entry.modifier().id().getPath() + "/" + slot.getSerializedName());
            if (add) {
                instance.addTransientModifier(new AttributeModifier(id, entry.modifier().amount(), entry.modifier().operation()));
            } else {
                instance.removeModifier(id);
            }
        }
    }

    @Override
    public void tick() {
        detectEquipmentUpdates();
        super.tick();
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    /** Called whenever an attribute's value may have changed; the stand-in reacts to none. */
    protected void onAttributeUpdated(Holder<Attribute> attribute) {
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    /**
     * Health meets this bound only when set; Minecraft also cuts current health when max health
     * falls, which this stub does not.
     */
    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public Player getLastHurtByPlayer() {
        return lastHurtByPlayer;
    }

    /** Takes the damage; a player attacker is remembered, and death drops the loot. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (source.getEntity() instanceof Player player) {
            // Kept for good here; Minecraft forgets this player after a while.
            lastHurtByPlayer = player;
        }
        // Damage goes straight to health, without Minecraft's armor or invulnerability time, and
        // the hit always counts.
        setHealth(getHealth() - amount);
        if (getHealth() <= 0.0F && isAlive()) {
            // Only the loot table drops; Minecraft also drops experience and equipment and obeys
            // the mob-loot game rule.
            dropFromLootTable(level, source, lastHurtByPlayer != null, getType().getDefaultLootTable(),
                    stack -> level.addFreshEntity(new ItemEntity(level, position(), stack)));
            discard();
        }
        return true;
    }

    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean causedByPlayer, ResourceKey<LootTable> lootTable, Consumer<ItemStack> output) {
        // Minecraft also passes the origin, damage source and, when causedByPlayer is set, the
        // last hurting player; this stub ignores the flag.
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity())
                .create();
        level.getServer().reloadableRegistries().getLootTable(lootTable).getRandomItems(params).forEach(output);
    }
}
