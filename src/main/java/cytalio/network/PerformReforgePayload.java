/*
 * Defines the empty client-to-server request to reforge the item currently in the open reforge
 * menu.
 */
package cytalio.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record PerformReforgePayload() implements CustomPacketPayload {

    public static final Type<PerformReforgePayload> PACKET_ID =
            new Type<>(Identifier.fromNamespaceAndPath("tier-it", "perform_reforge"));

    /**
     * It carries no data, so the server decides everything from the reforge menu's own slots.
     */
    public static final StreamCodec<FriendlyByteBuf, PerformReforgePayload> CODEC =
            StreamCodec.unit(new PerformReforgePayload());

    @Override
    public Type<PerformReforgePayload> type() {
        return PACKET_ID;
    }
}
