package unnamed;

/**
 * Calculates the sunrise and sunset times.
 */

public class SunTimes {

	private float latitude = 0;
	private float longitude = 0;
	private double timeZone = 0;
	private int year = 0;
	private int month = 0;
	private int day = 0;

	/**
	 * Get the Latitude value
	 *
	 * @return the Latitude
	 */
	public float getLatitude() {
		return this.latitude;
	}

	/**
	 * Set the Latitude
	 *
	 * @param latitude in degrees
	 */
	public void setLatitude(float latitude) {
		if (Math.abs(latitude) > 90)
			throw new IllegalArgumentException(Strings.get(1013));
		this.latitude = latitude;
	}

	/**
	 * Get the longitude value
	 *
	 * @return the longitude
	 */
	public float getLongitude() {
		return this.longitude;
	}

	/**
	 * Set the longitude
	 *
	 * @param longitude in degrees
	 */
	public void setLongitude(float longitude) {
		if (Math.abs(longitude) > 180)
			throw new IllegalArgumentException(Strings.get(1013));
		this.longitude = longitude;
	}

	/**
	 * Set the Time Zone
	 *
	 * @param timeZone the timeZone to set
	 */
	public void setTimeZone(double timeZone) {
		if (Math.abs(timeZone) > 13)
			throw new IllegalArgumentException(Strings.get(1013));
		this.timeZone = timeZone;
	}

	/**
	 * Set the Year
	 *
	 * @param year the Year to set
	 */
	public void setYear(int year) {
		if (year < 1500 || year > 3000)
			throw new IllegalArgumentException(Strings.get(1013));
		this.year = year;
	}

	/**
	 * Set the month
	 *
	 * @param month the month to set
	 */
	public void setMonth(int month) {
		if (month < 1 || month > 12)
			throw new IllegalArgumentException(Strings.get(1013));
		this.month = month;
	}

	public void setDay(int day) {
		if (day < 1 || day > 31)
			throw new IllegalArgumentException(Strings.get(1013));
		this.day = day;
	}

	// Modified Julian Day of the set date (Julian Day minus 2400000.5)
	private double computeJulianDay() {
		double offset = 2400000.5;
		int year = this.year;
		int month = this.month;
		int day = this.day;
		return 1461 * (year + 4800 + (month - 14) / 12) / 4 + 367 * (month - 2 - 12 * ((month - 14) / 12)) / 12
				- 3 * ((year + 4900 + (month - 14) / 12) / 100) / 4 + day - 32075 - offset;
	}

	// sine of the Sun's altitude at the given hour
	private double altitudeAt(double t) {
		float lat = this.latitude;

		double pos[] = solarPosition(t);

		double h = 15.0 * (greenwichSiderealTime(t) - pos[1]);

		return sinDeg(lat) * sinDeg(pos[0]) + cosDeg(lat) * cosDeg(pos[0]) * cosDeg(h);
	}

	// the local sidereal time in hours

	private double greenwichSiderealTime(double ut) {
		double geoLng = this.longitude;
		double zone = this.timeZone;

		double days = Math.floor(computeJulianDay()) - zone / 24 + ut / 24;
		double dayFraction = Math.floor(days);
		double timeToAdd = (days - dayFraction) * 24.0;
		double JC = (dayFraction - 51544.5) / 36525.0;

		double theta = 6.697374558 + 1.0027379093 * timeToAdd +
				(8640184.812866 + (0.093104 - 0.0000062 * JC) * JC) * JC / 3600 + geoLng / 15;

		return fractionPart(theta / 24) * 24;
	}

	public double[] solarPosition(double ut) {
		double zone = this.timeZone;
		double ceps = 0.91748; // cosine of the obliquity of the ecliptic
		double seps = 0.39778; // sine of the obliquity of the ecliptic

		double[] result = new double[2];

		double julianDay = Math.floor(computeJulianDay()) - zone / 24 + ut / 24;
		// Julian centuries from 2000.0

		double JC = (julianDay - 51544.5) / 36525.0;

		// mean anomaly and ecliptic longitude of the Sun in radians

		double M = fractionPart(0.993133 + 99.997361 * JC) * 2 * Math.PI;

		double L = fractionPart(0.7859453 + M / 2 / Math.PI +
				(6893.0 * Math.sin(M) + 72.0 * Math.sin(2 * M) + 6191.2 * JC) / 1296.0e3) * 2 * Math.PI;

		// the Sun's declination in degrees and right ascension in hours

		double x = Math.sin(L);
		double y = ceps * x;
		double z = seps * x;
		double r = Math.sqrt(1.0 - z * z);

		result[0] = 180.0 / Math.PI * MathUtil.atan2(z, r);
		result[1] = 24.0 / Math.PI * MathUtil.atan2(y, Math.cos(L) + r);
		if (result[1] < 0)
			result[1] += 24;

		return result;
	}

	private boolean isFinite(double d) {
		return d != Double.POSITIVE_INFINITY && d != Double.NEGATIVE_INFINITY;
	}

	public double[] computeRiseSet(double altitude)

	{

		double[] result = new double[2];

		double limit = sinDeg(altitude);
		double tLast = altitudeAt(0) - limit;

		double tRise = Double.NEGATIVE_INFINITY; // Dummy value for initialization

		double tSet = Double.NEGATIVE_INFINITY; // Dummy value
		double t1 = Double.POSITIVE_INFINITY;
		double t2 = Double.POSITIVE_INFINITY;
		// Special case: is the Sun always above the limit altitude at 00:00?

		if (tLast > 0.0) {
			tRise = Double.POSITIVE_INFINITY;
			tSet = Double.POSITIVE_INFINITY;
		} else
		{
			tRise = Double.NEGATIVE_INFINITY;
			tSet = Double.NEGATIVE_INFINITY;
		}

		// Scan the day in two-hour windows centred on the odd hours
		for (double ut = 1; ut <= 24; ut += 2) {
			double t0 = altitudeAt(ut) - limit;
			double t1Temp = altitudeAt(ut + 1.0) - limit;
			int xCount = 0; // number of x-intercepts within the time range

			// find where parabola falls between tLast and t1Temp
			// coefficients a, b, c

			double a = 0.5 * (tLast + t1Temp) - t0;
			double b = 0.5 * (t1Temp - tLast);
			double c = t0;
			// deduce information from parabola

			double xe = -b / (2 * a);

			double ye = (a * xe + b) * xe + c;

			double intercept = b * b - 4.0 * a * c;
			if (intercept >= 0.0) {
				intercept = 0.5 * Math.sqrt(b * b - 4.0 * a * c) /
						Math.abs(a);
				// Find the orders of the roots
				t1 = xe - intercept;
				t2 = xe + intercept;
				if (Math.abs(t1) <= 1.0)
					xCount++;
				if (Math.abs(t2) <= 1.0)
					xCount++;
				if (t1 < -1.0)
					t1 = t2;
			}

			// now proceed to various cases of the number of roots

			switch (xCount) {
				case 1:
					if (tLast < 0.0) {
						tRise = ut + t1;
					} else {
						tSet = ut + t1;
					}
					break;
				case 2:
					if (ye < 0.0) {
						tRise = ut + t2;
						tSet = ut + t1;
					} else {
						tRise = ut + t1;
						tSet = ut + t2;
					}
					break;
				default:
					break;
			}
			if (isFinite(tRise) && isFinite(tSet))
				break;
			tLast = t1Temp;
		}

		// wrap the found times into the range 0..24 hours

		if (isFinite(tRise))
			tRise = positiveMod(tRise, 24);
		if (isFinite(tSet))
			tSet = positiveMod(tSet, 24);

		result[0] = tRise;
		result[1] = tSet;
		return result;
	}

	private double positiveMod(double num, double den) {
		double val = num % den;
		return val < 0 ? val + den : val;
	}

	private double fractionPart(double d) {
		double val = d - truncate(d);
		return val < 0 ? val + 1 : val;
	}

	private int truncate(double d) {
		int tmp = (int) Math.floor(Math.abs(d));
		return d < 0 ? -tmp : tmp;
	}

	private double sinDeg(double deg) {
		return Math.sin(deg * 0.017453292519943295);
	}

	private double cosDeg(double deg) {
		return Math.cos(deg * 0.017453292519943295);
	}

	public String toString() {
		double[] sunstuff = computeRiseSet(-5.0 / 6.0); // standard altitude of -50 arcminutes

		return
				Strings.get(1015) + this.latitude + ";" +

						Strings.get(1016) + this.longitude + ";" +

						Strings.get(1019) + this.timeZone + ";" +

						Strings.get(1014) + this.year + "." + this.month + "." + this.day + ";" +

						Strings.get(1017) + formatTime(sunstuff[0]) + ";" +

						Strings.get(1018) + formatTime(sunstuff[1]) + ";" +

						"";
	}

	//formats the number of decimal hours to time of day

	public String formatTime(double time) {
		String returnString = "";
		int hour = truncate(time);
		int min = (int) (fractionPart(time) * 60);

		if (min == 60) {
			min = 0;
			hour++;
		}

		returnString = (hour > 9) ? "" + hour : "0" + hour;
		returnString += ":";
		returnString += (min > 9) ? "" + min : "0" + min;

		return returnString;
	}
}
