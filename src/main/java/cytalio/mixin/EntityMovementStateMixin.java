package cytalio.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import cytalio.tier.TieredMovementEntityState;

/** Gives every entity the movement state that TierMovementEffects and the speed HUD read. */
@Mixin(Entity.class)
public class EntityMovementStateMixin implements TieredMovementEntityState {
    @Unique
    private String cytalio$movementState = "";

    @Override
    public void cytalio$setMovementState(String state) {
        cytalio$movementState = state;
    }

    @Override
    public String cytalio$getMovementState() {
        return cytalio$movementState;
    }
}
