/*
 * Carries one boolean from server to client under the debug_info id.
 */
package cytalio.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record DebugInfoPayload(boolean enabled) implements CustomPacketPayload {

    public static final Type<DebugInfoPayload> PACKET_ID = new Type<>(Identifier.fromNamespaceAndPath("tier-it", "debug_info"));

    /**
     * The wire form is exactly one boolean, written and read in the same order, so encode and
     * decode must stay symmetric if fields are added.
     */
    public static final StreamCodec<FriendlyByteBuf, DebugInfoPayload> CODEC = new StreamCodec<>() {
        @Override
        public DebugInfoPayload decode(FriendlyByteBuf buffer) {
            return new DebugInfoPayload(buffer.readBoolean());
        }

        @Override
        public void encode(FriendlyByteBuf buffer, DebugInfoPayload payload) {
            buffer.writeBoolean(payload.enabled());
        }
    };

    @Override
    public Type<DebugInfoPayload> type() {
        return PACKET_ID;
    }
}
