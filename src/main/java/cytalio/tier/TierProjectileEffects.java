/*
 * At the end of each level tick, finds arrows up to five ticks old near any player and boosts
 * those whose owner holds a ranged-weapon tier item. The main hand's tier is used, or the off
 * hand's if the main hand has none. Base damage and velocity are scaled by the summed projectile
 * power and speed amounts. A tag then marks the arrow so it is only boosted once.
 */
package cytalio.tier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TierProjectileEffects {
	private static final String PROJECTILE_TAG = "cytalio.projectile.applied";

	private TierProjectileEffects() {
	}

	public static void register() {
		ServerTickEvents.END_LEVEL_TICK.register(world -> world.players().forEach(player -> {
			// The box is centred on the player with 96 blocks per side, so it reaches 48 blocks in
			// each direction. Boxes of nearby players can overlap and return the same arrow more
			// than once.
			AABB searchBox = AABB.ofSize(player.position(), 96.0, 96.0, 96.0);
			world.getEntities(EntityTypeTest.forClass(AbstractArrow.class), searchBox, projectile -> projectile.tickCount <= 5)
					.forEach(TierProjectileEffects::applyIfNeeded);
		}));
	}

	private static void applyIfNeeded(AbstractArrow projectile) {
		// This tag check keeps the boost from stacking when an arrow is seen on several ticks or
		// through several players' boxes.
		if (projectile.entityTags().contains(PROJECTILE_TAG)) {
			return;
		}
		Entity owner = projectile.getOwner();
		if (!(owner instanceof LivingEntity livingOwner)) {
			return;
		}

		// The filter runs after the off-hand fallback. So a main-hand tier from another group
		// hides a ranged tier held in the off hand.
		TierData.AppliedTier appliedTier = TierData.read(livingOwner.getItemInHand(InteractionHand.MAIN_HAND))
			.or(() -> TierData.read(livingOwner.getItemInHand(InteractionHand.OFF_HAND)))
			.filter(tier -> tier.group() == TierItemGroup.WEAPONS_DISTANCE)
			.orElse(null);
		if (appliedTier == null) {
			return;
		}

		// Both multipliers start at 1 and add each amount. For example, a power amount of 0.25
		// turns a base damage of 2.0 into 2.0 * 1.25 = 2.5.
		double powerMultiplier = 1.0;
		// A speed amount of 0.5 gives a multiplier of 1.5, so the arrow keeps its direction and
		// moves 1.5 times as fast.
		double speedMultiplier = 1.0;
		for (TierModifier modifier : appliedTier.modifiers()) {
			if (modifier == TierModifier.PROJECTILE_POWER) {
				powerMultiplier += appliedTier.amount(modifier);
			}
			if (modifier == TierModifier.PROJECTILE_SPEED) {
				speedMultiplier += appliedTier.amount(modifier);
			}
		}

		projectile.setBaseDamage(projectile.getBaseDamage() * powerMultiplier);
		Vec3 movement = projectile.getDeltaMovement();
		projectile.setDeltaMovement(movement.scale(speedMultiplier));
		projectile.addTag(PROJECTILE_TAG);
	}
}
