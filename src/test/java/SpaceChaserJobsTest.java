import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/** A player's session, one step after another on the MIDlet that the emulator runs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SpaceChaserJobsTest {

	static Space_Chaser midlet;
	static Form form;
	static SCAnimationCanvas canvas;

	@BeforeClass
	public static void launch() throws Exception {
		midlet = Emulator.midlet();
	}

	/** The title form with the logo, the line, Start and Exit. */
	@Test
	public void t1LaunchShowsTitleForm() {
		form = (Form) Emulator.display().getCurrent();
		assertEquals("Space Chaser", form.getTitle());
		assertNotNull(((ImageItem) form.get(0)).getImage());
		assertEquals("Space Chaser. (Version 1.0) © Starlight Studio", ((StringItem) form.get(1)).getText());
		assertEquals(Command.SCREEN, Emulator.command("Start").getCommandType());
		assertEquals(Command.EXIT, Emulator.command("Exit").getCommandType());
	}

	/** The first Start shows the canvas, seeds the store and swaps the form's text. */
	@Test
	public void t2FirstStartShowsCanvasAndSeedsStore() throws Exception {
		Emulator.press("Start");
		Emulator.await(() -> Emulator.display().getCurrent() instanceof SCAnimationCanvas);
		canvas = (SCAnimationCanvas) Emulator.display().getCurrent();
		Emulator.await(() -> canvas.bckgrndX < canvas.getWidth() / 2 - 3); // the frame timer paints
		Emulator.stopFrames(canvas);
		assertArrayEquals(new int[] { 1, 1, 1 }, Emulator.scores());
		assertEquals(1, form.size());
		assertEquals("www.mobile-arcade.example presents Space Chaser. (Version 1.0) © Starlight Studio",
				((StringItem) form.get(0)).getText());
	}

	/** A frame scrolls the background, moves the enemy and rocks, and draws life and points. */
	@Test
	public void t3FrameMovesPiecesAndDrawsLifeAndPoints() throws Exception {
		int bck = canvas.bckgrndX, rock = canvas.rock1X, enemy = canvas.enShipY;
		Image img = Emulator.frame(canvas);
		assertEquals(bck - 1, canvas.bckgrndX);
		assertEquals(rock - 2, canvas.rock1X);
		assertEquals(Integer.signum(canvas.userShipY - enemy), canvas.enShipY - enemy);
		assertTrue(Emulator.redText(img, canvas.scorePosX, canvas.scorePosY, 60, 12));

		// A dialog over the game, once dismissed, leaves points and the ship as they were.
		canvas.theScore = 10;
		canvas.userShipY = canvas.upperY + 60;
		Emulator.display().getDisplay().setCurrent(new Alert("Call"), canvas);
		Emulator.await(() -> Emulator.display().getCurrent() instanceof Alert);
		Emulator.press("OK");
		CountDownLatch shown = new CountDownLatch(1);
		Emulator.display().getDisplay().callSerially(shown::countDown);
		shown.await();
		assertSame(canvas, Emulator.display().getCurrent());
		assertEquals(10, canvas.theScore);
		assertEquals(canvas.upperY + 60, canvas.userShipY);
	}

	/** The host's UP and FIRE keys move the ship up and fire. */
	@Test
	public void t4KeysMoveShipAndFire() throws Exception {
		int y = canvas.userShipY;
		hit(canvas.getKeyCode(Canvas.UP));
		Emulator.await(() -> canvas.userShipY == y - 5);
		hit(canvas.getKeyCode(Canvas.FIRE));
		Emulator.await(() -> canvas.userFire);
		assertEquals(canvas.userShipX + 6, canvas.userMissileX);
		assertEquals(canvas.userShipY, canvas.userMissileY);
	}

	/** Close stores present, last and best and shows them, then the title form. */
	@Test
	public void t5CloseStoresAndShowsScores() throws Exception {
		canvas.theScore = 30;
		closeAndExpect("Present Score    30 Last Score         1 Best Score         30");
		assertArrayEquals(new int[] { 30, 30, 30 }, Emulator.scores());
	}

	/** A second game starts afresh, and a lower score keeps the best. */
	@Test
	public void t6SecondGameRestartsAndKeepsBest() throws Exception {
		canvas.theLife = 50;
		canvas.userShipY += 20;
		Emulator.press("Start");
		Emulator.await(() -> Emulator.display().getCurrent() == canvas);
		Emulator.stopFrames(canvas);
		assertEquals(100, canvas.theLife);
		assertEquals(0, canvas.theScore);
		assertEquals(canvas.upperY + 50, canvas.userShipY);
		canvas.theScore = 20;
		closeAndExpect("Present Score    20 Last Score         30 Best Score         30");
		assertArrayEquals(new int[] { 20, 20, 30 }, Emulator.scores());
	}

	/** Exit ends the MIDlet and the host returns to its launcher. */
	@Test
	public void t7ExitEndsMidlet() throws Exception {
		Emulator.press("Exit");
		Emulator.await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	private static void hit(int keyCode) {
		Emulator.display().keyPressed(keyCode);
		Emulator.display().keyReleased(keyCode);
	}

	private static void closeAndExpect(String text) throws Exception {
		Emulator.press("Close");
		Alert alert = (Alert) Emulator.display().getCurrent();
		assertEquals("Score", alert.getTitle());
		assertEquals(text, alert.getString());
		Emulator.press("OK");
		Emulator.await(() -> Emulator.display().getCurrent() == form);
	}
}
