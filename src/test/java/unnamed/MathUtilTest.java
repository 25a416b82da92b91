package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilTest {

	private static final float RAD = 0.017453292F;

	@Test
	public void distanceAndBearingFromBerlinToParis() {
		int meters = MathUtil.distanceMeters(52.52f * RAD, 13.405f * RAD, 48.8566f * RAD, 2.3522f * RAD);
		assertEquals(878000, meters, 2000);
		// 246 degrees, as -114 in half degrees
		assertEquals(-57, MathUtil.bearingHalfDegrees(52.52f * RAD, 13.405f * RAD, 48.8566f * RAD, 2.3522f * RAD), 1);
	}

	@Test
	public void closestPointOnASegment() {
		Point inside = MathUtil.closestPoint(0, 0, 10, 0, 4, 5);
		assertEquals(4, inside.x);
		assertEquals(0, inside.y);
		Point beyond = MathUtil.closestPoint(0, 0, 10, 0, 15, 5);
		assertEquals(10, beyond.x);
		Point before = MathUtil.closestPoint(0, 0, 10, 0, -3, 5);
		assertEquals(0, before.x);
	}
}
