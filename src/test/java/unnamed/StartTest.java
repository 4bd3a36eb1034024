/*
 * Runs the MIDlet in the emulator through startup, loading a tile sheet from a stream that returns
 * short reads, pause and resume, exit, and openUrl. The exit test checks that sound settings
 * written to the config record store on exit are read back on the next start. Each test starts its
 * own emulator, and the After hook stops it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;

/** Start, pause, exit and openUrl through the running MIDlet. */
public class StartTest {
	private final Emu emu = new Emu();

	@After
	public void stop() throws Exception {
		emu.stop();
	}

	@Test
	public void startsOnMainScreen() throws Exception {
		emu.start();
		Emu.waitFor(() -> emu.is("MainScreen"));
	}

	@Test
	public void aSheetHandedOverInPiecesLoadsWhole() throws Exception {
		emu.start();
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/sheets/1000.bin"));
		// The sheet's first two bytes give its columns and rows; the rest of the stream goes to
		// the constructor.
		int columns = in.readByte(), rows = in.readByte();
		// At most 16 bytes a read, as a jar's stream may hand them over.
		DataInputStream pieces = new DataInputStream(new FilterInputStream(in) {
			public int read(byte[] b, int off, int len) throws IOException {
				// With len capped, the loader must keep reading until it has every byte.
				return super.read(b, off, Math.min(len, 16));
			}
		});
		Object sheet = emu.cls("unnamed.TileSheet").getConstructor(DataInputStream.class, int.class, int.class, int.class).newInstance(pieces, -1, columns, rows);
		assertEquals(16, sheet.getClass().getMethod("getCellWidth").invoke(sheet));
	}

	@Test
	public void pauseShowsReadableTextUntilResumed() throws Exception {
		emu.start();
		emu.pause();
		// The canvas state is 2 while paused and 0 after resume.
		assertEquals((byte) 2, Emu.get(emu.canvas(), "state"));
		int[] rgb = emu.snapshot();
		int lit = 0;
		for (int p : rgb) {
			// Counts pixels whose three channels all exceed 200; more than 50 means the pause text
			// was drawn.
			lit += (p >> 16 & 255) > 200 && (p >> 8 & 255) > 200 && (p & 255) > 200 ? 1 : 0;
		}
		assertTrue("pause text shows on black", lit > 50);
		// Input is ignored while paused, so the state stays 2.
		emu.tap(Emu.FIRE);
		assertEquals((byte) 2, Emu.get(emu.canvas(), "state"));
		emu.resume();
		assertEquals((byte) 0, Emu.get(emu.canvas(), "state"));
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> emu.scene() == 4);
	}

	@Test
	public void exitKeepsSoundSettings() throws Exception {
		emu.start();
		emu.newGame();
		// Sets sound off with '0' before leaving through menu entry 4; the two downs and fire then
		// exit from the main screen.
		emu.tap('0');
		emu.menu(4);
		Emu.waitFor(() -> emu.is("MainScreen"));
		emu.tap(Emu.DOWN);
		emu.tap(Emu.DOWN);
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> !emu.running());
		// Record 1 holds two zero bytes, read back on the next start as soundLevel 0 and musicOn
		// false.
		assertArrayEquals(new byte[] {0, 0}, emu.rms.openRecordStore("config", false).getRecord(1));
		emu.start();
		assertEquals(0, emu.stat("unnamed.GameCanvas", "soundLevel"));
		assertEquals(false, emu.stat("unnamed.GameCanvas", "musicOn"));
	}

	@Test
	public void openUrlAnswersThePlatformOncePrepared() throws Exception {
		// Before start the static call answers false; once started, it returns the platform's
		// answer.
		assertFalse(engine.GameMIDlet.openUrl("http://localhost/"));
		emu.start();
		emu.platformAnswer = true;
		assertEquals(true, emu.call("engine.GameMIDlet", "openUrl", new Class<?>[] {String.class}, "http://localhost/"));
	}
}
