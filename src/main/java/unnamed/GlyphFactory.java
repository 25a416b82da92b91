/*
 * Builds a Projection whose concrete type depends on the shared static variant byte, which the
 * setter and nextVariantName change and each createGlyph call reads.
 */
package unnamed;

/**
 * Static factory that manages glyph variant selection and creation.
 */
public final class GlyphFactory {

	public static byte variant = 0;

	public static Projection createGlyph(GeoPoint center, int angle, float scale, int width, int height) {
		// Java's % keeps the sign, so 370 becomes 10 but -30 stays -30.
		final int normalized = angle % 360;
		switch (variant) {
			case 0: return new SolidShape(center, scale, width, height);
			case 1: return new RotatedShape(center, normalized, scale, width, height);
			case 2: return new MirroredShape(center, normalized, scale, width, height);
			case 3: return new GeoProjection3D(center, normalized, scale, width, height);
			default: return new SolidShape(center, scale, width, height);
		}
	}

	public static void setVariant(byte v) {
		variant = v;
	}

	public static byte getVariant() {
		return variant;
	}

	public static String nextVariantName() {
		// Cycles 0, 1, 2, 3, then back to 0, so the result stays a valid index into modeLabels.
		variant = (byte) ((variant + 1) % 4);
		return Labels.modeLabels[variant];
	}

}
