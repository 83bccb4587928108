// Stand-in for Minecraft's ByteBufCodecs: the byte, VarInt and UTF-8 string codecs, in the game's wire format.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public final class ByteBufCodecs {
    private static final int MAX_STRING_LENGTH = 32767;

    public static final StreamCodec<ByteBuf, Byte> BYTE = new StreamCodec<>() {
        @Override public Byte decode(ByteBuf buf) { return buf.readByte(); }
        @Override public void encode(ByteBuf buf, Byte value) { buf.writeByte(value); }
    };

    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override public Integer decode(ByteBuf buf) { return readVarInt(buf); }
        @Override public void encode(ByteBuf buf, Integer value) { writeVarInt(buf, value); }
    };

    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buf) {
            // Throws IllegalArgumentException where the game throws DecoderException, and unlike
            // the game checks neither the readable bytes first nor the decoded string against
            // 32767 characters.
            int length = readVarInt(buf);
            if (length < 0 || length > MAX_STRING_LENGTH * 3) {
                throw new IllegalArgumentException("String byte length " + length + " out of range");
            }
            String s = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
            buf.skipBytes(length);
            return s;
        }

        @Override
        public void encode(ByteBuf buf, String value) {
            // Throws IllegalArgumentException where the game throws EncoderException.
            if (value.length() > MAX_STRING_LENGTH) {
                throw new IllegalArgumentException("String too long (" + value.length() + " > " + MAX_STRING_LENGTH + ")");
            }
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            writeVarInt(buf, bytes.length);
            buf.writeBytes(bytes);
        }
    };

    private ByteBufCodecs() {
    }

    static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalArgumentException("VarInt too big");
            }
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }
}
