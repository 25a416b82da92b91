package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Sunrise and sunset in Berlin (52.52 N, 13.405 E, UTC+2) on 21 June: 04:43 and 21:33. */
public class SunTimesTest {

	private static final double RISE = 4 + 43 / 60.0, SET = 21 + 33 / 60.0, MINUTES = 3 / 60.0;

	private static SunTimes berlin(int year) {
		SunTimes sun = new SunTimes();
		sun.setLatitude(52.52f);
		sun.setLongitude(13.405f);
		sun.setTimeZone(2);
		sun.setYear(year);
		sun.setMonth(6);
		sun.setDay(21);
		return sun;
	}

	@Test
	public void sunTimesGivesSunriseAndSunset() {
		double[] times = berlin(2024).computeRiseSet(-50.0 / 60);
		assertEquals(RISE, times[0], MINUTES);
		assertEquals(SET, times[1], MINUTES);
		assertEquals("04:43", berlin(2024).formatTime(times[0]));
	}

	@Test
	public void sunCalculatorGivesSunriseAndSunset() {
		SunCalculator sun = new SunCalculator();
		sun.setLatitude(52.52f);
		sun.setLongitude(13.405f);
		sun.setTimezone(2);
		sun.setYear(2024);
		sun.setMonth(6);
		sun.setDay(21);
		double[] times = sun.riseAndSet(-50.0 / 60);
		assertEquals(RISE, times[0], MINUTES);
		assertEquals(SET, times[1], MINUTES);
	}

	@Test
	public void solarTimesGivesSunriseAndSunset() {
		SolarTimes sun = new SolarTimes();
		sun.setLatitude(52.52f);
		sun.setLongitude(13.405f);
		sun.setTimeZone(2);
		sun.setYear(2024);
		sun.setMonth(6);
		sun.setDay(21);
		double[] times = sun.computeRiseAndSet(-50.0 / 60);
		assertEquals(RISE, times[0], MINUTES);
		assertEquals(SET, times[1], MINUTES);
		assertEquals(true, sun.toString().indexOf("Sunset: 21:3") >= 0);
	}

	@Test
	public void outOfRangeLatitudeAndMonthAreRefused() {
		try {
			new SunTimes().setLatitude(91);
			fail("latitude 91 accepted");
		} catch (IllegalArgumentException e) {
			assertEquals("Value out of range", e.getMessage());
		}
		try {
			new SunCalculator().setMonth(13);
			fail("month 13 accepted");
		} catch (IllegalArgumentException expected) {
		}
		try {
			new SolarTimes().setMonth(0);
			fail("month 0 accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
