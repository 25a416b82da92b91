package unnamed;

/**
 * Static factory that manages glyph variant selection and creation.
 */
public final class GlyphFactory {

	public static byte variant = 0;

	public static Projection createGlyph(GeoPoint image, final int angle_, float sinWiggle, int border, int size) {
		final int angle = angle_ % 360;
		switch (variant) {
			case 0: return new SolidShape(image, sinWiggle, border, size);
			case 1: return new RotatedShape(image, angle, sinWiggle, border, size);
			case 2: return new MirroredShape(image, angle, sinWiggle, border, size);
			case 3: return new GeoProjection3D(image, angle, sinWiggle, border, size);
			default: return new SolidShape(image, sinWiggle, border, size);
		}
	}

	public static void setVariant(byte v) {
		variant = v;
	}

	public static byte getVariant() {
		return variant;
	}

	public static String nextVariantName() {
		variant = (byte) ((variant + 1) % 4);
		return Labels.modeLabels[variant];
	}

}
