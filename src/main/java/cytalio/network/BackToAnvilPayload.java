/*
 * Defines an empty client-to-server signal asking to leave the reforge screen and return to the
 * anvil.
 */
package cytalio.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record BackToAnvilPayload() implements CustomPacketPayload {

    public static final Type<BackToAnvilPayload> PACKET_ID = new Type<>(Identifier.fromNamespaceAndPath("tier-it", "back_to_anvil"));

    /**
     * A unit codec writes no bytes and always decodes to the same shared empty instance.
     */
    public static final StreamCodec<FriendlyByteBuf, BackToAnvilPayload> CODEC = StreamCodec.unit(new BackToAnvilPayload());

    @Override
    public Type<BackToAnvilPayload> type() {
        return PACKET_ID;
    }
}
