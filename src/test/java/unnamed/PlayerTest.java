package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayerTest {

	private static Player player;

	@BeforeClass
	public static void startProgram() {
		TestDevice.start();
		player = Player.getInstance();
		// the tests run the timer tasks themselves
		player.stop();
	}

	@After
	public void backToThePosition() {
		player.resume();
		player.showNotify();
		Player.fireIdle(player);
		for (int i = 0; i < 100 && player.gliding; i++) {
			new UpdateTask(player).run();
		}
	}

	@AfterClass
	public static void northUp() {
		ShapeFactory.setMode((byte) 0);
	}

	@Test
	public void theProgramStartsWithTheMapCanvasShown() {
		assertNotNull(player);
		assertTrue(player.isShown());
	}

	@Test
	public void idleFiresOnlyAfterOneAndAHalfSecondsWithoutInput() {
		player.keyPressed(player.getKeyCode(Player.LEFT));
		assertFalse(player.gliding);
		player.lastInputTime = System.currentTimeMillis() - 1400;
		new IdleCheckTask(player).run();
		assertFalse(player.gliding);
		player.lastInputTime = System.currentTimeMillis() - 1500;
		new IdleCheckTask(player).run();
		assertTrue(player.gliding);
		// the map glides back to the position
		for (int i = 0; i < 100 && player.gliding; i++) {
			new UpdateTask(player).run();
		}
		assertFalse(player.gliding);
	}

	@Test
	public void idleNeverFiresWhilePausedOrSuspended() {
		player.keyPressed(player.getKeyCode(Player.RIGHT));
		player.lastInputTime = System.currentTimeMillis() - 5000;
		player.pause();
		new IdleCheckTask(player).run();
		assertFalse(player.gliding);
		player.resume();
		player.hideNotify();
		new IdleCheckTask(player).run();
		assertFalse(player.gliding);
		player.showNotify();
		new IdleCheckTask(player).run();
		assertTrue(player.gliding);
	}

	@Test
	public void repaintOnlyWhenTheCounterComesRoundToZero() {
		player.serviceRepaints();
		while (Player.repaintTicks(player) != 0) {
			Player.countRepaintTick(player);
		}
		for (int i = 1; i < 10; i++) {
			player.canvas.graphics = null;
			new RepaintTask(player).run();
			player.serviceRepaints();
			assertNull("painted at tick " + i, player.canvas.graphics);
		}
		new RepaintTask(player).run();
		player.serviceRepaints();
		assertNotNull(player.canvas.graphics);
	}

	@Test
	public void projectionCommandChangesTheProjectionAndScaleBarPlayerPaintsWith() {
		ShapeFactory.setMode((byte) 0);
		assertSame(SolidShape.class, player.canvas.getProjection().getClass());
		int flat = ScaleBarTest.barLength(player.scaleBar);
		assertTrue(flat > 0);
		player.commandAction(player.modeCommand, player);
		Image image = Image.createImage(player.canvas.width, player.canvas.height);
		player.paint(image.getGraphics());
		assertSame(RotatedShape.class, player.canvas.getProjection().getClass());
		assertEquals(1, ShapeFactory.getMode());
		player.commandAction(player.modeCommand, player);
		player.commandAction(player.modeCommand, player);
		assertEquals(3, ShapeFactory.getMode());
		assertTrue(ScaleBarTest.barLength(player.scaleBar) != flat);
		player.commandAction(player.modeCommand, player);
		assertEquals(flat, ScaleBarTest.barLength(player.scaleBar));
	}
}
