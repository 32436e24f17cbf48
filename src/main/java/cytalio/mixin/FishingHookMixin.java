/*
 * Attaches the casting rod's tier bonuses to each fishing hook and applies them later in the
 * hook's life. The constructor injection passes the rod to TierFishingEffects.attachBonuses, which
 * can store a Luck of the Sea bonus and a lure bonus through cytalio$setFishingBonuses. Each time
 * catchingFish reads lureSpeed, the redirect there adds the lure bonus. In retrieve, the catch is
 * drawn with the vanilla luck, the stored bonus, the open-water flag and the entity's random.
 * Bonuses that are never set read as zero, the int default.
 */
package cytalio.mixin;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import cytalio.tier.TierFishingEffects;
import cytalio.tier.TierFishingHookState;

/** Carries the rod's tier bonuses on the hook into its lure time and its catch. */
@Mixin(FishingHook.class)
public abstract class FishingHookMixin extends Entity implements TierFishingHookState {

    /**
     * These vanilla fields are only read here, so the tier bonuses live in separate unique fields
     * and the vanilla values stay as they were.
     */
    @Shadow @Final private int luck;
    @Shadow @Final private int lureSpeed;
    @Shadow private boolean openWater;
    @Unique private int cytalio$luckOfTheSeaBonus;
    @Unique private int cytalio$lureBonus;

    /**
     * This constructor exists only because the mixin extends Entity, which is what gives the
     * redirects access to this.random.
     */
    protected FishingHookMixin(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The rod cast is the main hand's if it is a fishing rod, else the off hand's. */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void cytalio$attachRodBonuses(Player player, Level level, int luck, int lureSpeed, CallbackInfo info) {
        // The main hand wins when it holds a fishing rod; otherwise the off-hand item is passed,
        // even when it is not a rod.
        ItemStack rod = player.getMainHandItem();
        TierFishingEffects.attachBonuses((FishingHook) (Object) this, rod.is(Items.FISHING_ROD) ? rod : player.getItemInHand(InteractionHand.OFF_HAND));
    }

    /**
     * Every read of lureSpeed inside catchingFish is replaced by the tiered value, so the stored
     * vanilla field never changes; the hook argument is this same instance.
     */
    @Redirect(method = "catchingFish", at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/projectile/FishingHook;lureSpeed:I", opcode = Opcodes.GETFIELD))
    private int cytalio$tieredLureTicks(FishingHook hook) {
        return TierFishingEffects.effectiveLureTicks(this.lureSpeed, this.cytalio$lureBonus);
    }

    /**
     * The one loot-table draw in retrieve is swapped for a draw that also takes the Luck of the
     * Sea bonus and open water, and the returned list becomes the catch.
     */
    @Redirect(method = "retrieve", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/storage/loot/LootTable;getRandomItems(Lnet/minecraft/world/level/storage/loot/LootParams;)Lit/unimi/dsi/fastutil/objects/ObjectArrayList;"))
    private ObjectArrayList<ItemStack> cytalio$drawTieredCatch(LootTable table, LootParams params) {
        return TierFishingEffects.getRandomFishingLoot(table, params, this.luck, this.cytalio$luckOfTheSeaBonus, this.openWater, this.random);
    }

    /**
     * The unique fields are private to the mixin, so code outside sets both bonuses together
     * through TierFishingHookState.
     */
    @Override
    public void cytalio$setFishingBonuses(int luckOfTheSeaBonus, int lureBonus) {
        this.cytalio$luckOfTheSeaBonus = luckOfTheSeaBonus;
        this.cytalio$lureBonus = lureBonus;
    }

    @Override
    public int cytalio$luckOfTheSeaBonus() {
        return this.cytalio$luckOfTheSeaBonus;
    }

    @Override
    public int cytalio$lureBonus() {
        return this.cytalio$lureBonus;
    }
}
