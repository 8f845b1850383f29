package javazoom.jl.decoder;

/**
 * Implements a 16 bit CRC check.
 */

final public class Crc16
{
	/** polynomial used.                        **/
	private static short polynomial = (short) 0x8005;

	/** CRC shift word.                         **/
	private short crc;

	/**
	 * Constructor. Initializes CRC to 0xffff.
	 */
	public Crc16()
	{
		crc = (short) 0xffff;
	}

	/** Add bit_length bits to the CRC.         **/
	public void add_bits(int bitstring, int bit_length)
	{
		// Bits are fed most significant first. For example, bit_length 4 starts the mask at 0x8
		// and runs four steps.
		int bitmask = 1 << (bit_length - 1);
		do
		{
			// The feedback bit is the CRC's top bit XOR the input bit; when it is 1, shift and
			// apply the polynomial.
			if (((crc & 0x8000) == 0) ^ ((bitstring & bitmask) == 0))
			{
				crc = (short) ((crc << 1) ^ polynomial);
			}
			else
				crc <<= 1;
		}
		while ((bitmask >>>= 1) != 0);
	}

	/** Return the CRC.                         **/
	public short checksum()
	{
		short sum = crc;
		// Reading the checksum restarts the CRC at 0xffff for the next frame.
		crc = (short) 0xffff; /* reset for next frame  */
		return sum;
	}
}
