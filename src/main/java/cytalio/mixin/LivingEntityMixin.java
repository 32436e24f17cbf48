/*
 * Hooks four points of LivingEntity. At the start of dropFromLootTable it records the damage
 * source and publishes a weapon stack with pushLootingWeapon, and on return it clears both, so
 * they are set only for the loot roll. After an attribute update, it lowers health to a reduced
 * maximum. After a pig or strider has its saddle slot changed, it resyncs the saddle's tier
 * through TierMovementEffects.
 */
package cytalio.mixin;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import cytalio.tier.TierLootAndDurabilityEffects;
import cytalio.tier.TierMovementEffects;

@Mixin(LivingEntity.class)
public class LivingEntityMixin {
	/**
	 * Set only while dropFromLootTable runs, so cytalio$lootingItem can prefer the weapon recorded
	 * on the damage source.
	 */
	@Unique
	private DamageSource cytalio$lootDamageSource;

	@Inject(method = "dropFromLootTable(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/damagesource/DamageSource;ZLnet/minecraft/resources/ResourceKey;Ljava/util/function/Consumer;)V", at = @At("HEAD"))
	private void cytalio$captureLootDamageSource(ServerLevel world, DamageSource damageSource, boolean causedByPlayer, ResourceKey<LootTable> lootTable, Consumer<ItemStack> output, CallbackInfo callback) {
		// This must be stored before the push below, because cytalio$lootingItem reads it.
		this.cytalio$lootDamageSource = damageSource;
		LivingEntity entity = (LivingEntity) (Object) this;
		Player player = entity.getLastHurtByPlayer();
		// With no last attacking player, ItemStack.EMPTY is pushed, so a stack is pushed on each
		// call even when no player took part.
		TierLootAndDurabilityEffects.pushLootingWeapon(player == null ? ItemStack.EMPTY : cytalio$lootingItem(player));
	}

	@Inject(method = "dropFromLootTable(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/damagesource/DamageSource;ZLnet/minecraft/resources/ResourceKey;Ljava/util/function/Consumer;)V", at = @At("RETURN"))
	private void cytalio$clearLootDamageSource(ServerLevel world, DamageSource damageSource, boolean causedByPlayer, ResourceKey<LootTable> lootTable, Consumer<ItemStack> output, CallbackInfo callback) {
		// RETURN fires at each normal exit of dropFromLootTable; clearing here stops a stale
		// damage source or weapon from carrying into a later drop.
		this.cytalio$lootDamageSource = null;
		TierLootAndDurabilityEffects.clearLootingWeapon();
	}

	@Inject(method = "onAttributeUpdated", at = @At("TAIL"))
	private void cytalio$clampHealthAfterMaxHealthUpdate(Holder<Attribute> attribute, CallbackInfo callback) {
		// Holder equality means only max health updates go on; every other attribute returns at
		// once.
		if (!attribute.equals(Attributes.MAX_HEALTH)) {
			return;
		}

		LivingEntity entity = (LivingEntity) (Object) this;
		// Example: health 30 with a max that drops to 20 is set to 20, while raising the max
		// leaves health as it is.
		if (entity.getHealth() > entity.getMaxHealth()) {
			entity.setHealth(entity.getMaxHealth());
		}
	}

	/**
	 * A pig's or strider's saddle slot is synced on every change, so taking the saddle off clears
	 * its tier even while nobody rides it.
	 */
	@Inject(method = "onEquipItem", at = @At("TAIL"))
	private void cytalio$synchronizeSaddleSlot(EquipmentSlot slot, ItemStack oldItem, ItemStack newItem, CallbackInfo callback) {
		// The instanceof checks go through Object because the mixin class is not a LivingEntity
		// subtype at compile time.
		if (slot == EquipmentSlot.SADDLE && ((Object) this instanceof Pig || (Object) this instanceof Strider)) {
			TierMovementEffects.synchronizeLivingMountSaddle((LivingEntity) (Object) this, newItem);
		}
	}

	@Unique
	private ItemStack cytalio$lootingItem(Player player) {
		// The damage source's weapon wins when present and non-empty; otherwise, such as for a
		// kill with no weapon item, the player's current main-hand item is used.
		if (this.cytalio$lootDamageSource != null) {
			ItemStack weapon = this.cytalio$lootDamageSource.getWeaponItem();
			if (weapon != null && !weapon.isEmpty()) {
				return weapon;
			}
		}

		return player.getMainHandItem();
	}
}
