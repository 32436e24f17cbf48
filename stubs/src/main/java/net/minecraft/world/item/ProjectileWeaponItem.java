// Stand-in for Minecraft's ProjectileWeaponItem: using it shoots an arrow, owned by the shooter,
// at the weapon's speed.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

/**
 * Shoots at once on each use, needing no ammunition or draw time, unlike the game's bows and
 * crossbows.
 */
public abstract class ProjectileWeaponItem extends Item {
    private final double arrowSpeed;

    protected ProjectileWeaponItem(Properties properties, double arrowSpeed) {
        super(properties);
        this.arrowSpeed = arrowSpeed;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            Arrow arrow = EntityType.ARROW.create(level);
            arrow.shootFrom(player, arrowSpeed);
            level.addFreshEntity(arrow);
            player.getItemInHand(hand).hurtAndBreak(1, serverLevel, serverPlayer, item -> { });
        }
        return InteractionResult.SUCCESS;
    }
}
