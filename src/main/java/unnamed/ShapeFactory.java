package unnamed;

/**
 * Factory that creates Shape instances based on the current mode.
 */
public final class ShapeFactory {

    public static byte mode = 0;

    /**
     * Creates a Shape instance for the given geometry, using the current mode.
     *
     * @param location  position of the shape
     * @param angle     direction in degrees
     * @param size      size factor
     * @return a new Shape instance
     */
    public static Projection createShape(GeoPoint location, int angle, float size, int dist, int bearing) {
        int normalizedAngle = angle % 360;
        switch (mode) {
            default:
            case 0:
                return new SolidShape(location, size, dist, bearing);
            case 1:
                return new RotatedShape(location, normalizedAngle, size, dist, bearing);
            case 2:
                return new MirroredShape(location, normalizedAngle, size, dist, bearing);
            case 3:
                return new GeoProjection3D(location, normalizedAngle, size, dist, bearing);
        }
    }

    /**
     * Sets the current mode.
     *
     * @param mode 0=solid, 1=rotated, 2=mirrored, 3=skewed
     */
    public static void setMode(byte mode) {
        ShapeFactory.mode = mode;
    }

    /**
     * Gets the current mode.
     *
     * @return current mode (0-3)
     */
    public static byte getMode() {
        return mode;
    }

    /**
     * Cycles to the next mode and returns its label.
     *
     * @return the label string of the new mode
     */
    public static String cycleModeName() {
        mode = (byte)((mode + 1) % 4);
        return Labels.modeLabels[mode];
    }
}
