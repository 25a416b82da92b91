package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScaleBarTest {

	private static final int WIDTH = 700;

	@BeforeClass
	public static void device() {
		TestDevice.start();
	}

	@After
	public void metricAndNorthUp() {
		Labels.flags[60] = true;
		ShapeFactory.setMode((byte) 0);
	}

	/** A bar of the scale at which its 100 pixels measure the given metres, at the equator. */
	private static ScaleBar bar(float meters) {
		ScaleBar bar = new ScaleBar(0, 0, WIDTH, 200);
		MapCanvas canvas = new MapCanvas(WIDTH, 200);
		canvas.setProjection(new SolidShape(new GeoPoint(), meters * 3272 / 100, WIDTH, 200));
		bar.updateScale(canvas);
		return bar;
	}

	static int barLength(ScaleBar bar) {
		return bar.measureItem((byte) 1, "", Font.getDefaultFont()) - 1;
	}

	@Test
	public void updateScaleRoundsToTwoAndAHalfFiveOrTenTimesAPowerOfTen() {
		// 180 m are shown as 250 m, 400 m as 500 m, 700 m as 1000 m
		assertEquals(138, barLength(bar(180)), 2);
		assertEquals(125, barLength(bar(400)), 2);
		assertEquals(142, barLength(bar(700)), 2);
		Labels.flags[60] = false;
		// 1000 m, 1094 yd, as 2500 yd; 5000 m, 3.1 mi, as 5 mi
		assertEquals(228, barLength(bar(1000)), 2);
		assertEquals(161, barLength(bar(5000)), 2);
	}

	/** The rows under the bar's lines, where its label is. */
	private static int[] labelRows(Image image) {
		int h = Font.getDefaultFont().getHeight();
		int[] rgb = new int[WIDTH * h];
		image.getRGB(rgb, 0, WIDTH, 0, 16, WIDTH, h);
		return rgb;
	}

	private static void assertLabel(String label, ScaleBar bar) {
		Image drawn = Image.createImage(WIDTH, 40);
		bar.paintBar(drawn.getGraphics(), 10, 10);
		Image expected = Image.createImage(WIDTH, 40);
		Graphics g = expected.getGraphics();
		g.setColor(Layers.colors[28]);
		g.drawString(label, 10 + barLength(bar) / 2, 14, Graphics.HCENTER | Graphics.TOP);
		assertArrayEquals(label, labelRows(expected), labelRows(drawn));
	}

	@Test
	public void theBarsLabelInEachUnitSystem() {
		assertLabel("250m", bar(180));
		assertLabel("10km", bar(7000));
		assertLabel("2.5km", bar(2000));
		Labels.flags[60] = false;
		assertLabel("500yd", bar(400));
		assertLabel("5mi", bar(5000));
		assertLabel("2.5mi", bar(3000));
	}

	@Test
	public void layoutCellsPlacesAnAnchoredCellByItsAnchorAndOffset() {
		ScaleBar bar = bar(180);
		Cell header = bar.cells[0], scale = bar.cells[11];
		// the scale is below the full-width header, 10 to the right and 8 down
		assertEquals(WIDTH, header.w);
		assertEquals(header.x + 10, scale.x);
		assertEquals(header.y + header.h + 8, scale.y);
	}

	@Test
	public void largeModeEnlargesTheCellsItScales() {
		ScaleBar bar = bar(180);
		assertEquals(170 * WIDTH / 1000, bar.cells[15].w);
		try {
			bar.setLarge(true);
			bar.layoutCells();
			assertEquals(255 * WIDTH / 1000, bar.cells[15].w);
			assertEquals(255 * WIDTH / 1000, bar.cells[15].h);
			assertEquals(Font.SIZE_LARGE, bar.cells[15].font().getSize());
			assertTrue(bar.cells[15].font().isBold());
		} finally {
			bar.setLarge(false);
		}
	}
}
