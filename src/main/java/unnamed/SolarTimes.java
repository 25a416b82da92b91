/*
 * Computes sunrise and sunset hours for a range-checked place, time zone and date from a
 * low-precision solar model. sunPosition and localSiderealTime feed sunAltitudeAt, which gives the
 * sine of the sun's altitude at a local clock hour. computeRiseAndSet scans that curve across one
 * day for crossings of a threshold altitude.
 */
package unnamed;

public class SolarTimes { //Solar Positionierungsdaten ermitteln
	private float latitude = 0.0f; //Breitengrad
	private float longitude = 0.0f; //Laengengrad
	private double timeZone = 0.0; //Zeitzone
	private int year = 0; //Jahr
	private int month = 0; //Monat
	private int day = 0; //Tag

	// Konstruktor
	public SolarTimes() {
		super();
	}

	// Getter Setter
	public float getLatitude() {
		return latitude;
	}

	/**
	 * Each setter throws IllegalArgumentException when out of range and leaves the field
	 * unchanged. The date fields start at 0, a value their own setters reject.
	 */
	public void setLatitude(float latitude) {
		if (Math.abs(latitude) > 90.0f) {
			throw new IllegalArgumentException(Strings.get(1013));
		}
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		if (Math.abs(longitude) > 180.0f) {
			throw new IllegalArgumentException(Strings.get(1013));
		}
		this.longitude = longitude;
	}

	public void setTimeZone(double timeZone) {
		if (Math.abs(timeZone) > 13.0) {
			throw new IllegalArgumentException(Strings.get(1013));
		}
		this.timeZone = timeZone;
	}

	public void setYear(int year) {
		if (year < 1500 || year > 3000) {
			throw new IllegalArgumentException(Strings.get(1013));
		}
		this.year = year;
	}

	public void setMonth(int month) {
		if (month < 1 || month > 12) {
			throw new IllegalArgumentException(Strings.get(1013));
		}
		this.month = month;
	}

	public void setDay(int day) {
		if (day < 1 || day > 31) {
			throw new IllegalArgumentException(Strings.get(1013));
		}
		this.day = day;
	}

	private double computeJulianDay() {
		double returnValue = 0;
		int Y = year;
		int M = month;
		int D = day;
		// Under integer division, (M − 14)/12 is -1 for January and February and 0 otherwise.
		// Subtracting 2400000.5 makes 2000-01-01 come out as 51544.5, which the callers floor to
		// 51544.
		returnValue = (1461 * (Y + 4800 + (M - 14) / 12)) / 4
				+ (367 * (M - 2 - 12 * ((M - 14) / 12))) / 12
				- (3 * ((Y + 4900 + (M - 14) / 12) / 100)) / 4 + D - 32075;
		returnValue -= 2400000.5;
		return returnValue;
	}

	/**
	 * Returns sin(altitude), not an angle: sin(lat)·sin(dec) + cos(lat)·cos(dec)·cos(H). The hour
	 * angle H is 15° per hour of sidereal time minus right ascension.
	 */
	private double sunAltitudeAt(double hour) {
		double alpha = 0.0;
		float lat = latitude;
		double[] sun = sunPosition(hour);
		double hz = 15.0 * (localSiderealTime(hour) - sun[1]);
		alpha = sinDeg(lat) * sinDeg(sun[0]) + cosDeg(lat) * cosDeg(sun[0]) * cosDeg(hz);
		return alpha;
	}

	private double localSiderealTime(double hour) {
		double siderealTime = 0;
		double lon = longitude;
		double gmt = timeZone;
		// Midnight day minus the zone offset plus the clock hour gives universal time. Its
		// fraction becomes the UT hour, t counts centuries from 51544.5, and the result is wrapped
		// into 0 to 24 hours.
		double d = Math.floor(computeJulianDay()) - gmt / 24f + hour / 24.0;
		double jz = Math.floor(d);
		hour = (d - jz) * 24.0;
		double t = (jz - 51544.5) / 36525.0;
		double gstUniversal = 6.697374558 + 1.0027379093 * hour + (8640184.812866
				+ (0.093104 - 6.2E-6 * t) * t) * t / 3600;
		siderealTime = gstUniversal + lon / 15.0;
		siderealTime /= 24.0;
		siderealTime = fractionalPart(siderealTime) * 24.0;
		return siderealTime;
	}

	/**
	 * Returns {declination in degrees, right ascension in hours}. g and l are reduced from
	 * revolutions to 0..2pi; declination is atan2(z, rho), i.e. asin(z), and right ascension is
	 * 2·atan(y/(x + rho)) in hours.
	 */
	public double[] sunPosition(double hour) {
		double 
		/** sin(epsilon) */
		seps = 0.39778, 
		/** cos(epsilon) */
		ceps = 0.91748, D, l, g;
		double[] returnValue = new double[2];
		double gmt = timeZone;
		double d = Math.floor(computeJulianDay()) - gmt / 24.0 + hour / 24.0;
		d = (d - 51544.5) / 36525.0; /* centuries since 2000 */
		g = (0.993133 + 99.997361 * d);
		g = 2.0 * Math.PI * fractionalPart(g); /* 0<=g<2*pi */
		l = 0.7859453 + g / (2.0 * Math.PI) + (6191.2 * d + (6893.0 * Math.sin(g) + 72.0 * Math.sin(2.0 * g))) / 1296.0E3;
		l = 2.0 * Math.PI * fractionalPart(l);

		double sl = Math.sin(l);
		double x = Math.cos(l);
		double y = ceps * sl;
		double z = seps * sl;
		double rho = Math.sqrt(1.0 - z * z);
		D = (180.0 / Math.PI) * MathUtil.atan2(z, rho);
		/* right ascension */
		double RA = (24.0 / Math.PI) * MathUtil.atan2(y, x + rho);
		if (RA < 0.0) {
			RA += 24.0;
		}
		returnValue[0] = D;
		returnValue[1] = RA;
		return returnValue;
	}

	/**
	 * NaN counts as finite here; the infinities mark a rise or set not yet found.
	 */
	private boolean isFinite(double d) {
		return (d != Double.POSITIVE_INFINITY && d != Double.NEGATIVE_INFINITY);
	}

	/**
	 * Both results start at -infinity if the sun is below the threshold at hour 0, else at
	 * +infinity, and keep that value when no crossing is found. Found times are wrapped into 0 to
	 * 24.
	 */
	public double[] computeRiseAndSet(double altitude) {
		double[] returnValue = new double[2];
		double hour, z, dz;
		double rise, set;
		z = sinDeg(altitude);
		int nz;
		double ha[] = new double[3];
		double a[] = new double[3];
		hour = 0.0;
		dz = sunAltitudeAt(hour) - z;
		rise = set = Double.NEGATIVE_INFINITY;
		if (dz > 0) {
			rise = Double.POSITIVE_INFINITY;
			set = Double.POSITIVE_INFINITY;
		}
		for (hour = 1.0; hour <= 24.0; hour += 2.0) {
			ha[0] = sunAltitudeAt(hour) - z;
			ha[1] = sunAltitudeAt(hour + 1.0) - z;
			double xe, ye;
			double x1 = 0.0, x2 = 0.0;
			nz = 0;
			// Fits a parabola through the samples at hour − 1, hour and hour + 1, over x from -1
			// to 1. Example dz=-0.3, ha[0]=-0.1, ha[1]=0.3: a = 0.1, 0.3, -0.1 with roots -3.30
			// and 0.30, so nz is 1 and x1 becomes 0.30.
			a[0] = 0.5 * (dz + ha[1]) - ha[0];
			a[1] = 0.5 * (ha[1] - dz);
			a[2] = ha[0];
			xe = -a[1] / (2.0 * a[0]);
			ye = (a[0] * xe + a[1]) * xe + a[2];
			double discrim = a[1] * a[1] - 4.0 * a[0] * a[2];
			if (discrim >= 0.0) {
				double dx = 0.5 * Math.sqrt(discrim) / Math.abs(a[0]);
				x1 = xe - dx;
				x2 = xe + dx;
				if (Math.abs(x1) <= 1.0) {
					nz++;
				}
				if (Math.abs(x2) <= 1.0) {
					nz++;
				}
				if (x1 < -1.0) {
					x1 = x2;
				}
			}

			switch (nz) {
			case 0:
				break;

			case 1:
				// Being below the threshold at the window start makes the crossing a rise; the
				// example gives hour + 0.30.
				if (dz < 0.0) {
					rise = hour + x1;
				} else {
					set = hour + x1;
				}
				break;

			case 2:
				// A vertex below the threshold means the sun dips under it and returns, so the
				// first root is the set.
				if (ye < 0.0) {
					rise = hour + x2;
					set = hour + x1;
				} else {
					rise = hour + x1;
					set = hour + x2;
				}
				break;

			}
			if (isFinite(rise) && isFinite(set)) {
				break;
			}
			// The end sample starts the next window, so windows at hours 1, 3, …, 23 cover 0 to
			// 24.
			dz = ha[1];

		}
		if (isFinite(rise)) {
			rise = floorMod(rise, 24.0);
		}
		if (isFinite(set)) {
			set = floorMod(set, 24.0);
		}
		returnValue[0] = rise;
		returnValue[1] = set;
		return returnValue;
	}

	private double floorMod(double a, double b) {
		double returnValue = a % b;
		if (returnValue < 0) {
			returnValue += b;
		}
		return returnValue;
	}

	private double fractionalPart(double d) {
		double returnValue = d - truncate(d);
		if (returnValue < 0.0) {
			returnValue += 1.0;
		}
		return returnValue;
	}

	private int truncate(double d) {
		int returnValue = (int) Math.floor(Math.abs(d));
		if (d < 0) {
			returnValue = -returnValue;
		}
		return returnValue;
	}

	private double sinDeg(double x) {
		return Math.sin(x * (Math.PI / 180.0));
	}

	private double cosDeg(double x) {
		return Math.cos(x * (Math.PI / 180.0));
	}



	public String toString() { //Ausgabe
		final double alt = -0.8333333333333334; // -50 arc minutes
		double[] riseSet = computeRiseAndSet(alt);
		return new StringBuffer().append(Strings.get(1015)).append(latitude).append(";").append(Strings.get(1016)).append(longitude).append(";").append(Strings.get(1019)).append(timeZone).append(";").append(Strings.get(1014)).append(year).append(".").append(month).append(".").append(day).append(";").append(Strings.get(1017)).append(formatTime(riseSet[0])).append(";").append(Strings.get(1018)).append(formatTime(riseSet[1])).append(";").append("").toString();
	}

	public String formatTime(double hour) { //Formatiere die Uhrzeit
		String returnValue = "";
		int h = truncate(hour);
		// Minutes are truncated, and a minute of 60 carries into the hour; 7.5 gives 07:30.
		int m = (int) (fractionalPart(hour) * 60.0);
		if (m == 60) {
			h++;
			m = 0;
		}
		returnValue = new StringBuffer().append(h > 9 ? "" + h : new StringBuffer().append("0").append(h).toString()).append(":").append(m > 9 ? "" + m : new StringBuffer().append("0").append(m).toString()).toString();
		return returnValue;
	}

}
