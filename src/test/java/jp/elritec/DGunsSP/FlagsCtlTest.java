/*
 * Checks FlagsCtl with twelve flags: set 7, 8 and 10, then clear 8, and read 7 to 10 as a string
 * of 0s and 1s so that 9 stays unset throughout.
 */
package jp.elritec.DGunsSP;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FlagsCtlTest {

	@Test
	public void flagsAreSetClearedAndCheckedAcrossAByteBoundary() {
		FlagsCtl flags = new FlagsCtl(12);
		flags.SetFlag(7);
		flags.SetFlag(8);
		flags.SetFlag(10);
		assertEquals("1101", "" + bit(flags, 7) + bit(flags, 8) + bit(flags, 9) + bit(flags, 10));
		flags.ClrFlag(8);
		assertEquals("1001", "" + bit(flags, 7) + bit(flags, 8) + bit(flags, 9) + bit(flags, 10));
	}

	private static int bit(FlagsCtl flags, int no) {
		return flags.ChkFlag(no) ? 1 : 0;
	}
}
