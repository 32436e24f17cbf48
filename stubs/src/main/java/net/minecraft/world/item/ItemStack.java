// Stand-in for Minecraft's ItemStack: a count of an item with its own copy of the item's data
// components.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.TooltipDisplay;

public final class ItemStack implements ItemInstance {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new DataComponentMap());

    private final Item item;
    private final DataComponentMap components;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, item.components().copy());
    }

    private ItemStack(Item item, int count, DataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    @Override
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && item.builtInRegistryHolder().is(tag);
    }

    /** An empty stack has no components, as in the game. */
    public <T> T get(DataComponentType<? extends T> type) {
        return isEmpty() ? null : components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.set(type, value);
    }

    public void remove(DataComponentType<?> type) {
        components.set(type, null);
    }

    public DataComponentMap getComponents() {
        return isEmpty() ? new DataComponentMap() : components;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components.copy());
    }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = copy();
        if (!copy.isEmpty()) {
            copy.setCount(newCount);
        }
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    /**
     * Unbreakable items still count as damageable here; Minecraft also needs a damage value and no
     * unbreakable component.
     */
    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    /**
     * Clamped only at zero here; Minecraft also caps the damage at the maximum damage.
     */
    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, damage));
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem() && first.getComponents().equals(second.getComponents());
    }

    /**
     * Damages the stack as using it or being hit does: the amount passes processDurabilityChange
     * first, and a stack whose damage reaches its maximum breaks.
     */
    public void hurtAndBreak(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak) {
        if (!isDamageableItem()) {
            return;
        }
        int change = processDurabilityChange(amount, level, player);
        if (change == 0) {
            return;
        }
        setDamageValue(getDamageValue() + change);
        if (getDamageValue() >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            setDamageValue(0);
            onBreak.accept(broken);
        }
    }

    /** The stand-in has no Unbreaking, so the amount passes unchanged. */
    private int processDurabilityChange(int amount, ServerLevel level, ServerPlayer player) {
        // Items of creative players take damage here too; Minecraft returns zero for a player with
        // infinite materials.
        return isDamageableItem() ? amount : 0;
    }

    public Component getItemName() {
        return getOrDefault(DataComponents.ITEM_NAME, Component.literal(getItem().toString()));
    }

    public Component getHoverName() {
        Component customName = get(DataComponents.CUSTOM_NAME);
        return customName != null ? customName : getItemName();
    }

    /** The tooltip: the name in its rarity colour, then the details. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.empty().append(getHoverName()).withStyle(getOrDefault(DataComponents.RARITY, Rarity.COMMON).color()));
        // Advanced tooltips here add only durability; Minecraft also shows the item id and the
        // number of components.
        addDetailsToTooltip(context, TooltipDisplay.DEFAULT, player, flag, lines::add);
        return lines;
    }

    /**
     * The display argument hides nothing here, unlike Minecraft, where a tooltip display can hide
     * lore, attributes and other parts.
     */
    public void addDetailsToTooltip(Item.TooltipContext context, TooltipDisplay display, Player player, TooltipFlag flag, Consumer<Component> consumer) {
        ItemLore lore = get(DataComponents.LORE);
        if (lore != null) {
            lore.lines().forEach(consumer);
        }
        addAttributeTooltips(consumer, display, player);
        if (flag.advanced() && isDamageableItem()) {
            consumer.accept(Component.literal("Durability: " + (getMaxDamage() - getDamageValue()) + " / " + getMaxDamage()));
        }
    }

    /** One section a slot group: a blank line, its header, then one line a modifier. */
    private void addAttributeTooltips(Consumer<Component> consumer, TooltipDisplay display, Player player) {
        ItemAttributeModifiers modifiers = getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        for (EquipmentSlotGroup group : EquipmentSlotGroup.values()) {
            boolean first = true;
            for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
                if (entry.slot() != group) {
                    continue;
                }
                if (first) {
                    consumer.accept(Component.empty());
                    consumer.accept(Component.translatable("item.modifiers." + group.getSerializedName()).withStyle(ChatFormatting.GRAY));
                    first = false;
                }
                consumer.accept(attributeLine(entry));
            }
        }
    }

    private static Component attributeLine(ItemAttributeModifiers.Entry entry) {
        AttributeModifier modifier = entry.modifier();
        String name = Component.translatable(entry.attribute().value().getDescriptionId()).getString();
        double amount = modifier.amount();
        // Base attack values are shown as the total a player gets, with its base damage 1 and
        // base speed 4 added, as the game does.
        if (modifier.id().equals(Item.BASE_ATTACK_DAMAGE_ID) || modifier.id().equals(Item.BASE_ATTACK_SPEED_ID)) {
            // The base is added here even with no player; Minecraft adds the player's own base
            // attribute values, and none without a player.
            double base = modifier.id().equals(Item.BASE_ATTACK_DAMAGE_ID) ? 1.0 : 4.0;
            return Component.literal(" " + number(base + amount) + " " + name).withStyle(ChatFormatting.DARK_GREEN);
        }
        String value = modifier.operation() == AttributeModifier.Operation.ADD_VALUE ? number(Math.abs(amount)) : number(Math.abs(amount) * 100.0) + "%";
        return Component.literal((amount < 0 ? "-" : "+") + value + " " + name).withStyle(amount < 0 ? ChatFormatting.RED : ChatFormatting.BLUE);
    }

    private static String number(double value) {
        String text = String.format(Locale.ROOT, "%.2f", value);
        return text.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
