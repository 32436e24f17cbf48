// Stand-in for Minecraft's FriendlyByteBuf: bytes written by one side and read by the other.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] readable;
    private int readIndex;

    public FriendlyByteBuf writeBoolean(boolean value) {
        written.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        if (readable == null) {
            // Bytes written after the first read are never read here, unlike Minecraft's
            // Netty-backed buffer.
            readable = written.toByteArray();
        }
        if (readIndex >= readable.length) {
            throw new IndexOutOfBoundsException("No byte left to read at " + readIndex);
        }
        return readable[readIndex++] != 0;
    }

    @Override
    public String toString() {
        return Arrays.toString(written.toByteArray());
    }
}
