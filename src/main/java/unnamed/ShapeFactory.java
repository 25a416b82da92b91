package unnamed;

/**
 * Factory that creates Projection instances based on the current mode.
 */
public final class ShapeFactory {

    public static byte mode = 0;

    /**
     * Creates a Projection instance for the given geometry, using the current mode.
     *
     * @param center  centre of the map
     * @param angle   direction in degrees
     * @param scale   map scale
     * @param width   screen width
     * @param height  screen height
     * @return a new Projection instance
     */
    public static Projection createShape(GeoPoint center, int angle, float scale, int width, int height) {
        int normalizedAngle = angle % 360;
        switch (mode) {
            default:
            case 0:
                return new SolidShape(center, scale, width, height);
            case 1:
                return new RotatedShape(center, normalizedAngle, scale, width, height);
            case 2:
                return new MirroredShape(center, normalizedAngle, scale, width, height);
            case 3:
                return new GeoProjection3D(center, normalizedAngle, scale, width, height);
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
