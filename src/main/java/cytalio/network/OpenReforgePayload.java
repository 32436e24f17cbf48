/*
 * Defines the empty client-to-server request that asks to open the reforge menu from the current
 * anvil.
 */
package cytalio.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record OpenReforgePayload() implements CustomPacketPayload {

    public static final Type<OpenReforgePayload> PACKET_ID =
            new Type<>(Identifier.fromNamespaceAndPath("tier-it", "open_reforge"));

    /**
     * No payload data is sent; the server relies only on the player's open menu.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenReforgePayload> CODEC =
            StreamCodec.unit(new OpenReforgePayload());

    @Override
    public Type<OpenReforgePayload> type() {
        return PACKET_ID;
    }
}
