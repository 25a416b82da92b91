package unnamed;

/**
 * Calculates the sun position and the rise and set times of the sun
 */

public class SunCalculator {

    /* Latitude */
    private float latitude = 0.0f;

    /* Longitude */
    private float longitude = 0.0f;

    /* Timezone */
    private double timezone = 0.0;

    /* Year, Month, Day */
    private int year = 0;
    private int month = 0;
    private int day = 0;

    /**
     * Get the latitude
     * 
     * @return latitude in degrees
     */
    public float getLatitude() {
        return latitude;
    }

    /**
     * Set the latitude
     * 
     * @param lat latitude in degrees
     */
    public void setLatitude(float lat) {
        if ( Math.abs(lat) > 90) {
            throw new IllegalArgumentException(Strings.get(1013));
        }

        latitude = lat;
    }

    /**
     * Get the longitude
     * 
     * @return longitude in degrees
     */
    public float getLongitude() {
        return longitude;
    }

    /**
     * Set the longitude
     * 
     * @param lon longitude in degrees
     */
    public void setLongitude(float lon) {
        if (Math.abs(lon) > 180) {
            throw new IllegalArgumentException(Strings.get(1013));
        }

        longitude = lon;
    }

    /**
     * Set the timezone
     * 
     * @param tz offset in hours
     */
    public void setTimezone(double tz) {
        if (Math.abs(tz) > 13) {
            throw new IllegalArgumentException(Strings.get(1013));
        }

        timezone = tz;
    }

    /**
     * Set the year
     * 
     * @param y year, 1500 to 3000
     */
    public void setYear(int y) {
        if ((y < 1500) || (y > 3000)) {
            throw new IllegalArgumentException(Strings.get(1013));
        }

        year = y;
    }

    /**
     * Set the month
     * 
     * @param m month, 1 to 12
     */
    public void setMonth(int m) {
        if ((m < 1) || (m > 12)) {
            throw new IllegalArgumentException(Strings.get(1013));
        }

        month = m;
    }

    /**
     * Set the day
     * 
     * @param d day of month, 1 to 31
     */
    public void setDay(int d) {
        if ((d < 1) || (d > 31)) {
            throw new IllegalArgumentException(Strings.get(1013));
        }

        day = d;
    }

    /*
     * Modified julian day of the set date
     */
    private double julianDay() {
        double jd0 = 2400000.5;

        int x = (month - 14) / 12;
        int julianDayNumber = (day - 32075 + 1461 * (year + 4800 + x) / 4
                                + 367 * (month - 2 - 12 * x) / 12 - 3 * ((year
                                        + 4900 + x) / 100) / 4);

        return julianDayNumber - jd0;
    }

    /*
     * Sine of the sun's altitude at the given local time
     */
    private double altitudeAt(double localtime) {
        float geolatitude = latitude;

        double[] pos = sunPosition(localtime);
        double hourangle = 15 * (siderealTime(localtime)
                                 - pos[1]);

        return sinDeg(geolatitude) * sinDeg(pos[0]) + cosDeg(geolatitude)
               * cosDeg(pos[0]) * cosDeg(hourangle);
    }

    private double siderealTime(double localtime) {
        double lon = longitude;
        double deltaT = timezone;
        double d = Math.floor(julianDay()) - deltaT / 24 + localtime / 24;
        double df = Math.floor(d);
        double D = 24 * (d - df);
        double T = (df - 51544.5) / 36525;
        double T0 = 6.697374558 + 1.0027379093 * D + (8640184.812866 + (0.093104
                    - 0.0000062 * T) * T) * T / 3600;

        double GST = 24 * fraction((T0 + lon / 15) / 24);

        return GST;
    }

    /**
     * Get sun position at given local time etc.
     * @return declination in degrees and right ascension in hours
     */
    public double[] sunPosition(double localtime) {
        double tz = timezone;
        double cosEps = 0.91748;
        double sinEps = 0.39778;
        double[] pos = new double[2];

        double T = (Math.floor(julianDay()) - tz / 24 + localtime / 24 - 51544.5) / 36525;

        double P2 = 2 * Math.PI;
        double M = P2 * fraction(0.993133 + 99.997361 * T); // mean anomaly
        double L = P2
                   * fraction(0.7859453 + M / P2 + (6191.2 * T + (6893 * Math.sin(M) + 72
                                                     * Math.sin(2 * M))) / 1296000.0);

        double sinL = Math.sin(L);
        double cosL = Math.cos(L);
        double xe = cosEps * sinL;
        double ye = sinEps * sinL;
        double root = Math.sqrt(1 - ye * ye);

        // radians to degrees
        pos[0] = 57.29577951308232 * MathUtil.atan2(ye, root);
        // half angle form, radians to hours
        pos[1] = 7.639437268410976 * MathUtil.atan2(xe, cosL + root);

        if (pos[1] < 0) {
            pos[1] += 24;
        }

        return pos;
    }

    // True if d is not infinite
    private boolean isFinite(double d) {
        return (d != Double.POSITIVE_INFINITY)
               && (d != Double.NEGATIVE_INFINITY);
    }

    /**
     * Get rise & set times of the sun.
     * 
     * @param angle altitude of the sun in degrees
     * @return rise and set time in hours, infinite if there is none
     */
    public double[] riseAndSet(double angle) {
        double[] times = new double[2];
        double sinAngle = sinDeg(angle);
        double prevY = altitudeAt(0) - sinAngle;
        double upper;
        double lower;

        if (prevY > 0) {
            upper = Double.POSITIVE_INFINITY;
            lower = Double.POSITIVE_INFINITY;
        } else {
            upper = Double.NEGATIVE_INFINITY;
            lower = Double.NEGATIVE_INFINITY;
        }

        for (double curTime = 1; curTime <= 24; curTime += 2) {
            double y = altitudeAt(curTime) - sinAngle;
            double nxt = altitudeAt(curTime + 1) - sinAngle;
            double x1 = 0;
            double x2 = 0;
            int roots = 0;

            // parabola through the three samples
            double a = 0.5 * (prevY + nxt) - y;
            double b = 0.5 * (nxt - prevY);

            double c = y;
            double xe = -b / (2 * a);
            double ye = (a * xe + b) * xe + c;

            double t = b * b - 4 * a * c;

            if (t >= 0) {
                double dx = 0.5 * Math.sqrt(t) / Math.abs(a);

                x1 = xe - dx;
                x2 = xe + dx;

                if (Math.abs(x1) <= 1) {
                    roots++;
                }

                if (Math.abs(x2) <= 1) {
                    roots++;
                }

                if (x1 < -1) {
                    x1 = x2;
                }

            }

            switch (roots) {
            case 1:

                if (prevY < 0) {
                    upper = curTime + x1;
                } else {
                    lower = curTime + x1;
                }

                break;

            case 2:

                if (ye < 0) {
                    upper = curTime + x2;
                    lower = curTime + x1;
                } else {
                    upper = curTime + x1;
                    lower = curTime + x2;
                }

                break;
            }

            if (isFinite(upper) && isFinite(lower)) {
                break;
            }

            prevY = nxt;
        }

        if (isFinite(upper)) {
            upper = mod(upper, 24);
        }

        if (isFinite(lower)) {
            lower = mod(lower, 24);
        }

        times[0] = upper;
        times[1] = lower;

        return times;
    }

    private double mod(double a, double b) {
        double rest = a % b;

        if (rest < 0) {
            rest += b;
        }

        return rest;
    }

    private double fraction(double x) {
        double fract = x - truncate(x);

        if (fract < 0) {
            fract++;
        }

        return fract;
    }

    private int truncate(double x) {
        int res = (int) Math.floor(Math.abs(x));

        if (x < 0) {
            res = -res;
        }

        return res;
    }

    private double sinDeg(double angle) {
        return Math.sin(angle * 0.017453292519943295);
    }

    private double cosDeg(double angle) {
        return Math.cos(angle * 0.017453292519943295);
    }

    /**
     * Returns a human readable form of sun position etc.
     */
    public String toString() {
        String res = Strings.get(1015) + latitude + ";"
                     + Strings.get(1016) + longitude + ";" + Strings.get(1019)
                     + timezone + ";" + Strings.get(1014) + year + "." + month
                     + "." + day + ";";

        double[] rt = riseAndSet(-50.0 / 60);

        res += Strings.get(1017) + formatTime(rt[0]) + ";" + Strings.get(1018)
               + formatTime(rt[1]) + ";";

        return res;
    }

    /**
     * Formats a floating point time like 5.37 as 05:22
     */
    public String formatTime(double time) {
        String res = "";

        int hrs = truncate(time);
        double tmp = fraction(time);
        int minutes = (int) (60 * tmp);

        if (minutes == 60) {
            hrs++;
            minutes = 0;
        }

        res = ((hrs > 9) ? "" + hrs : "0" + hrs) + ":"
              + ((minutes > 9) ? "" + minutes : "0" + minutes);

        return res;
    }

}
