/*
 * Converts between 16-bit PCM samples and 8-bit codes, one for one, through two lookup tables that
 * the static block fills once when the class loads. Encode keeps the top 12 bits of each sample as
 * the table index, and decode indexes the 256-entry table with the unsigned byte.
 */
package com.zalvono.dscam.utils;

public class G711ACodec {
    private static final byte[] table12to8 = new byte[4096];
    private static final short[] table8to16 = new short[256];

    static {
		/*
		* 12-to-8 table, first segment
		*/
        for (int i = 0; i < 16; i++) {
            int fr_xor = i ^ 0x55;
            table12to8[i] = (byte) fr_xor;
            table12to8[4095 - i] = (byte) (fr_xor + 128);
        }
		/*
		* 12-to-8 table, remaining segments; each code covers `segment` entries
		*/
        int k = 16;
        // Segment sizes 1, 2, 4 up to 64 give 16 × 127 = 2032 entries. Added to the first 16, k
        // ends at 2048, and the mirrored writes fill 2048 to 4095, covering the whole table.
        for (int segment = 1, cord = 16; segment <= 64; segment <<= 1, cord += 16) {
            for (int i = 0; i < 16; i++) {
                int fr_xor = (i + cord) ^ 0x55;
                for (int n = 0; n < segment; n++, k++) {
                    table12to8[k] = (byte) fr_xor;
                    table12to8[4095 - k] = (byte) (fr_xor + 128);
                }
            }
        }

		/*
		* 8-to-16 table, exponent 0
		*/
        for (int i = 0; i < 16; i++) {
            int value = i << 4;
            table8to16[i ^ 0x55] = (short) value;
            // Casting 65536 - value to short yields -value; for example, 16 becomes -16, and 0
            // stays 0.
            table8to16[(i + 128) ^ 0x55] = (short) (65536 - value);
        }
		/*
		* 8-to-16 table, exponent 1..7
		*/
        for (int segment = 1; segment <= 7; segment++) {
            for (int i = 0; i < 16; i++) {
                int fr = (segment << 4) + i;
                int value = (i + 16) << (segment + 3);
                table8to16[fr ^ 0x55] = (short) value;
                table8to16[(fr + 128) ^ 0x55] = (short) (65536 - value);
            }
        }
    }

    /**
     * Writes from out[0] but reads from in[off]; encode uses the opposite convention.
     */
    public int decode(short[] out, byte[] in, int len, int off) {
        for (int i = 0, j = off; i < len; i++, j++)
            out[i] = table8to16[in[j] & 0xff];
        return len;
    }

    public int encode(short[] in, int len, byte[] out, int off) {
        // Masking with 65535 makes the index unsigned, so a sample of -16 reads entry 65520 >> 4 =
        // 4095, and 0 reads entry 0.
        for (int i = 0, j = off; i < len; i++, j++)
            out[j] = table12to8[((int) in[i] & 65535) >> 4];
        return len;
    }

    public int getSampleCount(int frameSize) {
        return frameSize;
    }
}
