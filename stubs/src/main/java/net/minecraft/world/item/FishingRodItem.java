// Stand-in for Minecraft's FishingRodItem: casts a hook with the rod's Luck of the Sea level as
// luck and its Lure level as 100 ticks of lure time each; using it again reels in.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack rod = player.getItemInHand(hand);
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }
        if (player.fishing != null) {
            rod.hurtAndBreak(player.fishing.retrieve(rod), serverLevel, serverPlayer, item -> { });
        } else {
            Registry<Enchantment> enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            // Only these two enchantments count here; Minecraft sums the fishing luck and fishing
            // time effects of every enchantment on the rod.
            int luck = EnchantmentHelper.getItemEnchantmentLevel(enchantments.getOrThrow(Enchantments.LUCK_OF_THE_SEA), rod);
            int lureSpeed = EnchantmentHelper.getItemEnchantmentLevel(enchantments.getOrThrow(Enchantments.LURE), rod) * 100;
            level.addFreshEntity(new FishingHook(player, level, luck, lureSpeed));
        }
        return InteractionResult.SUCCESS;
    }
}
