/*
 * Checks the game's rules on a new SCAnimationCanvas built on the one emulated MIDlet that
 * Emulator starts per JVM. Each test stops the canvas's frame timer so nothing moves on its own.
 * It then sets piece positions and flags directly in canvas fields and advances play one frame at
 * a time with Emulator.frame. Finally it checks life, score, flags and pixel colours.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import static org.junit.Assert.*;

/** The rules of play, on a canvas of the running MIDlet whose frames the test draws. */
public class SCAnimationCanvasRulesTest {

	SCAnimationCanvas c;

	@Before
	public void newGame() throws Exception {
		c = newCanvas();
	}

	/**
	 * Each test gets a new canvas, but all of them share the MIDlet. stopFrames runs before
	 * showNotify, so no timer tick moves pieces between a test's setup and the frames it draws.
	 * The canvas is never made current, so the test calls showNotify itself.
	 */
	private static SCAnimationCanvas newCanvas() throws Exception {
		SCAnimationCanvas canvas = new SCAnimationCanvas(Emulator.midlet());
		Emulator.stopFrames(canvas);
		canvas.showNotify();
		return canvas;
	}

	/** An enemy missile in flight that reaches the ship on the next frame. */
	private void enemyMissileAtShip() {
		// The missile sits 6 px left of the ship on the same row.
		c.enFire = true;
		c.enMissileX = c.userShipX - 6;
		c.enMissileY = c.userShipY;
	}

	@Test
	public void enemyMissileAndRockEachCost25LifeAndShowShield() {
		enemyMissileAtShip();
		Emulator.frame(c);
		assertEquals(75, c.theLife);
		assertTrue(c.userShipHit);
		assertFalse(c.enFire);

		// The rock sits 4 px right of the ship. The collision takes life from 75 to 50 but adds no
		// score, because only the player's shots score.
		c.rock1X = c.userShipX + 4;
		c.rock1Y = c.userShipY;
		Emulator.frame(c);
		assertEquals(50, c.theLife);
		assertTrue(c.resetRock1);
		assertEquals(0, c.theScore);
	}

	@Test
	public void shotRockScores10AndEndsMissile() {
		c.rock2X = c.userShipX + 30;
		c.rock2Y = c.userShipY + 20;
		c.userFire = true;
		c.userMissileX = c.rock2X - 4;
		c.userMissileY = c.rock2Y;
		Image img = Emulator.frame(c);
		assertEquals(10, c.theScore);
		assertFalse(c.userFire);
		assertEquals(100, c.theLife);
		// The explosion is drawn in orange at the rock's point in the same frame as the hit. The
		// rock goes back to rockStartX only on the following frame.
		assertEquals(0xFF8000, Emulator.pixel(img, c.exploX2, c.exploY2));
		Emulator.frame(c);
		assertEquals(c.rockStartX, c.rock2X);
	}

	@Test
	public void rockReachingEnemyExplodesWithoutScore() {
		c.rock3X = c.enShipX + 10;
		c.rock3Y = c.enShipY;
		Image img = Emulator.frame(c);
		assertTrue(c.resetRock3);
		assertEquals(0xFF8000, Emulator.pixel(img, c.exploX3, c.exploY3));
		assertEquals(0, c.theScore);
		assertEquals(100, c.theLife);
	}

	@Test
	public void lifeZeroDrawsGameOverAndStopsFrames() throws Exception {
		c.theLife = 25;
		enemyMissileAtShip();
		// This keeps the current frame task so the test can show that the game-over frame replaced
		// it with another.
		Object frames = Emulator.field(c, "tt");
		Image img = Emulator.frame(c);
		assertEquals(0, c.theLife);
		assertTrue(Emulator.redText(img, c.scorePosX + 20, c.scorePosY + 40, 60, 12));
		TimerTask next = (TimerTask) Emulator.field(c, "tt");
		assertNotSame(frames, next);
		// The new task runs more than 9 s later. It is cancelled so that it cannot fire into later
		// tests.
		assertTrue(next.scheduledExecutionTime() - System.currentTimeMillis() > 9000);
		next.cancel();
	}

	@Test
	public void upAndDownStopAtTheEndsOfTheBand() {
		for (int i = 0; i < 20; i++) {
			c.keyPressed(c.getKeyCode(Canvas.UP));
		}
		assertEquals(c.upperLevel, c.userShipY);
		for (int i = 0; i < 20; i++) {
			c.keyPressed(c.getKeyCode(Canvas.DOWN));
		}
		assertEquals(c.lowerLevel, c.userShipY);
	}

	@Test
	public void fireLaunchesOneMissileAtATime() {
		int fire = c.getKeyCode(Canvas.FIRE);
		c.keyPressed(fire);
		Emulator.frame(c);
		int x = c.userMissileX;
		c.keyPressed(fire);
		assertEquals(x, c.userMissileX);
		// Putting the missile at the right edge ends its flight on the next frame. After that,
		// FIRE launches a new missile 6 px ahead of the ship.
		c.userMissileX = c.rightEdgeX;
		Emulator.frame(c);
		assertFalse(c.userFire);
		c.keyPressed(fire);
		assertEquals(c.userShipX + 6, c.userMissileX);
	}

	@Test
	public void heldKeyRepeatsEachFrameUntilReleased() throws Exception {
		TimerTask tick = (TimerTask) Emulator.field(c, "tt");
		int y = c.userShipY, down = c.getKeyCode(Canvas.DOWN);
		c.keyPressed(down);
		// The test runs the frame task on its own thread. A held DOWN key moves the ship 10 px per
		// tick, and after release the ship stays still.
		tick.run();
		assertEquals(y + 10, c.userShipY);
		c.keyReleased(down);
		tick.run();
		assertEquals(y + 10, c.userShipY);
	}

	@Test
	public void screenUnder100PxPullsPlayAreaInWithTwoRocks() throws Exception {
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		Rectangle was = display.getDisplayPaintable();
		// The height is 80 only while the canvas is being built. It is restored in finally so that
		// later canvases get the full screen.
		display.setDisplayPaintable(new Rectangle(was.x, was.y, was.width, 80));
		try {
			c = newCanvas();
		} finally {
			display.setDisplayPaintable(was);
		}
		assertEquals(80, c.getHeight());
		assertEquals(c.upperY + 20, c.upperLevel);
		assertEquals(c.upperY + 80, c.lowerLevel);
		assertFalse(c.threeRock);
		int rock3 = c.rock3X;
		Emulator.frame(c);
		assertEquals(rock3, c.rock3X);
	}
}
