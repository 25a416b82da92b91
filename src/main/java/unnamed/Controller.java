package unnamed;

/**
 * What controls the view elements: the main map canvas.
 */
public interface Controller {
}
