/*
 * Times client block breaking for SpeedDebugHud by hooking the block-destroy calls of
 * MultiPlayerGameMode. The head of startDestroyBlock starts a timer for the targeted position and
 * state, and a true return from destroyBlock finishes it. A false return from startDestroyBlock or
 * continueDestroyBlock aborts it, and so does every return from stopDestroyBlock. The HUD
 * therefore sees a start followed by either a finish or an abort, in the order the game calls
 * these methods.
 */
package cytalio.client.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import cytalio.client.debug.SpeedDebugHud;

@Mixin(MultiPlayerGameMode.class)
public abstract class MultiPlayerGameModeBlockBreakDebugMixin {

    @Shadow @Final private Minecraft minecraft;

    @Inject(method = "startDestroyBlock", at = @At("HEAD"))
    private void cytalio$startBlockBreakTimer(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> info) {
        // Without a loaded level there is no block state to read, so no timer starts.
        if (this.minecraft.level == null) return;
        BlockState state = this.minecraft.level.getBlockState(pos);
        // Air can't be broken, so clicking it never opens a timing run.
        if (!state.isAir()) {
            SpeedDebugHud.startBlockBreak(pos, state);
        }
    }

    @Inject(method = "startDestroyBlock", at = @At("RETURN"))
    private void cytalio$abortFailedBlockBreakStart(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> info) {
        // The head hook may already have started a timer; a false result means breaking never
        // began, so that run is discarded.
        if (!info.getReturnValue()) {
            SpeedDebugHud.abortBlockBreak();
        }
    }

    @Inject(method = "continueDestroyBlock", at = @At("RETURN"))
    private void cytalio$abortFailedBlockBreakContinue(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> info) {
        if (!info.getReturnValue()) {
            SpeedDebugHud.abortBlockBreak();
        }
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void cytalio$finishBlockBreakTimer(BlockPos pos, CallbackInfoReturnable<Boolean> info) {
        // Only a destroy that returned true counts as a finished break.
        if (info.getReturnValue() && this.minecraft.level != null) {
            SpeedDebugHud.finishBlockBreak(pos);
        }
    }

    @Inject(method = "stopDestroyBlock", at = @At("RETURN"))
    private void cytalio$abortStoppedBlockBreakTimer(CallbackInfo info) {
        SpeedDebugHud.abortBlockBreak();
    }
}
