package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImageFiltersTest {

	@BeforeClass
	public static void device() {
		TestDevice.start();
	}

	private static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	@Test
	public void grayscaleWeighsTheColoursAndKeepsAlpha() {
		Image image = Image.createRGBImage(new int[] { 0xffff0000, 0x8000ff00, 0xff0000ff }, 3, 1, true);
		assertArrayEquals(new int[] { 0xff4c4c4c, 0x80969696, 0xff1c1c1c }, pixels(ImageFilters.toGrayscale(image)));
	}

	@Test
	public void resampleTakesOneSourcePixelPerTargetPixel() {
		int[] rgb = new int[16];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = 0xff000000 | i;
		}
		Image small = ImageFilters.resample(Image.createRGBImage(rgb, 4, 4, true), 2, 2);
		assertEquals(2, small.getWidth());
		assertArrayEquals(new int[] { 0xff000000, 0xff000002, 0xff000008, 0xff00000a }, pixels(small));
	}
}
