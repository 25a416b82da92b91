package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.management.UnixOperatingSystemMXBean;

/** The shipped region: nodes 100 to 105, then 106 and 107; see the README. */
public class RoutingTest {

	@BeforeClass
	public static void device() {
		TestDevice.start();
	}

	@After
	public void wholeRoutingNoOverlay() {
		Settings.partialRouting = false;
		Labels.flags[31] = false;
		Labels.flags[51] = false;
	}

	/** The shipped region, from the region index. */
	private static RouteCache region() throws IOException {
		RouteCache shipped = (RouteCache) Player.getInstance().getRegion((byte) 4);
		return copy(shipped, shipped.regionId);
	}

	/** A new region with the bounds and nodes of another, reading the files of the given id. */
	private static RouteCache copy(RouteCache r, int regionId) throws IOException {
		return new RouteCache(entry(r, regionId), 1, (byte) 0);
	}

	/** The region index entry of a region with the bounds and nodes of another and the given id. */
	private static DataInputStream entry(RouteCache r, int regionId) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeFloat(r.minLat);
		out.writeFloat(r.minLon);
		out.writeFloat(r.maxLat);
		out.writeFloat(r.maxLon);
		out.writeInt(r.firstNodeId);
		out.writeInt(r.lastNodeId);
		out.writeInt(regionId);
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void aRegionLoadsPartiallyThenWhole() throws IOException {
		Settings.partialRouting = true;
		RouteCache r = region();
		assertEquals(100, r.getNode(100).id);
		assertEquals(6, r.nodes.length);
		assertEquals(2, r.links.length);
		assertTrue(r.stale);
		// a node of the second part needs the whole file
		assertEquals(106, r.getNode(106).id);
		assertEquals(8, r.nodes.length);
		assertEquals(3, r.links.length);
		assertFalse(r.stale);
		assertNull(r.getNode(108));
	}

	@Test
	public void linksAreChainedAndFollowTheirPath() throws IOException {
		RouteCache r = region();
		RouteLink link = r.getLink(100);
		assertEquals(103, link.toId);
		assertEquals(101, link.viaId);
		assertTrue(link.hasPath());
		assertEquals(102, link.pathNodes[1]);
		assertEquals(104, link.next.toId);
		assertFalse(link.next.hasPath());
		assertNull(link.next.next);
		assertEquals(107, r.getLink(106).toId);
		assertNull(r.getLink(101));
	}

	@Test
	public void routesHaveTheCostOfTheCurrentTravelMode() throws IOException {
		RouteCache r = region();
		Route[] routes = r.getRoutes(100, r, true);
		assertEquals(2, routes.length);
		assertEquals(101, routes[0].targetId);
		assertEquals(10, routes[0].getCost());
		assertTrue(routes[0].isMajor());
		assertEquals(25, routes[1].getCost());
		assertSame(r.getNode(100), r.lastNode);
		assertTrue(r.lastHasLinks);
		// node 102 has a foot route only; the travel mode is the car
		assertEquals(0, r.getRoutes(102, r, true).length);
		r.addRoute(r.getNode(105), routes[1], true);
		assertSame(routes[1], r.getRoutes(105, r, true)[0]);
	}

	@Test
	public void aRoutesFileWithoutItsEndMarkerFails() throws IOException {
		// /c/9.d is /c/1.d less its last four bytes
		RouteCache broken = copy(region(), 9);
		assertNull(broken.getRoutes(100, broken, true));
		Settings.partialRouting = true;
		broken = copy(region(), 9);
		assertEquals(2, broken.getRoutes(100, broken, true).length);
	}

	@Test
	public void readingARegionLeavesNoFileOpen() throws IOException {
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		RouteCache shipped = region();
		RegionBase[] regions = { shipped, new RouteLayer(entry(shipped, shipped.regionId), 1, (byte) 0) };
		long open = os.getOpenFileDescriptorCount();
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < regions.length; j++) {
				regions[j].releaseAfter(0);
				assertEquals(2, regions[j].getRoutes(100, regions[j], true).length);
			}
		}
		assertTrue(os.getOpenFileDescriptorCount() - open < 20);
	}

	@Test
	public void findAndPickANodeByItsPosition() throws IOException {
		RouteCache r = region();
		RouteNode node = r.getNode(102);
		assertSame(node, r.findNodeAt(node.lat, node.lon));
		assertNull(r.findNodeAt(node.lat + 0.000001f, node.lon));
		PickResult result = new PickResult();
		assertFalse(r.permanent);
		assertSame(node, r.pick(node.lat, node.lon, result));
		assertTrue(r.permanent);
		assertSame(r, result.region);
	}

	@Test
	public void releaseAfterIdleCallsButNeverWhilePermanent() throws IOException {
		RouteCache r = region();
		r.getNode(100);
		assertFalse(r.releaseAfter(2));
		assertFalse(r.releaseAfter(2));
		assertTrue(r.releaseAfter(2));
		assertNull(r.nodes);
		r.getNode(100);
		r.permanent = true;
		for (int i = 0; i < 5; i++) {
			assertFalse(r.releaseAfter(1));
		}
		assertNotNull(r.nodes);
	}

	private final MapCanvas canvas = new MapCanvas(240, 320);

	/** Draws a region on a new image, centred on the given node. */
	private Image draw(RegionBase r, RouteNode center) {
		GeoPoint c = new GeoPoint();
		c.set(center.lat, center.lon);
		canvas.setProjection(new SolidShape(c, 15000, 240, 320));
		Image image = Image.createImage(240, 320);
		canvas.graphics = image.getGraphics();
		r.draw(canvas, (byte) 4);
		return image;
	}

	@Test
	public void drawingPutsNodesAndRoutesOnTheGraphics() throws IOException {
		Labels.flags[31] = true;
		RouteCache r = region();
		RouteNode from = r.getNode(100), to = r.getNode(101);
		Image image = draw(r, from);
		Point a = canvas.getProjection().projectLatLon(from.lat, from.lon, new Point());
		Point b = canvas.getProjection().projectLatLon(to.lat, to.lon, new Point());
		int[] pixel = new int[1];
		// the node's square
		image.getRGB(pixel, 0, 1, a.x - 2, a.y, 1, 1);
		assertEquals(0x000000, pixel[0] & 0xffffff);
		// the two-way major route to 101, a quarter of the way
		image.getRGB(pixel, 0, 1, (3 * a.x + b.x) / 4, (3 * a.y + b.y) / 4, 1, 1);
		assertEquals(0x64c8ff, pixel[0] & 0xffffff);
	}

	@Test
	public void eachLinkOfANodeIsDrawnFromThatNode() throws IOException {
		Labels.flags[51] = true;
		RouteCache shipped = region();
		// 100 links to 103 along a path, then to 104, straight below it: an inactive link's dotted line
		RouteNode node = shipped.getNode(100), target = shipped.getNode(104);
		RegionBase[] regions = { shipped, new RouteLayer(entry(shipped, shipped.regionId), 1, (byte) 0) };
		for (int i = 0; i < regions.length; i++) {
			Image image = draw(regions[i], node);
			Point a = canvas.getProjection().projectLatLon(node.lat, node.lon, new Point());
			Point b = canvas.getProjection().projectLatLon(target.lat, target.lon, new Point());
			int[] column = new int[b.y - a.y - 20];
			image.getRGB(column, 0, 1, a.x, a.y + 10, 1, column.length);
			int dotted = 0;
			for (int y = 0; y < column.length; y++) {
				if ((column[y] & 0xffffff) == 0x800000) {
					dotted++;
				}
			}
			assertTrue(regions[i].getClass().getName() + ": " + dotted, dotted > column.length / 2);
		}
	}
}
