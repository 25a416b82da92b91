package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class TimeUtilTest {

	private static final long TIME = 1718964309000L; // 2024-06-21 10:05:09 UTC

	@Test
	public void formatsIsoTimeInUtc() {
		assertEquals("2024-06-21T10:05:09Z", TimeUtil.formatIsoTime(TIME));
	}

	@Test
	public void formatsLocalTimeWithAndWithoutSeconds() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		try {
			assertEquals("12:05", TimeUtil.formatLocalTime(TIME, true));
			assertEquals("12:05:09", TimeUtil.formatLocalTime(TIME, false));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
