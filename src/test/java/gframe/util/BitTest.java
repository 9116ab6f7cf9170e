/*
 * Tests the bit helpers: reading and writing fields that run from a start bit up to an excluded
 * end bit in bytes, shorts and ints, single-bit tests and toggles, and named flags stored in a
 * given byte array.
 */
package gframe.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BitTest {

	@Test
	void fieldsFromStartUpToEndAreReadAndWritten() {
		byte b = (byte) 0b10110100;
		// Bits 2, 3 and 4 of 10110100 read 1, 0, 1, so bit 5 is not part of the field.
		assertEquals(0b101, Bit.getValue(b, 2, 5));
		assertEquals((byte) 0b10111100, Bit.setValue(b, 2, 5, 0b111));
		assertEquals("10110100", Bit.toString(b));
		assertEquals(180, UnsignedByte.valueOf(b));

		assertTrue(Bit.isOn(b, 7));
		assertTrue(Bit.isOff(b, 0));
		assertEquals((byte) 0b10110101, Bit.setOn(b, 0));
		assertEquals((byte) 0b00110100, Bit.setOff(b, 7));
	}

	@Test
	void masksKeepOnlyTheField() {
		// Sign-extended high bits are cut from the top field of each width
		assertEquals(1, Bit.getValue((byte) 0x80, 7, 8));
		// Shifting 0xF000 right by 12 in a signed type fills the high bits with ones, and the mask
		// must leave only 0xF.
		assertEquals((short) 0xF, Bit.getValue((short) 0xF000, 12, 16));
		assertEquals(0xABCD, Bit.getValue(0xABCD1234, 16, 32));
		// A value wider than the field is cut to it, and the bits around the field stay
		assertEquals((byte) 0b11111111, Bit.setValue((byte) 0b11100011, 2, 5, 0b1111));
		assertEquals((byte) 0b11100011, Bit.setValue((byte) 0xFF, 2, 5, 0));
	}

	@Test
	void namedFlagsAreBitsOfTheGivenBytes() {
		String[] keys = new String[16];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = "flag" + i;
		}
		byte[] bytes = new byte[2];
		BitFlag flags = new BitFlag(keys, bytes);
		flags.setOn("flag11");
		flags.setOn(0);
		// flag11 lands in the second byte as bit 3, and flag0 lands in the first byte as bit 0.
		assertArrayEquals(new byte[] {0b1, 0b1000}, flags.getArray());
		assertTrue(flags.isOn(11));
		assertTrue(flags.isOff("flag3"));
		flags.setOff(0);
		flags.setOff("flag11");
		assertTrue(flags.isOff("flag11"));
		assertFalse(flags.isOn(0));
		// The flags write into the given array, so clearing both flags leaves it all zero.
		assertArrayEquals(new byte[2], bytes);
	}
}
