package unnamed;

public final class RotatedViewFactory {

    public static byte mode = 0;

    public static View create(GeoPoint center, int angle, float scale, int width, int height) {
        int normalized = angle % 360;

        switch (mode) {
            case 1:
                return new TiltedView(center, normalized, scale, width, height);
            case 0:
                return new PlainView(center, scale, width, height);
            case 3:
                return new MirroredView(center, normalized, scale, width, height);
            case 2:
                return new SkewedView(center, normalized, scale, width, height);
            default:
                return new PlainView(center, scale, width, height);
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
        return ModeNames.names[mode];
    }
}
