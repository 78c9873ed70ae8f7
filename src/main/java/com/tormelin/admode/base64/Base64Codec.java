/*
 * Converts between byte arrays and Base64 text using the standard alphabet with '+', '/' and '='
 * padding, and no line breaks on output. A static initializer fills a 64-entry encode table and a
 * 128-entry decode table once, and both encode and decode index them directly. encode packs each 3
 * bytes into 4 characters and pads the last group. decode first compacts spaces, tabs, CR and LF
 * out of a copy of the input, then rebuilds the bytes, returning null for malformed text. The
 * small predicates classify single characters for decode.
 */
package com.tormelin.admode.base64;

public final class Base64Codec {
    private static final int ASCII_SIZE = 128;
    private static final int ALPHABET_SIZE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int TWO_BYTES_BITS = 16;
    private static final int BITS_PER_CHAR = 6;
    private static final int CHARS_PER_GROUP = 4;
    private static final int NEGATIVE_BYTE_MARK = -128;
    /**
     * Code 61 is '='; encode appends one or two of these, and decode accepts them only in the last
     * quad.
     */
    private static final char PAD_CHAR = 61;
    private static final boolean ENABLE_LINE_BREAKS = false;

    /**
     * Maps a 7-bit character code to its 6-bit value, or to -1 for characters outside the
     * alphabet; it has 128 entries, so callers must bound-check before indexing.
     */
    private static final byte[] DECODE_TABLE;
    /**
     * Maps a 6-bit value 0..63 to its alphabet character.
     */
    private static final char[] ENCODE_TABLE;

    protected static boolean isBase64Char(char ch) {
        // The ch < 128 test comes first, so a non-ASCII character returns false instead of
        // indexing past the 128-entry table.
        return ch < ASCII_SIZE && DECODE_TABLE[ch] != -1;
    }

    // True for whitespace, padding and alphabet characters.
    protected static boolean isAcceptedChar(char ch) {
        return isWhitespace(ch) || isPadChar(ch) || isBase64Char(ch);
    }

    public static String encode(byte[] bytes) {
        if(bytes == null) {
            return null;
        } else {
            int bitLength = bytes.length * BITS_PER_BYTE;
            if(bitLength == 0) {
                return "";
            } else {
                // Works in bits: a 3-byte group is 24 bits, so the remainder is 0, 8 or 16 and
                // tells how many bytes are left after the full groups.
                int restBits = bitLength % BITS_PER_GROUP;
                int fullGroups = bitLength / BITS_PER_GROUP;
                // Output length rounds up to whole 4-character groups; e.g. 4 bytes give 32 bits,
                // one full group and 8 rest bits, so 8 characters.
                char[] chars = new char[(restBits != 0?fullGroups + 1:fullGroups) * CHARS_PER_GROUP];
                int byteIndex = 0;
                int charIndex = 0;

                for(int group = 0; group < fullGroups; ++group) {
                    byte first = bytes[byteIndex++];
                    byte second = bytes[byteIndex++];
                    byte third = bytes[byteIndex++];
                    byte secondLow = (byte)(second & 15);
                    byte firstLow = (byte)(first & 3);
                    // Shifting a negative byte sign-extends, and the XOR clears the copied sign
                    // bits: for 0xFF, first >> 2 is -1, and -1 ^ 192 casts to 63. The same trick
                    // with 240 and 252 leaves the top 4 and top 2 bits of the second and third
                    // bytes as 0..15 and 0..3.
                    byte firstHigh = (byte)((first & NEGATIVE_BYTE_MARK) == 0?first >> 2:(first >> 2) ^ 192);
                    byte secondHigh = (byte)((second & NEGATIVE_BYTE_MARK) == 0?second >> 4:(second >> 4) ^ 240);
                    byte thirdHigh = (byte)((third & NEGATIVE_BYTE_MARK) == 0?third >> 6:(third >> 6) ^ 252);
                    chars[charIndex++] = ENCODE_TABLE[firstHigh];
                    // Each character takes 6 bits across byte boundaries; for "Man" (77, 97, 110)
                    // the four indexes are 19, 22, 5 and 46, giving "TWFu".
                    chars[charIndex++] = ENCODE_TABLE[secondHigh | firstLow << 4];
                    chars[charIndex++] = ENCODE_TABLE[secondLow << 2 | thirdHigh];
                    chars[charIndex++] = ENCODE_TABLE[third & 63];
                }

                // One leftover byte gives two characters plus "==", and two leftover bytes give
                // three characters plus "=".
                if(restBits == BITS_PER_BYTE) {
                    byte first = bytes[byteIndex];
                    byte firstLow = (byte)(first & 3);
                    byte firstHigh = (byte)((first & NEGATIVE_BYTE_MARK) == 0?first >> 2:(first >> 2) ^ 192);
                    chars[charIndex++] = ENCODE_TABLE[firstHigh];
                    // Only the first byte's low 2 bits remain, placed at the top of a 6-bit index
                    // with zeros below; the single byte 77 gives "TQ==".
                    chars[charIndex++] = ENCODE_TABLE[firstLow << 4];
                    chars[charIndex++] = PAD_CHAR;
                    chars[charIndex++] = PAD_CHAR;
                } else if(restBits == TWO_BYTES_BITS) {
                    byte first = bytes[byteIndex++];
                    byte second = bytes[byteIndex];
                    byte secondLow = (byte)(second & 15);
                    byte firstLow = (byte)(first & 3);
                    byte firstHigh = (byte)((first & NEGATIVE_BYTE_MARK) == 0?first >> 2:(first >> 2) ^ 192);
                    byte secondHigh = (byte)((second & NEGATIVE_BYTE_MARK) == 0?second >> 4:(second >> 4) ^ 240);
                    chars[charIndex++] = ENCODE_TABLE[firstHigh];
                    chars[charIndex++] = ENCODE_TABLE[secondHigh | firstLow << 4];
                    // The second byte's low 4 bits fill the upper part of the third index, and its
                    // bottom two bits stay zero.
                    chars[charIndex++] = ENCODE_TABLE[secondLow << 2];
                    chars[charIndex++] = PAD_CHAR;
                }

                return new String(chars);
            }
        }
    }

    public static byte[] decode(String base64String) {
        if(base64String == null) {
            return null;
        } else {
            // Works on a copy, because removeWhitespace rewrites the array in place.
            char[] chars = base64String.toCharArray();
            // After compaction only the first inputLen entries count; the tail still holds stale
            // characters.
            int inputLen = removeWhitespace(chars);
            // The whitespace-free length must be a multiple of 4, so unpadded input such as "TQ"
            // is rejected with null.
            if(inputLen % CHARS_PER_GROUP != 0) {
                return null;
            } else {
                int numberQuadruple = inputLen / CHARS_PER_GROUP;
                // Empty or all-whitespace input decodes to an empty array, not to null.
                if(numberQuadruple == 0) {
                    return new byte[0];
                } else {
                    // Sized for the unpadded case; when the last quad has padding, the bytes are
                    // copied into a shorter array.
                    byte[] decodedData = new byte[numberQuadruple * 3];
                    int dataIndex = 0;
                    int charIndex = 0;

                    int quadIndex;
                    char c1;
                    char c2;
                    char c3;
                    char c4;
                    int v1;
                    int v2;
                    int v3;
                    int v4;
                    // Every quad except the last must hold four alphabet characters, so an '='
                    // anywhere before the final quad makes the result null.
                    for(quadIndex = 0; quadIndex < numberQuadruple - 1; ++quadIndex) {
                        if(!isBase64Char(c1 = chars[charIndex++]) || !isBase64Char(c2 = chars[charIndex++]) || !isBase64Char(c3 = chars[charIndex++]) || !isBase64Char(c4 = chars[charIndex++])) {
                            return null;
                        }

                        v1 = DECODE_TABLE[c1];
                        v2 = DECODE_TABLE[c2];
                        v3 = DECODE_TABLE[c3];
                        v4 = DECODE_TABLE[c4];
                        // Reassembles 24 bits from four 6-bit values; the byte casts drop the bits
                        // above 8 that v1 << 2 and v3 << 6 carry.
                        decodedData[dataIndex++] = (byte)(v1 << 2 | v2 >> 4);
                        decodedData[dataIndex++] = (byte)((v2 & 15) << 4 | v3 >> 2 & 15);
                        decodedData[dataIndex++] = (byte)(v3 << 6 | v4);
                    }

                    // The last quad always needs two real characters; its third and fourth
                    // characters decide between 3, 2 or 1 output bytes.
                    if(!isBase64Char(c1 = chars[charIndex++]) || !isBase64Char(c2 = chars[charIndex++])) {
                        return null;
                    } else {
                        v1 = DECODE_TABLE[c1];
                        v2 = DECODE_TABLE[c2];
                        c3 = chars[charIndex++];
                        c4 = chars[charIndex++];
                        if(isBase64Char(c3) && isBase64Char(c4)) {
                            v3 = DECODE_TABLE[c3];
                            v4 = DECODE_TABLE[c4];
                            decodedData[dataIndex++] = (byte)(v1 << 2 | v2 >> 4);
                            decodedData[dataIndex++] = (byte)((v2 & 15) << 4 | v3 >> 2 & 15);
                            decodedData[dataIndex++] = (byte)(v4 | v3 << 6);
                            return decodedData;
                        } else {
                            byte[] decryptedData;
                            if(isPadChar(c3) && isPadChar(c4)) {
                                // With "==", the 4 low bits of the second value carry no data and
                                // must be zero, so "TR==" is refused while "TQ==" gives the single
                                // byte 77.
                                if((v2 & 15) != 0) {
                                    return null;
                                } else {
                                    // Length is the bytes of the full quads plus one; dataIndex
                                    // already equals quadIndex * 3 here, so it points just past
                                    // the copied bytes.
                                    decryptedData = new byte[quadIndex * 3 + 1];
                                    System.arraycopy(decodedData, 0, decryptedData, 0, quadIndex * 3);
                                    decryptedData[dataIndex++] = (byte)(v1 << 2 | v2 >> 4);
                                    return decryptedData;
                                }
                            } else if(!isPadChar(c3) && isPadChar(c4)) {
                                v3 = DECODE_TABLE[c3];
                                // With a single '=', the 2 low bits of the third value must be
                                // zero; "TWE=" passes (E is 4) and yields 77, 97.
                                if((v3 & 3) != 0) {
                                    return null;
                                } else {
                                    decryptedData = new byte[quadIndex * 3 + 2];
                                    System.arraycopy(decodedData, 0, decryptedData, 0, quadIndex * 3);
                                    decryptedData[dataIndex++] = (byte)(v1 << 2 | v2 >> 4);
                                    decryptedData[dataIndex++] = (byte)((v2 & 15) << 4 | v3 >> 2 & 15);
                                    return decryptedData;
                                }
                            } else {
                                // Reached when '=' in third place is followed by a non-pad
                                // character, or when either of the last two slots holds a
                                // character that is neither alphabet nor pad.
                                return null;
                            }
                        }
                    }
                }
            }
        }
    }

    protected static int removeWhitespace(char[] data) {
        if(data == null) {
            return 0;
        } else {
            // Compacts in place, moving each non-whitespace character down to the next free slot
            // in order, and returns the count; null gives 0.
            int newSize = 0;
            int len = data.length;

            for(int i = 0; i < len; ++i) {
                if(!isWhitespace(data[i])) {
                    data[newSize++] = data[i];
                }
            }

            return newSize;
        }
    }

    protected static boolean isWhitespace(char ch) {
        // Only space, CR, LF and tab count, so other Unicode whitespace stays in the input and
        // makes decoding fail.
        return ch == 32 || ch == 13 || ch == 10 || ch == 9;
    }

    protected static boolean isPadChar(char ch) {
        return ch == PAD_CHAR;
    }

    static {
        // Runs once at class load, before any encode or decode call can use the tables.
        DECODE_TABLE = new byte[ASCII_SIZE];
        ENCODE_TABLE = new char[ALPHABET_SIZE];

        int i;
        for(i = 0; i < ASCII_SIZE; ++i) {
            // Every slot starts as -1, so any character not set below is rejected by isBase64Char.
            DECODE_TABLE[i] = -1;
        }

        // A-Z map to 0..25, a-z to 26..51, digits to 52..61, '+' to 62 and '/' to 63.
        for(i = 90; i >= 65; --i) {
            DECODE_TABLE[i] = (byte)(i - 65);
        }

        for(i = 122; i >= 97; --i) {
            DECODE_TABLE[i] = (byte)(i - 97 + 26);
        }

        for(i = 57; i >= 48; --i) {
            DECODE_TABLE[i] = (byte)(i - 48 + 52);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        // The encode table is the exact inverse of the decode table, so changing one alphabet
        // entry means changing both.
        for(i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char)(65 + i);
        }

        i = 26;

        int offset;
        for(offset = 0; i <= 51; ++offset) {
            ENCODE_TABLE[i] = (char)(97 + offset);
            ++i;
        }

        offset = 0;
        for(i = 52; i <= 61; ++offset) {
            ENCODE_TABLE[i] = (char)(48 + offset);
            ++i;
        }

        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }
}
