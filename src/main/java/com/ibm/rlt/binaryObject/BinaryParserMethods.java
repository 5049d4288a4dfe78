package com.ibm.rlt.binaryObject;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Some static final methods for binary parse of messages working on byte arrays/buffers content.</br>
 * Practically, the functions are static methods - making this class a pure-functions kind of class.<br>
 *
 */
public class BinaryParserMethods {
	/**
	 * getting exactly 1 byte from the head of this buffer.
	 * @param buf ByteBuffer class
	 * @return the unsigned int value parsed with them. (as a short - max within 0..255)
	 */
    public static short readUInt8(ByteBuffer buf) {
        // The mask undoes sign extension, so byte 0xFF gives 255, not -1. This reads one byte and
        // moves the position on by one.
        return((short)(((short)buf.get())& 0xFF));
    }

    /**
	 * getting exactly 2 bytes from the head of this buffer.
	 * @param buf ByteBuffer class
	 * @return the unsigned short 16 value parsed with them (as an int with max within 0..65535).
	 */
    public static int readUInt16(ByteBuffer buf) {
        // The buffer's byte order decides which byte is high. The mask turns a short of -1 into
        // 65535.
        return(buf.getShort()& 0xFFFF);
    }

    /**
	 * getting exactly 4 bytes from the head of this buffer.
	 * @param buf ByteBuffer class
	 * @return the unsigned int 32 value parsed within the head bytes of this buffer.
	 */
    public static long readUInt32(ByteBuffer buf) {
    	// The int is widened to long before masking, so 0xFFFFFFFF gives 4294967295 instead of -1.
    	return((long)buf.getInt()& 0xFFFFFFFFL);
    }

    /**
	 * getting exactly 8 bytes from the head of this buffer.
	 * @param buf ByteBuffer class
	 * @return the unsigned long value 
	 */
    public static BigInteger readUInt64(ByteBuffer buf) {
        byte[] bytes = new byte[8];
        buf.get(bytes);
        // BigInteger reads its bytes as big-endian, so little-endian input is reversed in place
        // first.
        if(buf.order().equals(ByteOrder.LITTLE_ENDIAN))
        {
            int i = 0, j = bytes.length - 1;
            while (i < bytes.length / 2)
            {
                byte tmp = bytes[j];
                bytes[j] = bytes[i];
                bytes[i] = tmp; i++; j--;
            }
        }
        // Signum 1 treats the top bit as magnitude, so eight 0xFF bytes give 2^64-1, not -1.
        return(new BigInteger(1, bytes));
    }
}
