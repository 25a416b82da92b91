package unnamed;

public class SunTimes {

	private float latitude = 0.0f;
	private float longitude = 0.0f;
	private double timezone = 0.0;
	private int year = 0;
	private int month = 0;
	private int day = 0;

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		if (Math.abs(latitude) > 90)
			throw new IllegalArgumentException(StringTable.get(1013));
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		if (Math.abs(longitude) > 180)
			throw new IllegalArgumentException(StringTable.get(1013));
		this.longitude = longitude;
	}

	public void setTimezone(double timezone) {
		if (Math.abs(timezone) > 13)
			throw new IllegalArgumentException(StringTable.get(1013));
		this.timezone = timezone;
	}

	public void setYear(int year) {
		if (year < 1500 || year > 3000)
			throw new IllegalArgumentException(StringTable.get(1013));
		this.year = year;
	}

	public void setMonth(int month) {
		if (month < 1 || month > 12)
			throw new IllegalArgumentException(StringTable.get(1013));
		this.month = month;
	}

	public void setDay(int day) {
		if (day < 1 || day > 31)
			throw new IllegalArgumentException(StringTable.get(1013));
		this.day = day;
	}

	/**
	 * Modified Julian Date of the set day, computed from the integer Julian day number
	 */
	private double julianDayNumber() {
		double mjdOffset = 2400000.5;
		int year = this.year;
		int month = this.month;
		int day = this.day;
		return 1461 * (year + 4800 + (month - 14) / 12) / 4
				+ 367 * (month - 2 - 12 * ((month - 14) / 12)) / 12
				- 3 * ((year + 4900 + (month - 14) / 12) / 100) / 4 + day
				- 32075 - mjdOffset;
	}

	private double solarAltitude(double localTime) {
		double latitude = this.latitude;
		double longitude = this.longitude;
		double timezone = this.timezone;
		double[] ss = sunPosition(localTime);
		double hourAngle = 15.0 * ((greenwichSiderealTime(localTime)) - ss[1]);
		return sinDeg(latitude) * sinDeg(ss[0]) + cosDeg(latitude)
				* cosDeg(ss[0]) * cosDeg(hourAngle);
	}

	private double greenwichSiderealTime(double localTime) {
		double longitude = this.longitude;
		double timezone = this.timezone;

		double jd = Math.floor(julianDayNumber()) - timezone / 24.0 + localTime
				/ 24.0;
		double start = Math.floor(jd);
		double ut = (jd - start) * 24.0;
		double jc = (start - 51544.5) / 36525;
		double gmst = 6.697374558 + ut * 1.0027379093
				+ (8640184.812866 + (0.093104 - 0.0000062 * jc) * jc) * jc
				/ 3600.0;
		return 24.0 * fraction((gmst + longitude / 15.0) / 24.0);
	}

	public double[] sunPosition(double localTime) {
		double timezone = this.timezone;
		double years;
		double meanAnomalySun, eclipticLong, sinEcclipticLong, cosEcclipticLong;
		double cosObliquity = 0.91748;
		double sinObliquity = 0.39778;
		double sinDec, cosDec, y;
		double[] ss = new double[2];
		double jd = Math.floor(julianDayNumber()) - timezone / 24.0 + localTime
				/ 24.0;
		years = (jd - 51544.5) / 36525;
		meanAnomalySun = 2 * Math.PI
				* fraction(0.993133 + 99.997361 * years);
		eclipticLong = 2 * Math.PI
				* fraction(0.7859453 + meanAnomalySun
						/ (2 * Math.PI)
						+ (6191.2 * years + (6893.0 * Math.sin(meanAnomalySun) + 72.0 * Math
								.sin(meanAnomalySun * 2.0)))
						/ 1296.0e3);
		sinEcclipticLong = Math.sin(eclipticLong);
		cosEcclipticLong = Math.cos(eclipticLong);
		y = cosObliquity * sinEcclipticLong;
		sinDec = sinObliquity * sinEcclipticLong;
		cosDec = Math.sqrt(1.0 - sinDec * sinDec);
		// declination in degrees
		ss[0] = 180.0 / Math.PI * FloatMath.atan2(sinDec, cosDec);
		// right ascension in hours
		ss[1] = 24.0 / Math.PI * FloatMath.atan2(y, cosEcclipticLong + cosDec);
		if (ss[1] < 0.0) {
			ss[1] += 24.0;
		}
		return ss;
	}

	private boolean isFinite(double v) {
		if ((v == Double.POSITIVE_INFINITY || v == Double.NEGATIVE_INFINITY))
			return false;
		else
			return true;
	}

	/**
	 * Quadratic equation for finding rise and set
	 */
	public double[] riseAndSetTimes(double horizon) {
		double[] alts;
		double ye, xe;
		double rise, set;
		int ns;
		double sinH = sinDeg(horizon); // sine of given alt above horizon
		double y0 = solarAltitude(0) - sinH; // sinalt is function in question

		if (y0 > 0.0) {
			rise = Double.POSITIVE_INFINITY;
			set = Double.POSITIVE_INFINITY;
		} else {
			rise = Double.NEGATIVE_INFINITY;
			set = Double.NEGATIVE_INFINITY;
		}
		for (double hr = 1; hr <= 24.0; hr += 2.0) {
			// plot the parabola for three
			// equal time spaced points
			double ym = solarAltitude(hr) - sinH;
			double yp = solarAltitude(hr + 1) - sinH;
			double x1 = 0.0;
			double x2 = 0.0;
			double ze = 0.0;
			ns = 0;
			double a, b, c, disc;
			a = 0.5 * (y0 + yp) - ym;
			b = 0.5 * (yp - y0);
			c = ym;
			xe = -b / (2 * a);
			ye = (a * xe + b) * xe + c;
			disc = b * b - 4 * a * c;
			if (disc >= 0.0) { // count of roots over the interval
				ze = 0.5 * Math.sqrt(disc) / Math.abs(a);
				x1 = xe - ze;
				x2 = xe + ze;
				if (Math.abs(x1) <= 1.0)
					ns++;
				if (Math.abs(x2) <= 1.0)
					ns++;
				if (x1 < -1.0)
					x1 = x2;
			}
			switch (ns) {
			case 1:
				if (y0 < 0.0) {
					rise = hr + x1;
				} else {
					set = hr + x1;
				}
				break;
			case 2:
				if (ye < 0.0) {
					rise = hr + x2;
					set = hr + x1;
				} else {
					rise = hr + x1;
					set = hr + x2;
				}
				break;
			}

			if (isFinite(rise) && isFinite(set))
				break;
			y0 = yp;
		}

		if (isFinite(rise)) {
			rise = wrap(rise, 24.0);
		}
		if (isFinite(set)) {
			set = wrap(set, 24.0);
		}

		alts = new double[2];
		alts[0] = rise;
		alts[1] = set;

		return alts;
	}

	private double wrap(double v, double range) {
		double t = v % range;
		if (t < 0) {
			t += range;
		}
		return t;
	}

	private double fraction(double value) {
		double result = value - truncate(value);
		if (result < 0.0) {
			result += 1.0; // Make the number to be positive
		}
		return result;
	}

	private int truncate(double value) {
		int r = (int)Math.floor(Math.abs(value));
		return value < 0 ? -r : r;
	}

	/**
	 * Sinus of an angle in degrees
	 */
	private double sinDeg(double deg) {
		return Math.sin(deg * (Math.PI / 180.0));
	}

	/**
	 * Cosinus of an angle in degrees
	 */
	private double cosDeg(double deg) {
		return Math.cos(deg * (Math.PI / 180.0));
	}

	public String toString() {
		StringBuffer s = new StringBuffer();
		double[] riseAndSet = riseAndSetTimes(-50.0 / 60.0);
		s.append(StringTable.get(1015)).append(latitude);
		s.append(";").append(StringTable.get(1016)).append(longitude);
		s.append(";").append(StringTable.get(1019)).append(timezone);
		s.append(";").append(StringTable.get(1014)).append(year).append(".").append(
				month).append(".").append(day);
		s.append(";").append(StringTable.get(1017)).append(formatTime(riseAndSet[0]));
		s.append(";").append(StringTable.get(1018)).append(formatTime(riseAndSet[1]));
		s.append(";").append("");
		return s.toString();
	}

	public String formatTime(double time) {
		String s = "";

		int hour = truncate(time);
		int minutes = (int) (fraction(time) * 60.0);
		if (minutes == 60) {
			hour++;
			minutes = 0;
		}
		s += hour > 9 ? ("" + hour) : ("0" + hour);
		s += ":";
		s += minutes > 9 ? ("" + minutes) : ("0" + minutes);
		return s;
	}
}
