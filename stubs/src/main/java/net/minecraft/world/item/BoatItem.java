// Stand-in for Minecraft's BoatItem: places a boat two blocks ahead of the player, facing its way.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class BoatItem extends Item {
    public BoatItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        HitResult hit = new HitResult(player.position().add(player.getForward().scale(2.0)));
        AbstractBoat boat = getBoat(level, hit, stack, player);
        if (boat == null) {
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide()) {
            level.addFreshEntity(boat);
            stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    private AbstractBoat getBoat(Level level, HitResult hit, ItemStack stack, Player player) {
        // Always an oak boat, placed without any collision check; Minecraft's BoatItem builds its
        // own boat type where the player aims.
        AbstractBoat boat = EntityType.OAK_BOAT.create(level);
        boat.setPos(hit.getLocation());
        boat.setYRot(player.getYRot());
        return boat;
    }
}
