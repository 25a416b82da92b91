package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The shipped tree: a split whose front is a split (a leaf with way 1 at levels 10 to 20, and
 * an empty subtree) and whose back is a flat tile (the Zoo and the Victory Column, levels 12 to 20).
 */
public class TileTreeTest {

	private static final float RAD = 0.017453292F;
	private SplitNode root;
	private SplitNode inner;
	private TileLeaf leaf;
	private TileFlat flat;

	@Before
	public void readTheShippedTree() throws IOException {
		TestDevice.start();
		DataInputStream in = new DataInputStream(Labels.openResource("/tiles.d"));
		byte format = in.readByte();
		assertEquals(6, in.readByte());
		root = new SplitNode(in, 0, format);
		inner = (SplitNode) root.front;
		leaf = (TileLeaf) inner.front;
		flat = (TileFlat) root.back;
	}

	/** A position in radians, metres north and east of the default centre. */
	private static float lat(float north) {
		return (52.5145F + north / 111320F) * RAD;
	}

	private static float lon(float east) {
		return (13.3501F + east / (111320F * (float) Math.cos(52.5145F * RAD))) * RAD;
	}

	@Test
	public void everyNodeTypeReadsAndAnUnknownTypeFails() throws IOException {
		assertNull(inner.back);
		assertEquals(10, leaf.fromLevel);
		assertEquals(12, flat.fromLevel);
		byte[] unknown = new byte[2 + 16 + 8];
		unknown[unknown.length - 1] = 9;
		try {
			new SplitNode(new DataInputStream(new ByteArrayInputStream(unknown, 1, unknown.length - 1)), 0, (byte) 1);
			fail("type 9 was read");
		} catch (IOException expected) {
			assertEquals("wrong TileType", expected.getMessage());
		}
	}

	@Test
	public void renderDrawsOnlyTheTilesInView() {
		MapCanvas canvas = new MapCanvas(240, 320);
		GeoPoint center = new GeoPoint();
		center.set(lat(0), lon(0));
		canvas.setProjection(new SolidShape(center, 15000, 240, 320));
		Image image = Image.createImage(240, 320);
		canvas.graphics = image.getGraphics();
		root.render(canvas, (byte) 0);
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 120, 160, 1, 1);
		assertEquals(0x808080, pixel[0] & 0xffffff);
		Point zoo = canvas.getProjection().projectLatLon(lat(80), lon(-100), new Point());
		image.getRGB(pixel, 0, 1, zoo.x, zoo.y, 1, 1);
		assertEquals(0x008000, pixel[0] & 0xffffff);
		// 5 km north no tile is in view: none projects anything
		center.set(lat(5000), lon(0));
		canvas.setProjection(new SolidShape(center, 15000, 240, 320));
		canvas.fromPoint.set(new Point(-999, -999));
		root.render(canvas, (byte) 0);
		assertEquals(-999, canvas.fromPoint.x);
	}

	@Test
	public void pickAndHitTestFindTheElementAtAPointAndNothingBesideIt() {
		// half way along the way's first segment, from 100 m south 300 m west to the centre
		assertEquals(1, root.hitTest(lat(-50), lon(-150)).id);
		assertNull(root.hitTest(lat(-50), lon(-100)));
		assertEquals("Zoo", root.hitTest(lat(80), lon(-100)).name);
		assertFalse(flat.picked);
		assertNull(root.pick(lat(60), lon(-100), null));
		Hit zoo = root.pick(lat(80), lon(-100), null);
		assertEquals(11, zoo.id);
		assertTrue(zoo.isSelected());
		assertTrue(flat.picked);
		assertTrue(root.picked);
		assertFalse(leaf.picked);
		PickFilter noWays = new PickFilter() {
			public boolean accepts(Hit hit) {
				return hit.name != null;
			}
		};
		assertNull(root.pick(lat(-50), lon(-150), noWays));
	}

	@Test
	public void levelQueriesAnswerOnlyWithinATilesZoomLevels() {
		assertEquals(1, root.findAtLevel(11).id);
		assertNull(root.findAtLevel(5));
		assertSame(leaf, root.findRecord(11).tile);
		assertNull(root.findRecord(21));
		assertSame(flat, flat.findRecord(12).tile);
		assertNull(flat.findRecord(11));
		TrackPoint[] points = root.collectSegments(11, root, false);
		assertEquals(4, points.length);
		assertEquals(1, points[3].parentId);
		assertEquals(3, points[3].offset);
		assertNull(root.collectSegments(5, root, false));
	}

	@Test
	public void advanceAgesTheTilesAndSkipsAPickedOneAfterTheFirstPass() {
		assertTrue(root.advance(0));
		assertEquals(1, leaf.advanceCount);
		assertEquals(1, flat.advanceCount);
		flat.pick(lat(80), lon(-100), null);
		assertTrue(flat.advance(0));
		assertEquals(2, flat.advanceCount);
		assertFalse(flat.advance(1));
		assertEquals(2, flat.advanceCount);
		assertTrue(inner.advance(1));
		assertEquals(2, leaf.advanceCount);
	}
}
