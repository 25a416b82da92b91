package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class ProjectionTest {

	private static final int W = 240, H = 320;
	private static final float SCALE = 15000;

	private static GeoPoint berlin() {
		GeoPoint center = new GeoPoint();
		center.set(52.52f * 0.017453292F, 13.405f * 0.017453292F);
		return center;
	}

	private static void assertCentreAndRoundTrip(Projection p, int centreX, int centreY) {
		GeoPoint c = berlin();
		Point xy = p.projectLatLon(c.lat, c.lon, new Point());
		assertEquals(centreX, xy.x);
		assertEquals(centreY, xy.y);
		// about 300 m north and 120 m east
		float lat = c.lat + 0.00005f, lon = c.lon + 0.00003f;
		assertTrue(p.isInside(lat, lon));
		p.projectLatLon(lat, lon, xy);
		GeoPoint back = p.screenToLatLon(xy.x, xy.y, null);
		// within a pixel, some 5 m
		assertEquals(lat, back.lat, 1e-6);
		assertEquals(lon, back.lon, 1.5e-6);
	}

	@After
	public void northUp() {
		ShapeFactory.setMode((byte) 0);
	}

	@Test
	public void twoDimensionalProjectionsKeepTheCentreInTheMiddle() {
		assertCentreAndRoundTrip(new SolidShape(berlin(), SCALE, W, H), W / 2, H / 2);
		assertCentreAndRoundTrip(new RotatedShape(berlin(), 30, SCALE, W, H), W / 2, H / 2);
		assertCentreAndRoundTrip(new MirroredShape(berlin(), 30, SCALE, W, H), W / 2, H / 2);
	}

	@Test
	public void courseUpTurnsAndMirrorFlipsEastAndWest() {
		GeoPoint c = berlin();
		// a point east of the centre is up on course 90, and right or left of it north up
		Point up = new RotatedShape(c, 90, SCALE, W, H).projectLatLon(c.lat, c.lon + 0.00003f, new Point());
		assertEquals(W / 2, up.x);
		assertTrue(up.y < H / 2);
		assertTrue(new SolidShape(c, SCALE, W, H).projectLatLon(c.lat, c.lon + 0.00003f, new Point()).x > W / 2);
		assertTrue(new MirroredShape(c, 0, SCALE, W, H).projectLatLon(c.lat, c.lon + 0.00003f, new Point()).x < W / 2);
	}

	@Test
	public void perspectiveProjectionKeepsTheCentreAtItsViewPoint() {
		GeoProjection3D p = new GeoProjection3D(berlin(), 30, SCALE, W, H);
		assertCentreAndRoundTrip(p, p.getCenter().x, p.getCenter().y);
	}

	@Test
	public void perspectiveProjectionRefusesPointsBehindTheViewerOrOutside() {
		GeoPoint c = berlin();
		GeoProjection3D p = new GeoProjection3D(c, 0, SCALE, W, H);
		assertTrue(p.isInside(c.lat, c.lon));
		assertFalse(p.isInside(c.lat - 0.0002f, c.lon)); // behind the viewer
		assertFalse(p.isInside(c.lat, c.lon + 0.01f)); // far to the east
		assertFalse(p.isInside(c.lat + 0.01f, c.lon)); // beyond the horizon of the bounds
	}

	@Test
	public void factoriesMakeTheirModesProjection() {
		Class[] kinds = { SolidShape.class, RotatedShape.class, MirroredShape.class, GeoProjection3D.class };
		for (byte mode = 0; mode < 4; mode++) {
			ShapeFactory.setMode(mode);
			GlyphFactory.setVariant(mode);
			assertEquals(kinds[mode], ShapeFactory.createShape(berlin(), 400, SCALE, W, H).getClass());
			assertEquals(kinds[mode], GlyphFactory.createGlyph(berlin(), 400, SCALE, W, H).getClass());
		}
	}

	@Test
	public void rotatedViewFactoryNamesEachModeByTheProjectionItMakes() {
		RotatedViewFactory.setMode((byte) 0);
		for (int i = 0; i < 4; i++) {
			String name = RotatedViewFactory.nextModeName();
			// the projection that ShapeFactory makes in the mode of that name
			ShapeFactory.setMode((byte) Arrays.asList(Labels.modeLabels).indexOf(name));
			assertEquals(name, ShapeFactory.createShape(berlin(), 0, SCALE, W, H).getClass(),
					RotatedViewFactory.create(berlin(), 0, SCALE, W, H).getClass());
		}
	}

	@Test
	public void cycleModeNameWrapsAfterTheFourthMode() {
		ShapeFactory.setMode((byte) 2);
		assertEquals("3D view", ShapeFactory.cycleModeName());
		assertEquals(3, ShapeFactory.getMode());
		assertEquals("North up", ShapeFactory.cycleModeName());
		assertEquals(0, ShapeFactory.getMode());
	}
}
