// Stand-in for Minecraft's packet buffer: the few value encodings the codecs use, over a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

public class RegistryFriendlyByteBuf {

    private final ByteBuf bytes;

    public RegistryFriendlyByteBuf(ByteBuf bytes) {
        this.bytes = bytes;
    }

    public RegistryFriendlyByteBuf() {
        this(Unpooled.buffer());
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            bytes.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        bytes.writeByte(value);
    }

    /**
     * Minecraft rejects a VarInt longer than five bytes, but this stub reads on with no limit.
     */
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = bytes.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public void writeLong(long value) {
        bytes.writeLong(value);
    }

    public long readLong() {
        return bytes.readLong();
    }

    public void writeUtf(String text) {
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf.length);
        bytes.writeBytes(utf);
    }

    /**
     * No maximum length is checked, unlike Minecraft's readUtf.
     */
    public String readUtf() {
        return bytes.readCharSequence(readVarInt(), StandardCharsets.UTF_8).toString();
    }

    public int readableBytes() {
        return bytes.readableBytes();
    }
}
