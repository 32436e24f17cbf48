/*
 * Lists the stats a tier can grant, each with a display name, an optional attribute, the slot
 * group it applies in, a per-unit base amount and a modifier operation. amount scales the base by
 * the tier's multiplier, so the constants hold only unit values. Entries built without an
 * attribute report isRuntimeEffect as true and must be handled by code other than attribute
 * modifiers. statKey and fromSerializedName give the string forms used elsewhere.
 */
package cytalio.tier;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public enum TierModifier {
    /**
     * With ADD_MULTIPLIED_TOTAL the base is a fraction of the final attribute value:
     * ATTACK_SPEED's 0.08 means +8% per multiplier unit. With ADD_VALUE the base is added
     * directly: ATTACK_KNOCKBACK adds 0.2.
     */
    ATTACK_DAMAGE("Attack Damage", Attributes.ATTACK_DAMAGE, EquipmentSlotGroup.MAINHAND, 0.75, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    ATTACK_SPEED("Attack Speed", Attributes.ATTACK_SPEED, EquipmentSlotGroup.MAINHAND, 0.08, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    ATTACK_KNOCKBACK("Attack Knockback", Attributes.ATTACK_KNOCKBACK, EquipmentSlotGroup.MAINHAND, 0.2, AttributeModifier.Operation.ADD_VALUE),
    SWEEPING_DAMAGE("Sweeping Damage", Attributes.SWEEPING_DAMAGE_RATIO, EquipmentSlotGroup.MAINHAND, 0.08, AttributeModifier.Operation.ADD_VALUE),
    MINING_SPEED("Mining Speed", Attributes.BLOCK_BREAK_SPEED, EquipmentSlotGroup.MAINHAND, 0.08, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    MINING_EFFICIENCY("Mining Efficiency", Attributes.MINING_EFFICIENCY, EquipmentSlotGroup.MAINHAND, 0.5, AttributeModifier.Operation.ADD_VALUE),
    BLOCK_REACH("Block Reach", Attributes.BLOCK_INTERACTION_RANGE, EquipmentSlotGroup.MAINHAND, 0.25, AttributeModifier.Operation.ADD_VALUE),
    ENTITY_REACH("Entity Reach", Attributes.ENTITY_INTERACTION_RANGE, EquipmentSlotGroup.MAINHAND, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    /**
     * A null attribute means no attribute modifier backs these entries. attribute() returns empty
     * for them and isRuntimeEffect returns true.
     */
    DURABILITY("Durability", null, EquipmentSlotGroup.ANY, 0.08, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    FORTUNE_BONUS("Fortune Bonus", null, EquipmentSlotGroup.ANY, 0.08, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    LOOTING_BONUS("Looting Bonus", null, EquipmentSlotGroup.ANY, 0.08, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    LUCK_OF_THE_SEA_BONUS("Luck of the Sea Bonus", null, EquipmentSlotGroup.ANY, 1.0, AttributeModifier.Operation.ADD_VALUE),
    LURE_BONUS("Lure Bonus", null, EquipmentSlotGroup.ANY, 1.0, AttributeModifier.Operation.ADD_VALUE),

    ARMOR("Armor", Attributes.ARMOR, EquipmentSlotGroup.ARMOR, 0.5, AttributeModifier.Operation.ADD_VALUE),
    ARMOR_TOUGHNESS("Armor Toughness", Attributes.ARMOR_TOUGHNESS, EquipmentSlotGroup.ARMOR, 0.25, AttributeModifier.Operation.ADD_VALUE),
    KNOCKBACK_RESISTANCE("Knockback Resistance", Attributes.KNOCKBACK_RESISTANCE, EquipmentSlotGroup.ARMOR, 0.03, AttributeModifier.Operation.ADD_VALUE),
    MAX_HEALTH("Max Health", Attributes.MAX_HEALTH, EquipmentSlotGroup.ARMOR, 1.0, AttributeModifier.Operation.ADD_VALUE),
    MOVEMENT_SPEED("Movement Speed", Attributes.MOVEMENT_SPEED, EquipmentSlotGroup.ARMOR, 0.02, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    STEP_HEIGHT("Step Height", Attributes.STEP_HEIGHT, EquipmentSlotGroup.FEET, 0.1, AttributeModifier.Operation.ADD_VALUE),
    SAFE_FALL("Safe Fall", Attributes.SAFE_FALL_DISTANCE, EquipmentSlotGroup.FEET, 0.75, AttributeModifier.Operation.ADD_VALUE),
    OXYGEN("Oxygen Bonus", Attributes.OXYGEN_BONUS, EquipmentSlotGroup.HEAD, 0.5, AttributeModifier.Operation.ADD_VALUE),
    LUCK("Luck", Attributes.LUCK, EquipmentSlotGroup.ANY, 0.5, AttributeModifier.Operation.ADD_VALUE),

    PROJECTILE_POWER("Projectile Power", null, EquipmentSlotGroup.ANY, 0.08, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    PROJECTILE_SPEED("Projectile Speed", null, EquipmentSlotGroup.ANY, 0.06, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    MOUNT_SPEED("Mount Speed", null, EquipmentSlotGroup.ANY, 0.08, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    VEHICLE_MAX_SPEED("Vehicle Max Speed", null, EquipmentSlotGroup.ANY, 0.08, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    VEHICLE_ACCELERATION_SPEED("Vehicle Acceleration", null, EquipmentSlotGroup.ANY, 0.06, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    /**
     * Reuses MOVEMENT_SPEED but in the BODY slot group, so it applies to the body slot rather than
     * to armor like MOVEMENT_SPEED.
     */
    VEHICLE_SPEED("Vehicle Speed", Attributes.MOVEMENT_SPEED, EquipmentSlotGroup.BODY, 0.08, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    MOUNT_JUMP("Mount Jump", Attributes.JUMP_STRENGTH, EquipmentSlotGroup.BODY, 0.1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    VEHICLE_CONTROL("Vehicle Control", null, EquipmentSlotGroup.ANY, 0.06, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    private final String displayName;
    private final Holder<Attribute> attribute;
    private final EquipmentSlotGroup slot;
    private final double baseAmount;
    private final AttributeModifier.Operation operation;

    TierModifier(String displayName, Holder<Attribute> attribute, EquipmentSlotGroup slot, double baseAmount, AttributeModifier.Operation operation) {
        this.displayName = displayName;
        this.attribute = attribute;
        this.slot = slot;
        this.baseAmount = baseAmount;
        this.operation = operation;
    }

    public String displayName() {
        return displayName;
    }

    /**
     * Returns the key for a stat. Of the listed cases, only BLOCK_REACH yields a key that differs
     * from its lowercased name ("reach" instead of "block_reach"). All other constants use their
     * lowercased name.
     */
    public String statKey() {
        return switch (this) {
            case MINING_SPEED -> "mining_speed";
            case BLOCK_REACH -> "reach";
            case FORTUNE_BONUS -> "fortune_bonus";
            case LOOTING_BONUS -> "looting_bonus";
            case LUCK_OF_THE_SEA_BONUS -> "luck_of_the_sea_bonus";
            case LURE_BONUS -> "lure_bonus";
            case MOVEMENT_SPEED -> "movement_speed";
            case PROJECTILE_POWER -> "projectile_power";
            case PROJECTILE_SPEED -> "projectile_speed";
            case MOUNT_SPEED -> "mount_speed";
            case VEHICLE_MAX_SPEED -> "vehicle_max_speed";
            case VEHICLE_ACCELERATION_SPEED -> "vehicle_acceleration_speed";
            default -> name().toLowerCase(Locale.ROOT);
        };
    }

    /**
     * Matches the enum name case-insensitively, so "attack_damage" returns ATTACK_DAMAGE. It does
     * not reverse statKey, so "reach" returns empty. Null, blank and unknown names also return
     * empty instead of throwing.
     */
    public static Optional<TierModifier> fromSerializedName(String value) {
        if (value == null || value.isBlank()) {
            return Optional.empty();
        }

        try {
            return Optional.of(valueOf(value.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Unknown or blank names give 0.0 rather than failing. Known names give the same result as
     * amount(tier).
     */
    public static double defaultAmountForSerializedName(String value, Tier tier) {
        Optional<TierModifier> modifier = fromSerializedName(value);
        if (modifier.isEmpty()) {
            return 0.0;
        }

        return modifier.get().amount(tier);
    }

    public Optional<Holder<Attribute>> attribute() {
        return Optional.ofNullable(attribute);
    }

    public EquipmentSlotGroup slot() {
        return slot;
    }

    /**
     * Example: ATTACK_DAMAGE has a base of 0.75, so a tier multiplier of 2.0 gives 1.5.
     */
    public double amount(Tier tier) {
        return baseAmount * tier.multiplier();
    }

    public AttributeModifier.Operation operation() {
        return operation;
    }

    /**
     * True exactly for constants whose attribute is null, which is when attribute() is empty.
     */
    public boolean isRuntimeEffect() {
        return attribute == null;
    }
}
