/*
 * Keeps tier movement data on ridden entities in step with their gear, and turns that data into
 * motion each server tick. A tick hook visits every player's vehicle. Living mounts are
 * resynchronized from their saddle or body item into tags, the movement state string and attribute
 * modifiers. Other non-boat vehicles get their horizontal velocity raised toward a tier-derived
 * cap, while boats are only boosted through boostBoatVelocity, which takes its rowing input from
 * its caller. Tier data is written by tagNearestVehicle, tagVehicle and the saddle path, and read
 * back by tierOf, appliedTierOf and the amount lookups, which consult the state string before the
 * tags.
 */
package cytalio.tier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Applies tier movement bonuses to ridden entities. Living mounts get attribute modifiers from
 * their gear, and other vehicles get their horizontal velocity scaled each tick. Tier data is
 * stored both as "cytalio.tier." entity tags and, where the entity supports it, as a ";"-joined
 * movement state string.
 */
public final class TierMovementEffects {
    /**
     * Prefix of every tier tag. The rest of the tag is the tier name, "ARCHETYPE=" plus a value,
     * or a modifier state such as "MOUNT_SPEED=0.100000".
     */
    public static final String TAG_PREFIX = "cytalio.tier.";
    /**
     * Prefix of the signature tag built by saddleStateTag. Its presence also marks a mount whose
     * tier came from gear, and only such a mount is cleared by the unsaddled branch.
     */
    private static final String SADDLE_STATE_TAG_PREFIX = "cytalio.saddle_state.";
    /**
     * Fixed ids let overwriteModifier and removeModifier replace or remove this class's own
     * modifier each tick without stacking a new one or touching modifiers with other ids.
     */
    public static final Identifier MOUNT_SPEED_MODIFIER_ID = Identifier.fromNamespaceAndPath("tier-it", "mount_speed");
    public static final Identifier MOUNT_JUMP_MODIFIER_ID = Identifier.fromNamespaceAndPath("tier-it", "mount_jump");
    /**
     * These two ids are only ever removed here, both when mount attributes are applied and when
     * they are cleared.
     */
    public static final Identifier VEHICLE_CONTROL_STEP_MODIFIER_ID = Identifier.fromNamespaceAndPath("tier-it", "vehicle_control_step");
    public static final Identifier VEHICLE_CONTROL_EFFICIENCY_MODIFIER_ID = Identifier.fromNamespaceAndPath("tier-it", "vehicle_control_efficiency");

    private TierMovementEffects() {
    }

    /**
     * Runs at the end of every server tick for each online player with a vehicle, so a vehicle
     * carrying two players is processed twice in the same tick.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                Entity vehicle = player.getVehicle();
                if (vehicle != null) {
                    boostVehicle(vehicle);
                }
            }
        });
    }

    /**
     * Finds a freshly spawned vehicle for this player. It must be of the given type, inside the
     * player's box grown by 6 blocks on every side, at most 10 ticks old and without a tier, and
     * the smallest squared distance wins. If none qualifies, nothing is tagged, and hasTier keeps
     * an already tiered vehicle from being retagged.
     */
    public static void tagNearestVehicle(Player player, Class<? extends Entity> vehicleType, TierData.AppliedTier appliedTier) {
        AABB searchBox = player.getBoundingBox().inflate(6.0);
        Optional<Entity> nearest = player.level()
                .getEntities((Entity) null, searchBox, entity -> vehicleType.isInstance(entity) && entity.tickCount <= 10 && !hasTier(entity))
                .stream()
                .min(Comparator.comparingDouble(player::distanceToSqr));
        nearest.ifPresent(entity -> tagEntity(entity, appliedTier));
    }

    /**
     * Writes tags and the state string, but no attributes and no saddle-state tag, so a living
     * entity tagged here is not cleared by the unsaddled branch of synchronizeSaddleableMount.
     */
    public static void tagVehicle(Entity entity, TierData.AppliedTier appliedTier) {
        tagMovementEntity(entity, appliedTier);
    }

    /**
     * An empty stack counts as unsaddled, which sends the entity down the clearing path.
     */
    public static void synchronizeLivingMountSaddle(LivingEntity entity, ItemStack saddleStack) {
        synchronizeSaddleableMount(entity, saddleStack, !saddleStack.isEmpty());
    }

    /**
     * The tier is read only when saddled, and only if its group is mount gear, harness or
     * movement. Any other tier, or an untiered stack, becomes empty and is handled like no saddle.
     */
    public static void synchronizeSaddleableMount(LivingEntity entity, ItemStack saddleStack, boolean saddled) {
        Optional<TierData.AppliedTier> appliedTier = saddled
                ? TierData.read(saddleStack).filter(TierMovementEffects::isMountGearTier)
                : Optional.empty();
        synchronizeSaddleableMount(entity, appliedTier, saddled);
    }

    private static boolean isMountGearTier(TierData.AppliedTier tier) {
        return tier.group() == TierItemGroup.MOUNT_GEAR
                || tier.group() == TierItemGroup.HARNESS
                || tier.group() == TierItemGroup.MOVEMENT;
    }

    /**
     * The saddle slot wins whenever it holds anything, tiered or not. The body slot is used only
     * when the saddle slot is empty and the body item carries a mount-gear tier. So an untiered
     * saddle with tiered body armor yields the saddle, no tier is found, and the mount is cleared.
     */
    private static Optional<ItemStack> equippedMountGear(LivingEntity entity) {
        ItemStack saddleStack = entity.getItemBySlot(EquipmentSlot.SADDLE);
        if (!saddleStack.isEmpty()) {
            return Optional.of(saddleStack);
        }

        ItemStack bodyStack = entity.getItemBySlot(EquipmentSlot.BODY);
        return TierData.read(bodyStack).filter(TierMovementEffects::isMountGearTier).isPresent()
                ? Optional.of(bodyStack)
                : Optional.empty();
    }

    /**
     * Runs only on the server side. It is called every tick from boostVehicle, so for an unchanged
     * mount the early exit keeps the cost to one tag lookup and two attribute checks.
     */
    private static void synchronizeSaddleableMount(LivingEntity entity, Optional<TierData.AppliedTier> appliedTier, boolean saddled) {
        if (entity.level().isClientSide()) {
            return;
        }

        if (saddled && appliedTier.isPresent()) {
            // Só reaplica quando a assinatura mudou ou quando os atributos divergem do esperado.
            String stateTag = saddleStateTag(appliedTier.get());
            // Both checks are needed: the tag alone can remain after the attributes were changed
            // elsewhere, and matching attributes alone would miss a change in tier name or in a
            // modifier that has no attribute.
            if (entity.entityTags().contains(stateTag) && hasAppliedMountAttributes(entity, appliedTier.get())) {
                return;
            }

            // Retagging clears the old tier tags and rewrites the state string, attributes are
            // then overwritten with the new amounts, and setSaddleState replaces any earlier
            // signature with this one.
            tagMovementEntity(entity, appliedTier.get());
            applyMountAttributes(entity, appliedTier.get());
            setSaddleState(entity, stateTag);
            return;
        }

        // Reached when unsaddled or when the gear carries no mount tier. Without a saddle-state
        // tag the entity was never set up by this path, so its tags are left alone. With one, the
        // tier tags, this class's attribute modifiers, the signature and the movement state are
        // all wiped.
        if (entity.entityTags().stream().noneMatch(tag -> tag.startsWith(SADDLE_STATE_TAG_PREFIX))) {
            return;
        }

        clearTierTags(entity);
        clearMountAttributes(entity);
        clearSaddleState(entity);
        if (entity instanceof TieredMovementEntityState state) {
            // An empty state string makes tierOf fall through to the tags, which were just
            // cleared, and then to the custom name.
            state.cytalio$setMovementState("");
        }
    }

    /**
     * Replaces every tier tag with the tier name, an optional archetype tag and one tag per
     * runtime-effect modifier carrying its formatted amount, then mirrors the same data into the
     * state string.
     */
    private static void tagMovementEntity(Entity entity, TierData.AppliedTier appliedTier) {
        clearTierTags(entity);
        entity.addTag(TAG_PREFIX + appliedTier.tier().name());
        appliedTier.archetype().ifPresent(archetype -> entity.addTag(TAG_PREFIX + "ARCHETYPE=" + archetype));
        for (TierData.ModifierInstance modifier : appliedTier.modifierInstances()) {
            if (modifier.modifier().isRuntimeEffect()) {
                entity.addTag(TAG_PREFIX + movementModifierState(modifier));
            }
        }
        syncMovementState(entity, appliedTier);
    }

    /**
     * Produces the same tags and state string as tagMovementEntity; tagNearestVehicle calls this
     * one.
     */
    private static void tagEntity(Entity entity, TierData.AppliedTier appliedTier) {
        clearTierTags(entity);
        entity.addTag(TAG_PREFIX + appliedTier.tier().name());
        appliedTier.archetype().ifPresent(archetype -> entity.addTag(TAG_PREFIX + "ARCHETYPE=" + archetype));
        for (TierData.ModifierInstance modifier : appliedTier.modifierInstances()) {
            if (modifier.modifier().isRuntimeEffect()) {
                entity.addTag(TAG_PREFIX + movementModifierState(modifier));
            }
        }
        syncMovementState(entity, appliedTier);
    }

    /**
     * Acts only on entities implementing TieredMovementEntityState. The tier name must come first,
     * because tierOf reads the part before the first ";". Modifier parts are sorted so the same
     * tier always gives the same string. For example, if MOUNT_JUMP 0.2 and MOUNT_SPEED 0.1 are
     * runtime effects, the tier name is followed by
     * ";ARCHETYPE=a;MOUNT_JUMP=0.200000;MOUNT_SPEED=0.100000".
     */
    private static void syncMovementState(Entity entity, TierData.AppliedTier appliedTier) {
        if (entity instanceof TieredMovementEntityState state) {
            List<String> parts = new ArrayList<>();
            parts.add(appliedTier.tier().name());
            appliedTier.archetype().ifPresent(archetype -> parts.add("ARCHETYPE=" + archetype));
            appliedTier.modifierInstances().stream()
                    .filter(modifier -> modifier.modifier().isRuntimeEffect())
                    .map(TierMovementEffects::movementModifierState)
                    .sorted()
                    .forEach(parts::add);
            state.cytalio$setMovementState(String.join(";", parts));
        }
    }

    /**
     * MOUNT_SPEED and VEHICLE_SPEED both feed one speed bonus, applied to walking and flying speed
     * alike, and MOUNT_JUMP feeds jump strength. ADD_MULTIPLIED_TOTAL scales the final value by
     * one plus the amount, so 0.15 + 0.10 = 0.25 gives 1.25 times the speed. The vehicle-control
     * step and efficiency modifiers are removed so none remain on a saddled mount.
     */
    private static void applyMountAttributes(LivingEntity entity, TierData.AppliedTier appliedTier) {
        double speedBonus = 0.0;
        double jumpBonus = 0.0;
        for (TierModifier modifier : appliedTier.modifiers()) {
            if (modifier == TierModifier.MOUNT_SPEED || modifier == TierModifier.VEHICLE_SPEED) {
                speedBonus += appliedTier.amount(modifier);
            }
            if (modifier == TierModifier.MOUNT_JUMP) {
                jumpBonus += appliedTier.amount(modifier);
            }
        }
        // Attributes the entity does not have come back null, and overwriteModifier skips them.
        overwriteModifier(entity.getAttribute(Attributes.MOVEMENT_SPEED), MOUNT_SPEED_MODIFIER_ID, speedBonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        overwriteModifier(entity.getAttribute(Attributes.FLYING_SPEED), MOUNT_SPEED_MODIFIER_ID, speedBonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        overwriteModifier(entity.getAttribute(Attributes.JUMP_STRENGTH), MOUNT_JUMP_MODIFIER_ID, jumpBonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        removeModifier(entity.getAttribute(Attributes.STEP_HEIGHT), VEHICLE_CONTROL_STEP_MODIFIER_ID);
        removeModifier(entity.getAttribute(Attributes.MOVEMENT_EFFICIENCY), VEHICLE_CONTROL_EFFICIENCY_MODIFIER_ID);
    }

    /**
     * Removes the five modifiers this class uses by id. Modifiers with other ids stay in place.
     */
    private static void clearMountAttributes(LivingEntity entity) {
        removeModifier(entity.getAttribute(Attributes.MOVEMENT_SPEED), MOUNT_SPEED_MODIFIER_ID);
        removeModifier(entity.getAttribute(Attributes.FLYING_SPEED), MOUNT_SPEED_MODIFIER_ID);
        removeModifier(entity.getAttribute(Attributes.JUMP_STRENGTH), MOUNT_JUMP_MODIFIER_ID);
        removeModifier(entity.getAttribute(Attributes.STEP_HEIGHT), VEHICLE_CONTROL_STEP_MODIFIER_ID);
        removeModifier(entity.getAttribute(Attributes.MOVEMENT_EFFICIENCY), VEHICLE_CONTROL_EFFICIENCY_MODIFIER_ID);
    }

    /**
     * Flying speed is not compared here; applyMountAttributes writes it with the same id and
     * amount as movement speed.
     */
    private static boolean hasAppliedMountAttributes(LivingEntity entity, TierData.AppliedTier appliedTier) {
        double speedBonus = totalAmount(appliedTier, TierModifier.MOUNT_SPEED) + totalAmount(appliedTier, TierModifier.VEHICLE_SPEED);
        double jumpBonus = totalAmount(appliedTier, TierModifier.MOUNT_JUMP);
        return modifierMatches(entity.getAttribute(Attributes.MOVEMENT_SPEED), MOUNT_SPEED_MODIFIER_ID, speedBonus)
                && modifierMatches(entity.getAttribute(Attributes.JUMP_STRENGTH), MOUNT_JUMP_MODIFIER_ID, jumpBonus);
    }

    /**
     * Sums every instance of the modifier, so MOUNT_SPEED instances of 0.1 and 0.05 give 0.15, and
     * no instance gives 0.
     */
    private static double totalAmount(TierData.AppliedTier appliedTier, TierModifier modifier) {
        return appliedTier.modifierInstances().stream()
                .filter(instance -> instance.modifier() == modifier)
                .mapToDouble(TierData.ModifierInstance::amount)
                .sum();
    }

    /**
     * An expected amount of zero must mean no modifier at all, which matches overwriteModifier
     * never storing zero. Otherwise the amounts must agree within one millionth to absorb
     * floating-point rounding. A missing attribute counts as having no modifier.
     */
    private static boolean modifierMatches(AttributeInstance attribute, Identifier id, double expectedAmount) {
        AttributeModifier modifier = attribute == null ? null : attribute.getModifier(id);
        if (expectedAmount == 0.0) {
            return modifier == null;
        }
        return modifier != null && Math.abs(modifier.amount() - expectedAmount) < 0.000001;
    }

    /**
     * Removes first, so the old amount is gone even when the new value is zero, in which case
     * nothing is added. Null attributes are ignored.
     */
    private static void overwriteModifier(AttributeInstance attribute, Identifier id, double value, AttributeModifier.Operation operation) {
        if (attribute == null) {
            return;
        }
        attribute.removeModifier(id);
        if (value != 0.0) {
            attribute.addOrReplacePermanentModifier(new AttributeModifier(id, value, operation));
        }
    }

    private static void removeModifier(AttributeInstance attribute, Identifier id) {
        if (attribute != null) {
            attribute.removeModifier(id);
        }
    }

    /**
     * Acts only on a tiered boat that has a controlling passenger, rowing input and a horizontal
     * speed above 0.03; otherwise velocity is untouched. Unlike boostVehicle, it can also lower
     * speed down to the cap.
     */
    public static void boostBoatVelocity(Entity vehicle, boolean hasRowingInput) {
        Optional<Tier> tier = tierOf(vehicle);
        if (tier.isEmpty()) {
            return;
        }

        if (vehicle.getControllingPassenger() == null) {
            return;
        }

        if (!hasRowingInput) {
            return;
        }

        Vec3 velocity = vehicle.getDeltaMovement();
        double horizontalLength = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        if (horizontalLength <= 0.03) {
            return;
        }

        boolean hasAmountAwareMovementState = hasAmountAwareMovementState(vehicle);
        // The cap amount comes from VEHICLE_MAX_SPEED, else VEHICLE_SPEED. When neither has an
        // amount, an entity whose data carries any amount gets 0, and any other entity falls back
        // to 0.24 times the tier multiplier.
        double maxSpeedAmount = movementModifierAmount(vehicle, TierModifier.VEHICLE_MAX_SPEED)
                .or(() -> movementModifierAmount(vehicle, TierModifier.VEHICLE_SPEED))
                .orElseGet(() -> hasAmountAwareMovementState ? 0.0 : 0.24 * tier.get().multiplier());
        // The acceleration amount comes from VEHICLE_ACCELERATION_SPEED, else VEHICLE_CONTROL,
        // else 0.
        double accelerationAmount = movementModifierAmount(vehicle, TierModifier.VEHICLE_ACCELERATION_SPEED)
                .or(() -> movementModifierAmount(vehicle, TierModifier.VEHICLE_CONTROL))
                .orElse(0.0);
        double acceleration = vehicleAccelerationPerTick(0.018, accelerationAmount);
        // The cap is 0.40 scaled by one plus the amount, never below 0.08. An amount of 0.5 gives
        // 0.6, and an amount of -0.9 gives 0.04, which is raised to 0.08.
        double maxSpeed = Math.max(0.08, 0.40 * (1.0 + maxSpeedAmount));

        // vehicleAccelerationPerTick returns at least 0.001. Example: speed 0.3, cap 0.6 and
        // acceleration 0.018 give 0.318, a scale of 1.06. Speed 0.7 under the same cap gives 0.6,
        // which scales the velocity down by about 0.857.
        double boostedSpeed = acceleration > 0.0 ? Math.min(maxSpeed, horizontalLength + acceleration) : Math.min(maxSpeed, horizontalLength);
        // Exact equality means the speed already sits at the cap, so no write or resend is needed.
        if (boostedSpeed == horizontalLength) {
            return;
        }

        // Only x and z are scaled, which keeps the heading and the vertical motion. hurtMarked
        // makes the server send the new velocity to clients.
        double scale = boostedSpeed / horizontalLength;
        vehicle.setDeltaMovement(velocity.x * scale, velocity.y, velocity.z * scale);
        vehicle.hurtMarked = true;
    }

    /**
     * Living mounts are resynchronized from their gear and get no velocity change here; their
     * speed comes from the attribute modifiers.
     */
    private static void boostVehicle(Entity vehicle) {
        if (vehicle instanceof LivingEntity livingVehicle) {
            Optional<ItemStack> mountGear = equippedMountGear(livingVehicle);
            synchronizeSaddleableMount(livingVehicle, mountGear.orElse(ItemStack.EMPTY), mountGear.isPresent());
            return;
        }

        Optional<Tier> tier = tierOf(vehicle);
        if (tier.isEmpty()) {
            return;
        }

        if (vehicle instanceof AbstractBoat) {
            // O barco usa o caminho dedicado boostBoatVelocity; este ramo fica vazio
            // para não duplicar o controle de movimento.
            return;
        }

        boolean hasAmountAwareMovementState = hasAmountAwareMovementState(vehicle);
        // Same fallback order as the boat path, except for the tier-based default: it is 0.24
        // times the multiplier when a VEHICLE_SPEED tag exists, and 0.08 times it otherwise.
        double maxSpeedAmount = movementModifierAmount(vehicle, TierModifier.VEHICLE_MAX_SPEED)
                .or(() -> movementModifierAmount(vehicle, TierModifier.VEHICLE_SPEED))
                .orElseGet(() -> hasAmountAwareMovementState
                        ? 0.0
                        : (hasTag(vehicle, TierModifier.VEHICLE_SPEED.name()) ? 0.24 * tier.get().multiplier() : 0.08 * tier.get().multiplier()));
        double accelerationAmount = movementModifierAmount(vehicle, TierModifier.VEHICLE_ACCELERATION_SPEED)
                .or(() -> movementModifierAmount(vehicle, TierModifier.VEHICLE_CONTROL))
                .orElse(0.0);
        Vec3 velocity = vehicle.getDeltaMovement();
        double horizontalLength = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        // The cap is 1.35 times one plus the amount, floored at 0.08, so an amount of 0 gives
        // 1.35.
        double maxSpeed = Math.max(0.08, 1.35 * (1.0 + maxSpeedAmount));
        // Only speeds up. Vehicles at or above the cap are left alone, and so are vehicles at or
        // below 0.02, which also keeps the scale from dividing by zero. Example: speed 0.5 with
        // acceleration amount 0.2 gives 0.035 × 1.2 = 0.042, a new speed of 0.542 and a scale of
        // 1.084.
        if (horizontalLength > 0.02 && horizontalLength < maxSpeed) {
            double acceleration = vehicleAccelerationPerTick(0.035, accelerationAmount);
            double boostedSpeed = Math.min(maxSpeed, horizontalLength + acceleration);
            double scale = boostedSpeed / horizontalLength;
            vehicle.setDeltaMovement(velocity.x * scale, velocity.y, velocity.z * scale);
            vehicle.hurtMarked = true;
        }
    }

    /**
     * The result is floored at 0.001, so an amount of -1 or lower still gives a small positive
     * step.
     */
    private static double vehicleAccelerationPerTick(double baseAcceleration, double accelerationAmount) {
        return Math.max(0.001, baseAcceleration * (1.0 + accelerationAmount));
    }

    /**
     * Looks in three places, in order: the first ";" part of the state string, then any tag whose
     * suffix is exactly a Tier name, then a custom name. Suffixes that are not Tier names, such as
     * modifier or archetype tags, make valueOf throw and are skipped.
     */
    public static Optional<Tier> tierOf(Entity entity) {
        if (entity instanceof TieredMovementEntityState state) {
            String movementState = state.cytalio$getMovementState();
            if (!movementState.isBlank()) {
                String tierName = movementState.split(";", 2)[0];
                try {
                    return Optional.of(Tier.valueOf(tierName));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }

        for (String tag : entity.entityTags()) {
            if (tag.startsWith(TAG_PREFIX)) {
                String value = tag.substring(TAG_PREFIX.length());
                try {
                    return Optional.of(Tier.valueOf(value));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }

        if (entity.hasCustomName()) {
            String name = entity.getCustomName().getString();
            for (Tier tier : Tier.values()) {
                // The display name must be followed by a space, so a custom name that is only the
                // display name does not match.
                if (name.startsWith(tier.displayName() + " ")) {
                    return Optional.of(tier);
                }
            }
        }

        return Optional.empty();
    }


    /**
     * Rebuilds an AppliedTier from entity data under the caller's group. It returns empty when no
     * tier is found, and also when no runtime-effect modifier is recorded even though a tier
     * exists.
     */
    public static Optional<TierData.AppliedTier> appliedTierOf(Entity entity, TierItemGroup group) {
        Optional<Tier> tier = tierOf(entity);
        if (tier.isEmpty()) {
            return Optional.empty();
        }

        List<TierData.ModifierInstance> modifiers = movementModifierInstances(entity, tier.get());
        if (modifiers.isEmpty()) {
            return Optional.empty();
        }

        return Optional.of(new TierData.AppliedTier(tier.get(), group, modifiers, movementArchetype(entity)));
    }

    private static boolean hasTier(Entity entity) {
        return tierOf(entity).isPresent();
    }

    /**
     * Matches a bare tag or a tag with an amount. hasTag(v, "VEHICLE_SPEED") is true for
     * "cytalio.tier.VEHICLE_SPEED" and for "cytalio.tier.VEHICLE_SPEED=0.200000", but false for
     * "cytalio.tier.VEHICLE_SPEED_X".
     */
    public static boolean hasTag(Entity entity, String tag) {
        return entity.entityTags().stream().anyMatch(value -> value.equals(TAG_PREFIX + tag) || value.startsWith(TAG_PREFIX + tag + "="));
    }

    private static boolean hasMovementModifier(Entity entity, TierModifier modifier) {
        if (hasTag(entity, modifier.name())) {
            return true;
        }

        if (entity instanceof TieredMovementEntityState state) {
            String movementState = state.cytalio$getMovementState();
            if (!movementState.isBlank()) {
                for (String part : movementState.split(";")) {
                    if (part.equals(modifier.name()) || part.startsWith(modifier.name() + "=")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The matching tags are copied to a list first, so removing them does not change the tag set
     * while it is being streamed.
     */
    private static void clearTierTags(Entity entity) {
        entity.entityTags().stream()
                .filter(tag -> tag.startsWith(TAG_PREFIX))
                .toList()
                .forEach(entity::removeTag);
    }

    /**
     * Signature of the tier name plus every modifier state, sorted, each preceded by "_" because
     * reduce starts from "". A tier with MOUNT_SPEED 0.1 becomes the saddle prefix, the tier name,
     * then "_MOUNT_SPEED=0.100000". Unlike the tags, it also includes non-runtime modifiers, so a
     * change to any amount forces a reapply.
     */
    private static String saddleStateTag(TierData.AppliedTier appliedTier) {
        String modifiers = appliedTier.modifierInstances().stream()
                .map(TierMovementEffects::movementModifierState)
                .sorted()
                .reduce("", (left, right) -> left + "_" + right);
        return SADDLE_STATE_TAG_PREFIX + appliedTier.tier().name() + modifiers;
    }

    /**
     * Keeps at most one signature tag by removing the old ones before adding the new one.
     */
    private static void setSaddleState(Entity entity, String stateTag) {
        clearSaddleState(entity);
        entity.addTag(stateTag);
    }

    private static void clearSaddleState(Entity entity) {
        entity.entityTags().stream()
                .filter(tag -> tag.startsWith(SADDLE_STATE_TAG_PREFIX))
                .toList()
                .forEach(entity::removeTag);
    }

    /**
     * Locale.ROOT forces a "." decimal separator, so Double.parseDouble can read the amount back.
     * Six decimals mean 0.1 is written as 0.100000.
     */
    private static String movementModifierState(TierData.ModifierInstance modifier) {
        return modifier.modifier().name() + "=" + String.format(Locale.ROOT, "%.6f", modifier.amount());
    }

    /**
     * Checks the state string first. If it gives no amount for this modifier, the first tag that
     * carries one is used. A bare entry with no "=" yields no amount, which leaves the caller's
     * fallback in effect.
     */
    private static Optional<Double> movementModifierAmount(Entity entity, TierModifier modifier) {
        if (entity instanceof TieredMovementEntityState state) {
            Optional<Double> amount = movementModifierAmount(state.cytalio$getMovementState(), modifier);
            if (amount.isPresent()) {
                return amount;
            }
        }

        return entity.entityTags().stream()
                .filter(tag -> tag.startsWith(TAG_PREFIX))
                .map(tag -> tag.substring(TAG_PREFIX.length()))
                .map(value -> movementModifierAmount(value, modifier))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    /**
     * Instances come from the state string when it holds any, else from the tags. Entries without
     * an amount take the modifier's default for the tier, and non-runtime entries are dropped.
     */
    private static List<TierData.ModifierInstance> movementModifierInstances(Entity entity, Tier tier) {
        if (entity instanceof TieredMovementEntityState state) {
            List<TierData.ModifierInstance> stateModifiers = movementModifierInstances(state.cytalio$getMovementState(), tier);
            if (!stateModifiers.isEmpty()) {
                return stateModifiers;
            }
        }

        return entity.entityTags().stream()
                .filter(tag -> tag.startsWith(TAG_PREFIX))
                .map(tag -> tag.substring(TAG_PREFIX.length()))
                .flatMap(value -> parseMovementModifier(value).stream())
                .filter(parsed -> parsed.modifier().isRuntimeEffect())
                .map(parsed -> new TierData.ModifierInstance(parsed.modifier(), parsed.amount().orElseGet(() -> parsed.modifier().amount(tier))))
                .toList();
    }

    /**
     * Parts that do not parse as a modifier, such as the tier name, are skipped. The returned list
     * cannot be modified.
     */
    private static List<TierData.ModifierInstance> movementModifierInstances(String movementState, Tier tier) {
        if (movementState == null || movementState.isBlank()) {
            return List.of();
        }

        List<TierData.ModifierInstance> modifiers = new ArrayList<>();
        for (String part : movementState.split(";")) {
            Optional<ParsedMovementModifier> parsed = parseMovementModifier(part);
            if (parsed.isPresent() && parsed.get().modifier().isRuntimeEffect()) {
                modifiers.add(new TierData.ModifierInstance(parsed.get().modifier(), parsed.get().amount().orElseGet(() -> parsed.get().modifier().amount(tier))));
            }
        }
        return List.copyOf(modifiers);
    }

    /**
     * The archetype is everything after "ARCHETYPE=", taken from the state string first and
     * otherwise from the first matching tag.
     */
    private static Optional<String> movementArchetype(Entity entity) {
        if (entity instanceof TieredMovementEntityState state) {
            Optional<String> archetype = movementArchetype(state.cytalio$getMovementState());
            if (archetype.isPresent()) {
                return archetype;
            }
        }

        return entity.entityTags().stream()
                .filter(tag -> tag.startsWith(TAG_PREFIX + "ARCHETYPE="))
                .map(tag -> tag.substring((TAG_PREFIX + "ARCHETYPE=").length()))
                .findFirst();
    }

    private static Optional<String> movementArchetype(String movementState) {
        if (movementState == null || movementState.isBlank()) {
            return Optional.empty();
        }

        for (String part : movementState.split(";")) {
            if (part.startsWith("ARCHETYPE=")) {
                return Optional.of(part.substring("ARCHETYPE=".length()));
            }
        }
        return Optional.empty();
    }

    /**
     * True when any stored modifier entry carries a parseable amount. The speed fallbacks then use
     * 0 instead of a tier-based default for a missing cap.
     */
    private static boolean hasAmountAwareMovementState(Entity entity) {
        if (entity instanceof TieredMovementEntityState state && hasAmountAwareMovementState(state.cytalio$getMovementState())) {
            return true;
        }

        return entity.entityTags().stream()
                .filter(tag -> tag.startsWith(TAG_PREFIX))
                .map(tag -> tag.substring(TAG_PREFIX.length()))
                .map(TierMovementEffects::parseMovementModifier)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .anyMatch(parsed -> parsed.amount().isPresent());
    }

    private static boolean hasAmountAwareMovementState(String movementState) {
        if (movementState == null || movementState.isBlank()) {
            return false;
        }

        for (String part : movementState.split(";")) {
            Optional<ParsedMovementModifier> parsed = parseMovementModifier(part);
            if (parsed.isPresent() && parsed.get().amount().isPresent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the amount of the first part naming this modifier. That amount is empty if the part
     * has no "=", even when a later part carries one.
     */
    private static Optional<Double> movementModifierAmount(String movementState, TierModifier modifier) {
        if (movementState == null || movementState.isBlank()) {
            return Optional.empty();
        }

        for (String part : movementState.split(";")) {
            Optional<ParsedMovementModifier> parsed = parseMovementModifier(part);
            if (parsed.isPresent() && parsed.get().modifier() == modifier) {
                return parsed.get().amount();
            }
        }
        return Optional.empty();
    }

    /**
     * Splits at the first "=". "VEHICLE_SPEED=0.25" gives the modifier with 0.25, and
     * "VEHICLE_SPEED" gives it with no amount. An unparseable number also gives no amount rather
     * than failing. A name that is not a TierModifier constant yields empty.
     */
    private static Optional<ParsedMovementModifier> parseMovementModifier(String value) {
        String modifierName = value;
        Optional<Double> amount = Optional.empty();
        int separator = value.indexOf('=');
        if (separator >= 0) {
            modifierName = value.substring(0, separator);
            try {
                amount = Optional.of(Double.parseDouble(value.substring(separator + 1)));
            } catch (NumberFormatException ignored) {
                amount = Optional.empty();
            }
        }

        try {
            return Optional.of(new ParsedMovementModifier(TierModifier.valueOf(modifierName), amount));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    /**
     * The amount is empty when the entry had no "=" or its number could not be parsed.
     */
    private record ParsedMovementModifier(TierModifier modifier, Optional<Double> amount) {
    }
}
