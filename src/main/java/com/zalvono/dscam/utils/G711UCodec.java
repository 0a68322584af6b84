/*
 * Lookup-table converter between 16-bit PCM samples and 8-bit codes, one code per sample. Encode
 * keeps the top 13 bits of a sample, and decode maps each byte straight back.
 */
package com.zalvono.dscam.utils;

public class G711UCodec {
    private static final byte[] table13to8 = new byte[8192];
    private static final short[] table8to16 = new short[256];

    static {
		/*
		 * 13-to-8 table; each code covers `segment` entries
		 */
        int k = 0;
        // Eight segments of 16 codes, each code spanning 1 to 128 entries, fill 16 × 255 = 4080
        // entries from k = 0, plus their mirrors down to 8191 - 4079 = 4112. Entries 4080 to 4095
        // stay 0, which is the code the last positive group gets ((15 + 112) ^ 0x7F = 0).
        for (int segment = 1, cord = 0; segment <= 128; segment <<= 1, cord += 16) {
            for (int i = 0; i < 16; i++) {
                int fr_xor = (i + cord) ^ 0x7F;
                for (int n = 0; n < segment; n++, k++) {
                    table13to8[k] = (byte) fr_xor;
                    table13to8[8191 - k] = (byte) (fr_xor + 128);
                }
            }
        }
        // Indices 4096..4111 (the loudest negative samples) get the maximum negative code.
        java.util.Arrays.fill(table13to8, 4096, 4112, (byte) 0x80);
		/*
		 * 8-to-16 table
		 */
        for (int segment = 0; segment <= 7; segment++) {
            for (int i = 0; i < 16; i++) {
                int fr_xor = ((segment << 4) + i) ^ 0x7F;
                int value = (((i + 16) << segment) - 16) << 3;
                table8to16[fr_xor] = (short) value;
                table8to16[fr_xor + 128] = (short) (65536 - value);
            }
        }
    }

    public int decode(short[] out, byte[] in, int len, int off) {
        for (int i = 0, j = off; i < len; i++, j++)
            out[i] = table8to16[in[j] & 0xff];
        return len;
    }

    /**
     * The shift is arithmetic, so negative samples land in 4096 to 8191; for example, -8 gives -1
     * & 8191 = 8191.
     */
    public int encode(short[] in, int len, byte[] out, int off) {
        for (int i = 0, j = off; i < len; i++, j++)
            out[j] = table13to8[(in[i] >> 3) & 8191];
        return len;
    }

    public int getSampleCount(int frameSize) {
        return frameSize;
    }
}
