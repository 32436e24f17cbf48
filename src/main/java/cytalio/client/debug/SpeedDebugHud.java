/*
 * Each client tick samples the tracked entity's position to derive speed. The block-break hooks
 * record the time between a start and a finish at the same position. On each HUD render the text
 * lines are rebuilt from that shared state. setEnabled gates all of this, and disabling, or a tick
 * with no player or level, wipes the speed samples and both break records. Movement values come
 * from the entity's stored movement state, with its tags as a fallback, and from attribute
 * modifiers that use CytaLio IDs.
 */
package cytalio.client.debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import cytalio.CytaLio;
import cytalio.tier.Tier;
import cytalio.tier.TierModifier;
import cytalio.tier.TierMovementEffects;
import cytalio.tier.TieredMovementEntityState;

/**
 * Debug overlay switched on and off by DebugInfoPayload. It shows the horizontal speed of the
 * player or its root vehicle, block-break timing, and CytaLio movement values. All state is static,
 * shared by tick, render and the break hooks.
 */
public final class SpeedDebugHud {
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    /**
     * Each line is right-aligned RIGHT_MARGIN pixels from the screen's right edge. The first line
     * starts TOP_MARGIN pixels down, and each following line is 10 pixels lower.
     */
    private static final int RIGHT_MARGIN = 6;
    private static final int TOP_MARGIN = 6;

    /**
     * Position and entity id from the previous tick. Integer.MIN_VALUE means no sample yet, so the
     * next tick only seeds a new sample.
     */
    private static Vec3 previousPosition;
    private static int previousEntityId = Integer.MIN_VALUE;
    private static double blocksPerSecond;
    private static boolean enabled;
    /**
     * A start time of 0 means no break is in progress. Both elapsedBreakSeconds and
     * finishBlockBreak treat a value of 0 or below as "not started".
     */
    private static BlockPos activeBreakPos;
    private static String activeBreakBlockName;
    private static long activeBreakStartedNanos;
    /**
     * Holds the most recent completed break. It stays shown until another break completes or reset
     * runs.
     */
    private static String lastBrokenBlockName;
    private static double lastBrokenSeconds;

    private SpeedDebugHud() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(SpeedDebugHud::updateSpeed);
        HudElementRegistry.attachElementAfter(
            VanillaHudElements.CHAT,
            Identifier.fromNamespaceAndPath(CytaLio.MOD_ID, "speed_debug_hud"),
            SpeedDebugHud::render
        );
    }

    /**
     * Turning the HUD off wipes every sample and break record, so turning it on again starts from
     * zero.
     */
    public static void setEnabled(boolean enabled) {
        SpeedDebugHud.enabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    /**
     * Air is ignored. A new start replaces any break still in progress, and the position is stored
     * as an immutable copy so later changes to the caller's BlockPos don't affect it.
     */
    public static void startBlockBreak(BlockPos pos, BlockState state) {
        if (!enabled || state.isAir()) {
            return;
        }

        activeBreakPos = pos.immutable();
        activeBreakBlockName = state.getBlock().getName().getString();
        activeBreakStartedNanos = System.nanoTime();
    }

    /**
     * A finish counts only at the position where the break started. A finish anywhere else is
     * ignored and leaves the active break running.
     */
    public static void finishBlockBreak(BlockPos pos) {
        if (!enabled || activeBreakPos == null || !activeBreakPos.equals(pos) || activeBreakStartedNanos <= 0L) {
            return;
        }

        lastBrokenBlockName = activeBreakBlockName;
        lastBrokenSeconds = elapsedBreakSeconds();
        clearActiveBlockBreak();
    }

    /**
     * Unlike start and finish, this clears the active break even while the HUD is disabled.
     */
    public static void abortBlockBreak() {
        clearActiveBlockBreak();
    }

    /**
     * Speed is the horizontal distance moved since the previous tick times 20 ticks per second.
     * For example, dx 0.3 and dz 0.4 give 0.5 × 20 = 10 blocks/s. Vertical movement is ignored.
     */
    private static void updateSpeed(Minecraft client) {
        if (!enabled || client.player == null || client.level == null) {
            reset();
            return;
        }

        Entity trackedEntity = trackedEntity(client);
        // On mounting or dismounting, the tracked entity's id changes. Re-seeding with speed 0
        // avoids reading the jump between two entities' positions as movement.
        if (trackedEntity.getId() != previousEntityId) {
            previousEntityId = trackedEntity.getId();
            previousPosition = trackedEntity.position();
            blocksPerSecond = 0.0D;
            return;
        }

        Vec3 currentPosition = trackedEntity.position();
        if (previousPosition != null) {
            double dx = currentPosition.x - previousPosition.x;
            double dz = currentPosition.z - previousPosition.z;
            blocksPerSecond = Math.sqrt((dx * dx) + (dz * dz)) * 20.0D;
        }

        previousPosition = currentPosition;
    }

    /**
     * The root vehicle is the bottom of a riding stack, and it is the player itself when the
     * player rides nothing.
     */
    private static Entity trackedEntity(Minecraft client) {
        Entity vehicle = client.player.getRootVehicle();
        return vehicle == client.player ? client.player : vehicle;
    }

    private static void render(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
        Minecraft client = Minecraft.getInstance();
        // Nothing is drawn while the GUI is hidden. The tick handler still keeps sampling.
        if (!enabled || client.player == null || client.options.hideGui) {
            return;
        }

        List<String> lines = debugLines(client);
        for (int i = 0; i < lines.size(); i++) {
            String text = lines.get(i);
            int width = client.font.width(text);
            int x = client.getWindow().getGuiScaledWidth() - width - RIGHT_MARGIN;
            context.text(client.font, text, x, TOP_MARGIN + (i * 10), TEXT_COLOR);
        }
    }

    /**
     * Lines appear in this order: speed, then break timing, then vehicle lines only when the
     * tracked entity isn't the player, then attribute lines for any living entity, including the
     * player or a living mount.
     */
    private static List<String> debugLines(Minecraft client) {
        List<String> lines = new ArrayList<>();
        lines.add(String.format(Locale.ROOT, "Speed: %.2f blocks/s", blocksPerSecond));
        addBlockBreakLines(lines);

        Entity trackedEntity = trackedEntity(client);
        if (trackedEntity != client.player) {
            lines.add("Entity: " + trackedEntity.getName().getString());
            Optional<Tier> tier = TierMovementEffects.tierOf(trackedEntity);
            tier.ifPresent(value -> lines.add("Tier: " + value.displayName()));
            addMovementStateLines(lines, trackedEntity, tier);
        }

        if (trackedEntity instanceof LivingEntity livingEntity) {
            double baseSpeed = livingEntity.getAttributeValue(Attributes.MOVEMENT_SPEED);
            double jumpStrength = livingEntity.getAttributeValue(Attributes.JUMP_STRENGTH);
            double stepHeight = livingEntity.getAttributeValue(Attributes.STEP_HEIGHT);
            lines.add(String.format(Locale.ROOT, "Attr speed: %.4f", baseSpeed));
            lines.add(String.format(Locale.ROOT, "Attr jump: %.4f", jumpStrength));
            lines.add(String.format(Locale.ROOT, "Attr step: %.2f", stepHeight));
            // Each value is the amount of one CytaLio modifier on the attribute, not the
            // attribute's total. A missing attribute or modifier counts as 0.
            double speedBonus = modifierValue(livingEntity.getAttribute(Attributes.MOVEMENT_SPEED), TierMovementEffects.MOUNT_SPEED_MODIFIER_ID);
            double jumpBonus = modifierValue(livingEntity.getAttribute(Attributes.JUMP_STRENGTH), TierMovementEffects.MOUNT_JUMP_MODIFIER_ID);
            double stepBonus = modifierValue(livingEntity.getAttribute(Attributes.STEP_HEIGHT), TierMovementEffects.VEHICLE_CONTROL_STEP_MODIFIER_ID);
            double efficiencyBonus = modifierValue(livingEntity.getAttribute(Attributes.MOVEMENT_EFFICIENCY), TierMovementEffects.VEHICLE_CONTROL_EFFICIENCY_MODIFIER_ID);
            // The CytaLio bonus lines appear only if at least one of the four modifiers is
            // non-zero.
            if (speedBonus != 0.0D || jumpBonus != 0.0D || stepBonus != 0.0D || efficiencyBonus != 0.0D) {
                // Amounts are fractions shown as signed percentages. For example, 0.15 becomes
                // Math.round(15.0) = 15, printed as "+15%".
                lines.add(String.format(Locale.ROOT, "CytaLio speed: %+d%%", Math.round(speedBonus * 100.0D)));
                lines.add(String.format(Locale.ROOT, "CytaLio jump: %+d%%", Math.round(jumpBonus * 100.0D)));
                // The step bonus is printed as a raw height, and the efficiency bonus is printed
                // as a percentage.
                lines.add(String.format(Locale.ROOT, "CytaLio control: +%.2f step, +%d%% terrain", stepBonus, Math.round(efficiencyBonus * 100.0D)));
            }
        }

        return lines;
    }

    /**
     * An active break takes precedence, and its time counts up live on each render. Otherwise the
     * last finished break is shown, if there is one.
     */
    private static void addBlockBreakLines(List<String> lines) {
        if (activeBreakPos != null && activeBreakBlockName != null) {
            lines.add("Breaking: " + activeBreakBlockName);
            lines.add(String.format(Locale.ROOT, "Break time: %.2fs", elapsedBreakSeconds()));
            return;
        }

        if (lastBrokenBlockName != null) {
            lines.add("Last block: " + lastBrokenBlockName);
            lines.add(String.format(Locale.ROOT, "Break time: %.2fs", lastBrokenSeconds));
        }
    }

    private static double elapsedBreakSeconds() {
        if (activeBreakStartedNanos <= 0L) {
            return 0.0D;
        }
        return (System.nanoTime() - activeBreakStartedNanos) / 1_000_000_000.0D;
    }

    /**
     * Boats and minecarts also get estimated values. When the entity has no VEHICLE_SPEED amount,
     * the speed input falls back to a value scaled from the tier multiplier, or to 0 when there is
     * no tier.
     */
    private static void addMovementStateLines(List<String> lines, Entity entity, Optional<Tier> tier) {
        Optional<Double> speedAmount = movementModifierAmount(entity, TierModifier.VEHICLE_SPEED);
        Optional<Double> controlAmount = movementModifierAmount(entity, TierModifier.VEHICLE_CONTROL);
        Optional<Double> jumpAmount = movementModifierAmount(entity, TierModifier.MOUNT_JUMP);
        speedAmount.ifPresent(value -> lines.add(String.format(Locale.ROOT, "CytaLio vehicle speed: %+d%%", Math.round(value * 100.0D))));
        controlAmount.ifPresent(value -> lines.add(String.format(Locale.ROOT, "CytaLio control: %+d%%", Math.round(value * 100.0D))));
        jumpAmount.ifPresent(value -> lines.add(String.format(Locale.ROOT, "CytaLio jump/lift: %+d%%", Math.round(value * 100.0D))));

        if (entity instanceof AbstractBoat) {
            double speed = speedAmount.orElseGet(() -> tier.map(value -> 0.24D * value.multiplier()).orElse(0.0D));
            double control = controlAmount.orElse(0.0D);
            // Example: speed 0.2 and control 0.4 give a bonus of 0.2 + 0.14 = 0.34, a cap of 8 ×
            // 1.34 = 10.72 blocks/s, and acceleration 0.01 + 0.008 = 0.018. Negative inputs add
            // nothing to acceleration but do lower the cap.
            double maxSpeedBonus = speed + (control * 0.35D);
            double acceleration = Math.max(0.0D, speed * 0.05D) + Math.max(0.0D, control * 0.02D);
            lines.add(String.format(Locale.ROOT, "Boat cap: %.2f blocks/s", 8.0D * (1.0D + maxSpeedBonus)));
            lines.add(String.format(Locale.ROOT, "Boat accel: %.4f blocks/tick", acceleration));
        } else if (entity instanceof AbstractMinecart) {
            // Example: speed 0.5 and control 0.5 scale to 0.025 and 0.01, giving a multiplier of
            // 1.035. The multiplier is never printed below 0.2, however negative the inputs are.
            double speed = speedAmount.map(value -> value * 0.05D).orElseGet(() -> tier.map(value -> 0.004D * value.multiplier()).orElse(0.0D));
            double control = controlAmount.map(value -> value * 0.02D).orElse(0.0D);
            double lift = jumpAmount.map(value -> value * 0.01D).orElse(0.0D);
            lines.add(String.format(Locale.ROOT, "Minecart mult: %.4f", Math.max(0.2D, 1.0D + speed + control)));
            lines.add(String.format(Locale.ROOT, "Minecart lift: %.4f blocks/tick", lift));
            // The cap line is fixed text and doesn't depend on tier or modifiers.
            lines.add("Minecart cap: 27.00 blocks/s");
        }
    }

    private static double modifierValue(AttributeInstance attribute, Identifier id) {
        if (attribute == null) {
            return 0.0D;
        }
        AttributeModifier modifier = attribute.getModifier(id);
        return modifier == null ? 0.0D : modifier.amount();
    }

    private static Optional<Double> movementModifierAmount(Entity entity, TierModifier modifier) {
        // The stored movement state is checked first. Entity tags prefixed "cytalio.tier." are only
        // a fallback, and the first tag that yields a value wins.
        if (entity instanceof TieredMovementEntityState state) {
            Optional<Double> amount = movementModifierAmount(state.cytalio$getMovementState(), modifier);
            if (amount.isPresent()) {
                return amount;
            }
        }

        // With no stored value, the tags are scanned and empty is returned when no tag parses.
        return entity.entityTags().stream()
            .filter(tag -> tag.startsWith("cytalio.tier."))
            .map(tag -> tag.substring("cytalio.tier.".length()))
            .map(value -> movementModifierAmount(value, modifier))
            .filter(Optional::isPresent)
            .map(Optional::get)
            .findFirst();
    }

    /**
     * Parses entries of the form "NAME=value" separated by ";" and matches NAME against the
     * modifier's name(). For example, "VEHICLE_SPEED=0.2;MOUNT_JUMP=0.1" gives 0.1 for MOUNT_JUMP.
     * A matching name without "=" is skipped. The first matching entry decides the result, and if
     * its value doesn't parse, empty is returned without checking later entries.
     */
    private static Optional<Double> movementModifierAmount(String movementState, TierModifier modifier) {
        if (movementState == null || movementState.isBlank()) {
            return Optional.empty();
        }

        for (String part : movementState.split(";")) {
            int separator = part.indexOf('=');
            String modifierName = separator >= 0 ? part.substring(0, separator) : part;
            if (modifier.name().equals(modifierName) && separator >= 0) {
                try {
                    return Optional.of(Double.parseDouble(part.substring(separator + 1)));
                } catch (NumberFormatException ignored) {
                    return Optional.empty();
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Clears everything except the enabled flag. The previous entity id goes back to its sentinel,
     * so the next enabled tick only seeds a sample.
     */
    private static void reset() {
        previousPosition = null;
        previousEntityId = Integer.MIN_VALUE;
        blocksPerSecond = 0.0D;
        clearActiveBlockBreak();
        lastBrokenBlockName = null;
        lastBrokenSeconds = 0.0D;
    }

    private static void clearActiveBlockBreak() {
        activeBreakPos = null;
        activeBreakBlockName = null;
        activeBreakStartedNanos = 0L;
    }
}
