import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.assertTrue;

/** Starts Space_Chaser once per JVM in MicroEmulator's windowless device, as the host does. */
final class Emulator {

	private static Space_Chaser midlet;

	static synchronized Space_Chaser midlet() throws Exception {
		if (midlet == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Space_Chaser" });
			await(() -> MIDletBridge.getCurrentMIDlet() instanceof Space_Chaser && display().getCurrent() != null);
			midlet = (Space_Chaser) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The current screen's command with this label. */
	static Command command(String label) {
		for (Object ui : display().getCurrentUI().getCommandsUI()) {
			Command c = ((CommandUI) ui).getCommand();
			if (label.equals(c.getLabel())) {
				return c;
			}
		}
		throw new AssertionError("no command " + label);
	}

	/** Runs the current screen's command with this label, as a soft key does. */
	static void press(String label) {
		display().commandAction(command(label), display().getCurrent());
	}

	/** Present, last and best score as the record store holds them. */
	static int[] scores() throws Exception {
		RecordStore rs = RecordStore.openRecordStore(Space_Chaser.REC_STORE, false);
		int[] s = new int[rs.getNumRecords()];
		for (int i = 0; i < s.length; i++) {
			s[i] = new DataInputStream(new ByteArrayInputStream(rs.getRecord(i + 1))).readInt();
		}
		rs.closeRecordStore();
		return s;
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Stops the canvas's frame timer after its running tick and paint, so that a test draws each frame. */
	static void stopFrames(SCAnimationCanvas canvas) throws Exception {
		Timer tm = (Timer) field(canvas, "tm");
		CountDownLatch stopped = new CountDownLatch(1);
		tm.schedule(new TimerTask() {
			public void run() {
				tm.cancel();
				stopped.countDown();
			}
		}, 0);
		stopped.await();
		canvas.serviceRepaints();
	}

	/** Draws one frame into an offscreen image and returns the image. */
	static Image frame(SCAnimationCanvas canvas) {
		Image img = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(img.getGraphics());
		return img;
	}

	static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** Whether any pixel of the given box is pure red, the colour of the game's text. */
	static boolean redText(Image img, int x, int y, int w, int h) {
		int[] rgb = new int[w * h];
		img.getRGB(rgb, 0, w, x, y, w, h);
		for (int p : rgb) {
			if ((p & 0xFFFFFF) == 0xFF0000) {
				return true;
			}
		}
		return false;
	}
}
