// Stand-in for Minecraft's Attributes: the attributes the mod reads and changes, with the game's
// default values.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * The game's class has more entries, all ranged attributes with a minimum and maximum; this stub
 * registers only these, with no bounds.
 */
public final class Attributes {
    public static final Holder<Attribute> ARMOR = register("armor", 0.0, true);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("armor_toughness", 0.0, true);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0, false);
    public static final Holder<Attribute> ATTACK_KNOCKBACK = register("attack_knockback", 0.0, false);
    public static final Holder<Attribute> ATTACK_SPEED = register("attack_speed", 4.0, true);
    public static final Holder<Attribute> BLOCK_BREAK_SPEED = register("block_break_speed", 1.0, true);
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = register("block_interaction_range", 4.5, true);
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = register("entity_interaction_range", 3.0, true);
    public static final Holder<Attribute> FLYING_SPEED = register("flying_speed", 0.4, true);
    public static final Holder<Attribute> JUMP_STRENGTH = register("jump_strength", 0.42, true);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("knockback_resistance", 0.0, false);
    public static final Holder<Attribute> LUCK = register("luck", 0.0, true);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0, true);
    public static final Holder<Attribute> MINING_EFFICIENCY = register("mining_efficiency", 0.0, true);
    public static final Holder<Attribute> MOVEMENT_EFFICIENCY = register("movement_efficiency", 0.0, true);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7, true);
    public static final Holder<Attribute> OXYGEN_BONUS = register("oxygen_bonus", 0.0, true);
    public static final Holder<Attribute> SAFE_FALL_DISTANCE = register("safe_fall_distance", 3.0, true);
    public static final Holder<Attribute> STEP_HEIGHT = register("step_height", 0.6, true);
    public static final Holder<Attribute> SWEEPING_DAMAGE_RATIO = register("sweeping_damage_ratio", 0.0, true);

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, double defaultValue, boolean clientSyncable) {
        return BuiltInRegistries.ATTRIBUTE.registerHolder(Identifier.withDefaultNamespace(name),
                new Attribute("attribute.name." + name, defaultValue, clientSyncable));
    }
}
