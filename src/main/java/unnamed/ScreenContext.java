/*
 * Holds the state of one view: transform matrices, screen offsets, range, layer, selection, camera
 * and current map level. The level's scale and tile size fix the meters-per-pixel value.
 */
package unnamed;

public class ScreenContext
{
    public int offsetX;

    public int offsetY;

    public Matrix worldMatrix;

    public Matrix viewMatrix;

    public Matrix projectionMatrix;

    public float maxRange;

    public float metersPerPixel;

    public Vector2 selection;

    public int layer;

    public Vector2 position;

    public Player camera;
    byte mode;
    /**
     * Volatile, so a level set on one thread is seen by readers on another.
     */
    private volatile MapLevel level;

    public ScreenContext()
    {
        worldMatrix = new Matrix();
        viewMatrix = new Matrix();
        projectionMatrix = new Matrix();
        maxRange = 15000F;
        mode = 1;
        layer = 0;
        metersPerPixel = 1.0F;
        position = new Vector2(0.0F, 0.0F);
    }

    /**
     * Only the projection matrix is duplicated. World and view matrices are the constructor's new
     * ones, and mode and position keep their defaults. Camera, selection and level are shared
     * references.
     */
    public ScreenContext copy()
    {
        ScreenContext copy = new ScreenContext();
        copy.maxRange = maxRange;
        copy.offsetX = offsetX;
        copy.offsetY = offsetY;
        copy.projectionMatrix = projectionMatrix.copy();
        copy.camera = camera;
        copy.metersPerPixel = metersPerPixel;
        copy.selection = selection;
        copy.layer = layer;
        copy.level = level;
        return copy;
    }

    public MapLevel getLevel()
    {
        return level;
    }

    /**
     * mapLevel must be non-null, because getScale is called on it. Dividing the circumference by
     * scale and tile size gives meters per pixel; for example, scale 1 and tile size 256 give
     * about 156543.
     */
    public void setLevel(MapLevel mapLevel)
    {
        level = mapLevel;
        // the earth's equatorial circumference in meters
        metersPerPixel = 4.0075016E+007F / mapLevel.getScale() / mapLevel.getTileSize();
    }

    public String toString()
    {
        return "ScreenContext: " + level;
    }
}
