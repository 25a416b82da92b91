/*
 * Float and double math built only from arithmetic and Math's square root and trigonometry. It
 * covers inverse trigonometry, logarithm, exponential and power through series and argument
 * reduction, plus segment geometry and great-circle distance and bearing. arcsin and arccos rest
 * on the float arctan, atan2 on the double one, power and sinh on naturalLog and exp, and distance
 * and bearing on atan2.
 */
package unnamed;

public class MathUtil {

	private MathUtil() {
	}

	public static final boolean withinTolerance(float value, float target,
			float tolerance) {
		return Math.abs(value - target) <= tolerance;
	}

	public static final float asinh(float value) {
		return MathUtil.naturalLog(value
				+ (float) Math.sqrt(value * value + 1.0F));
	}

	public static final float sinh(float value) {
		return (power(2.7182817F, value) - power(2.7182817F, -value)) / 2.0F;
	}

	public static final int unsigned(byte value) {
		return 255 & value;
	}

	/** Distance da Segmento AB al punto P */
	public static float segmentDistanceSquared( int dx, int dy, int ox, int oy,
			 int lx, int ly) {
		// A=(dx,dy), B=(ox,oy) and P=(lx,ly); v is AB and w is AP. For A=(0,0), B=(10,0), P=(5,3):
		// v·w=50 and v·BP=-50, so the cross product 30 gives 900/100=9.
		final int vx = ox - dx;
		final int vy = oy - dy;
		final int wx = lx - dx;
		final int wy = ly - dy;
		
		final int c1 = (vx*wx + vy*wy);
		// P falls at or before A. This test also catches A equal to B, because c1 is then 0, so c2
		// is never zero at the division below.
		if (c1 <= 0)
			return wx*wx + wy*wy;

		final int c2 = (vx*vx + vy*vy);
		if (vx*(lx-ox) + vy*(ly-oy) >= 0)
			return ((lx-ox)*(lx-ox) + (ly-oy)*(ly-oy));

		final float num = (vx*wy - vy*wx);
		return (num * num) / c2;
	}

	public static float segmentDistanceSquared(float dx, float dy, float ox, float oy, float lx, float ly) {
	    float vx = ox - dx;
	    float vy = oy - dy;
	    float wx = lx - dx;
	    float wy = ly - dy;

	    float c1 = (vx*wx + vy*wy);
	    if (c1 <= 0)
	    	return wx*wx + wy*wy;

	    float c2 = (vx*vx + vy*vy);
	    if (vx*(lx-ox) + vy*(ly-oy) >= 0)
	    	return ((lx-ox)*(lx-ox) + (ly-oy)*(ly-oy));

	    float num = (vx*wy - vy*wx);
	    return (num * num) / c2;
	}

	public static float arccos(float value) {
		// An out-of-range input gets NaN from arcsin, and the NaN carries through the subtraction.
		float asin = MathUtil.arcsin(value);
		if (asin == Float.NaN) {
			return asin;
		}
		return 1.5707964F - asin;
	}

	public static final float arcsin(float value) {
		if (value < -1.0F || value > 1.0F) {
			return Float.NaN;
		}
		// ±1 are answered directly, because x / sqrt(1 − x²) would divide by zero for them.
		if (value == -1.0F) {
			return -1.5707964F;
		}
		if (value == 1.0F) {
			return 1.5707964F;
		}
		return MathUtil.arctan((float) (value / Math.sqrt(
				1.0F - value * value)));
	}

	/**
	 * value1 is the y part and value2 the x part. A negative x is corrected by pi, so y=-1, x=-1
	 * gives -3pi/4, and x=0 gives ±pi/2 by the sign of y.
	 */
	public static double atan2(double value1, double value2) {
		if (value1 == 0 && value2 == 0)
			return 0;
		if (value2 > 0)
			return arctan(value1 / value2);
		if (value2 < 0)
			if (value1 < 0)
				return -(Math.PI - arctan(value1 / value2));
			else
				return Math.PI - arctan(-value1 / value2);
		else if (value1 < 0)
			return -Math.PI / 2;
		else
			return Math.PI / 2;
	}

	public static float arctan(float value) {
		boolean negative = false;
		boolean inverted = false;
		int steps = 0;
		if (value < 0.0F) {
			negative = true;
			value = -value;
		}
		// arctan(x) = pi/2 − arctan(1/x) keeps the reduction loop within 0 to 1.
		if (value > 1.0F) {
			inverted = true;
			value = 1.0F / value;
		}
		// reduce the argument by steps of 30 degrees
		while (value > 0.2617994F) {
			++steps;
			// Each pass maps tan(a) to tan(a − 30°). For x=1, two passes give about -0.268, the
			// rational formula turns that into about -0.2618, and adding 2 × 0.5236 yields 0.7854.
			value = (value * 1.7320508F - 1.0F)
					* (1.0F / (value + 1.7320508F));
		}
		float squared = value * value;
		float result = value
				* (0.6031058F + 0.5591371F / (1.4087812F + squared)
						- 0.05160454F * squared);
		while (steps > 0) {
			result += 0.5235988F;
			--steps;
		}
		if (inverted) {
			result = 1.5707964F - result;
		}
		if (negative) {
			result = -result;
		}
		return result;
	}

	public static double arctan(double value) {
		boolean negative = false;
		boolean inverted = false;
		int steps = 0;
		if (value < 0.0) {
			negative = true;
			value = -value;
		}
		if (value > 1.0) {
			inverted = true;
			value = 1.0 / value;
		}
		while (value > 0.2617994F) {
			steps++;
			value = (value * 1.7320508F - 1.0)
					* (1.0 / (value + 1.7320508F));
		}
		double squared = value * value;
		double result = value
				* (0.6031058F + 0.5591371F / (1.4087812F + squared)
						- 0.05160454F * squared);
		while (steps > 0) {
			result += 0.5235988F;
			steps--;
		}
		if (inverted) {
			result = 1.5707964F - result;
		}
		if (negative) {
			result = -result;
		}
		return result;
	}

	public static final float naturalLog(float value) {
		if (!(value > 0.0F)) {
			return Float.NaN;
		}
		if (value == 1.0F) {
			return 0.0F;
		}
		// lnSeries only takes 0 to 1, so larger values use ln(x) = -ln(1/x).
		if (value > 1.0F) {
			return -MathUtil.lnSeries(1.0F / value);
		} else {
			return MathUtil.lnSeries(value);
		}
	}

	/**
	 * Base 0 is tested first, so 0 to any power returns 0. power(2, -3) multiplies up to 8 and
	 * inverts to 0.125, and a fractional power of a negative base is NaN.
	 */
	public static final float power(float base, float exp) {

		boolean invert = false;

		float value = base;
		// 0 und 1 hoch alles == 0 bzw. 1
		if (base == 0.0F)
			return 0.0F;
		if (base == 1.0F)
			return 1.0F;

		// alle Zahlen hoch 0 == 1
		if (exp == 0.0F)
			return 1.0F;
		// Zahlen hoch 1 == nichts sich ändert
		if (exp == 1.0F)
			return value;

		int i = 1;
		int intPower = (int) exp;
		// überprüfen, ob exp eine ganze Zahl ist.
		// Falls ja, kann die Methode für ganze Zahlen benutzt werden.
		if (exp == intPower) {
			if (intPower < 0) {
				invert = true;
				intPower = -intPower;
			}
			for (i = 1; i < intPower; i++) {
				value *= base;
			}
			if (invert) {
				value = 1 / value;
			}
		} else {
			// wenn nicht, wird die Funktion e^(ln a * b) benutzt
			if (base > 0.0f) {
				value = exp(exp * naturalLog(base));
			} else {
				value = Float.NaN;
			}
		}
		return value;
	}

	private static float lnSeries(float value) {
		if (!(value > 0.0F)) {
			return Float.NaN;
		}
		int doublings = 0;
		float num1 = 0.0F;

		// ln(2^n) = n * ln 2
		float num = 0.0f;
		while (value > 0.0F && value <= 1.0F) {
			// Wert so lange verdoppeln, bis er groesser als 1 ist
			value *= 2;
			doublings++;
		}
		// value now lies in (1, 2]; halving it with one doubling fewer puts num1 in (0.5, 1].
		// Example 0.25: three doublings reach 2.0, num1 is 1, the series gives 0, and two ln 2
		// steps give -1.386.
		num1 = value / 2.0F;
		doublings--;
		float num2 = (num1 - 1.0F) / (num1 + 1.0F);
		float num3 = num2;
		float num4 = num2 * num2;
		for (int i = 1; i < 10; i += 2) {
			num += num3 / i;
			num3 *= num4;
		}
		num *= 2.0f;
		for (int i = 0; i < doublings; i++) {
			num += -0.6931472f;
		}

		return num;
	}

	/**
	 * Sums x^k/k! for k from 0 to 48. A negative argument is summed as positive and then inverted,
	 * which avoids cancellation between alternating terms.
	 */
	public static float exp(float argument) {
		float sum = 1.0f;
		if (argument == 0.0F) {
			return sum;
		}
		long n = 1;
		boolean negative = false;
		if (argument < 0.0F) {
			negative = true;
			argument = -argument;
		}
		float term = argument / n;
		for (long i = 2L; i < 50L; ++i) {
			sum += term;
			term = term * argument / i;
		}
		float returnValue = sum;
		if (negative) {
			returnValue = 1.0F / sum;
		}
		return returnValue;
	}

	/**
	 * All arguments are radians, since they go straight into sin and cos. The result is rounded to
	 * whole meters, so 0.001 rad of latitude gives 6371 m.
	 */
	public static final int distanceMeters(float latitude1, float longitude1, float latitude2, float longitude2) {
		double dlat = Math.sin((latitude2 - latitude1) / 2d);
		double dlon = Math.sin((longitude2 - longitude1) / 2d);

		double v = (dlat * dlat) + (Math.cos(latitude1) * Math.cos(latitude2) * dlon * dlon);
		double d = 2d * MathUtil.atan2(Math.sqrt(v), Math.sqrt(1d - v));

		// Erdradius in Metern
		return (int) (d * 6371000.8 + 0.5);
	}


	/**
	 * Radians in and out, from point 1 to point 2. 0 is north, positive angles turn east, and the
	 * range is -pi to pi.
	 */
	public static final double bearing(double lat1, double lon1, double lat2, double lon2) {
		return MathUtil.atan2(
				Math.sin(lon2 - lon1) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1)
		);
	}

	/**
	 * Halving fits -180..180 degrees into a byte as -90..90; the cast truncates, so 135° becomes
	 * 67.
	 */
	public static final byte bearingHalfDegrees(float lat1, float lon1, float lat2, float lon2) {
		return (byte) (Math.toDegrees(bearing(lat1, lon1, lat2, lon2)) / 2d);
	}

	/** Degrees to radians. */
	public static final float toRadians(int degrees) {
		return degrees * 0.017453292F;
	}

	/** An angle in radians brought into the range -pi to pi. */
	public static final float normalizeAngle(float angle) {
		while (angle > 3.1415927F) {
			angle -= 6.2831855F;
		}
		while (angle < -3.1415927F) {
			angle += 6.2831855F;
		}
		return angle;
	}

	/**
	 * lambda = AP·AB / |AB|², clamped to the segment's ends; A equal to B returns before the
	 * division. P=(4,7) on A=(0,0), B=(10,0) gives lambda 0.4 and so (4,0).
	 */
	public static Point closestPoint(int xa, int ya, int xb, int yb, int x, int y) {
		if (xa == xb) {
			if (ya == yb) {
				return new Point(xa, ya);
			}
		}
		float ar = xb - xa;
		float ai = yb - ya;
		float br = x - xa;
		float bi = y - ya;
		float abSquare = ar * ar + ai * ai;
		float abDotProduct = br * ar + bi * ai;
		float lambda = abDotProduct / abSquare;

		if (lambda > 1.0) {
			return new Point(xb, yb);
		}
		if (lambda <= 0.0) {
			return new Point(xa, ya);
		}

		int cx = (int) (xb * lambda + xa * (1.0 - lambda) + .5);
		int cy = (int) (yb * lambda + ya * (1.0 - lambda) + .5);

		return new Point(cx, cy);
	}




}
