/*
 * Registers the mod's custom payload types and the server handlers for the reforge flow. The flow
 * is: open the reforge menu from an anvil, perform a reforge inside it, then go back to the anvil
 * screen. The three serverbound payloads carry no data. Each handler works only from the player's
 * currently open menu and queues its work with the server's execute. The clientbound debug payload
 * is only registered here.
 */
package cytalio.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.block.AnvilBlock;

import cytalio.mixin.ForgingScreenHandlerAccessor;
import cytalio.reforge.ReforgeScreenHandler;

public final class CytaLioNetwork {

    private CytaLioNetwork() {}

    /**
     * Payload types must be registered before the receivers that use their ids, and the client can
     * only receive DebugInfoPayload because it is registered clientbound.
     */
    public static void registerServer() {
        PayloadTypeRegistry.serverboundPlay().register(OpenReforgePayload.PACKET_ID, OpenReforgePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PerformReforgePayload.PACKET_ID, PerformReforgePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(BackToAnvilPayload.PACKET_ID, BackToAnvilPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(DebugInfoPayload.PACKET_ID, DebugInfoPayload.CODEC);

        // Accepts the request only while the player has a forging menu whose context points at a
        // real anvil within 4.0 blocks of reach.
        ServerPlayNetworking.registerGlobalReceiver(OpenReforgePayload.PACKET_ID, (payload, context) -> {
            var player = context.player();
            context.server().execute(() -> {
                BlockPos anvilPos = null;
                var menu = player.containerMenu;
                if (menu instanceof ForgingScreenHandlerAccessor accessor) {
                    var ctx = accessor.getContext();
                    // A one-element array is used because the lambda cannot assign a local
                    // variable; with a level access that has no position the lambda does not run
                    // and the value stays null.
                    BlockPos[] holder = {null};
                    ctx.execute((world, pos) -> holder[0] = pos);
                    anvilPos = holder[0];
                }
                if (anvilPos == null
                        || !(player.level().getBlockState(anvilPos).getBlock() instanceof AnvilBlock)
                        || !player.canInteractWithBlock(anvilPos, 4.0)) {
                    return;
                }
                // Final copy so the lambda can capture it.
                final BlockPos finalAnvilPos = anvilPos;
                player.openMenu(new SimpleMenuProvider(
                        (syncId, inv, p) -> new ReforgeScreenHandler(syncId, inv, finalAnvilPos),
                        Component.literal("Tier Reforge")
                ));
            });
        });
        // Reforging is only attempted when the open menu is the reforge menu; the handler itself
        // checks whether the inputs qualify.
        ServerPlayNetworking.registerGlobalReceiver(PerformReforgePayload.PACKET_ID, (payload, context) -> {
            var player = context.player();
            context.server().execute(() -> {
                var menu = player.containerMenu;
                if (menu instanceof ReforgeScreenHandler handler) {
                    handler.performReforge(player);
                }
            });
        });
        // Opening a new menu replaces the reforge menu, whose removed hook hands its input items
        // back to the player.
        ServerPlayNetworking.registerGlobalReceiver(BackToAnvilPayload.PACKET_ID, (payload, context) -> {
            var player = context.player();
            context.server().execute(() -> {
                var menu = player.containerMenu;
                if (menu instanceof ReforgeScreenHandler handler) {
                    BlockPos pos = handler.getAnvilPos();
                    // A menu with no stored position, or an anvil that is no longer there, leads
                    // to closing the screen instead.
                    if (pos != null && player.level().getBlockState(pos).getBlock() instanceof AnvilBlock) {
                        player.openMenu(new SimpleMenuProvider(
                                (syncId, inv, p) -> new AnvilMenu(syncId, inv, ContainerLevelAccess.create(p.level(), pos)),
                                Component.translatable("container.repair")
                        ));
                    } else {
                        player.closeContainer();
                    }
                } else {
                    player.closeContainer();
                }
            });
        });
    }
}
