package unnamed;

public final class RotatedViewFactory {

    public static byte mode = 0;

    public static Projection create(GeoPoint center, int angle, float scale, int width, int height) {
        int normalized = angle % 360;

        switch (mode) {
            case 1:
                return new RotatedShape(center, normalized, scale, width, height);
            case 0:
                return new SolidShape(center, scale, width, height);
            case 3:
                return new MirroredShape(center, normalized, scale, width, height);
            case 2:
                return new GeoProjection3D(center, normalized, scale, width, height);
            default:
                return new SolidShape(center, scale, width, height);
        }
    }
    
    public static void setMode(byte mode) {
        RotatedViewFactory.mode = mode;
    }
    
    public static byte getMode() {
        return RotatedViewFactory.mode;
    }
    
    public static String nextModeName() {
        mode = (byte) ((mode+1)%4);
        return Labels.modeLabels[mode < 2 ? mode : 5 - mode];
    }
}
