/*
 * Drives stage 0 through the headless emulator with key taps, then checks the player's cell,
 * dialogs, stage loads, result screens, audio toggles and painted pixels. Each test starts a fresh
 * game on the map and stops the emulator afterwards. Positions assume the player enters stage 0 at
 * cell (2,10).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** New game, walking, talking, exits, the in-game menu and the map's keys. */
public class MapTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own emulator and memory
	 * record store.
	 */
	private final Emu emu = new Emu();

	@Before
	public void start() throws Exception {
		emu.start();
		emu.newGame();
	}

	@After
	public void stop() throws Exception {
		emu.stop();
	}

	private void at(int x, int y) throws Exception {
		// Comparing "x,y" strings puts both coordinates in a failure message.
		assertEquals(x + "," + y, Emu.num(emu.player(), "cellX") + "," + Emu.num(emu.player(), "cellY"));
	}

	/** The result screen, once it has taken its result (0 lost, 1 won), then the main screen. */
	private void result(int state) throws Exception {
		Emu.waitFor(() -> "ResultScreen".equals(emu.screen()));
		// Lets ticks pass so the screen has taken its result before resultState is read.
		emu.frames();
		assertEquals(state, Emu.num(Emu.get(((Object[]) Emu.get(emu.engine(), "scenes"))[0], "container"), "resultState"));
		Emu.waitFor(() -> emu.is("MainScreen"));
	}

	@Test
	public void walksSideStepsStopsAndTalks() throws Exception {
		at(2, 10);
		emu.tap(Emu.UP);
		emu.waitStill();
		// The wall at (2,3) turns the walk left at (2,4); the walk goes on up to the wall.
		at(1, 1);
		emu.tap(Emu.RIGHT);
		Emu.waitFor(() -> emu.dialogOpen());
		at(5, 1);
		assertTrue(emu.dialogText().startsWith("(\u8001\u4eba\uff1a)"));
		Object elder = ((Vector<?>) emu.stat("unnamed.GameObject", "objects")).get(1);
		// In TileMap's step tables, heading 3 is left: object 1, reached by a player walking
		// right, now faces left.
		assertEquals((byte) 3, Emu.get(elder, "baseType"));
		// The line takes more than one page, whatever the font's widths: fire types the next with
		// the box still open, and closes it after the last.
		int end = emu.dialogText().length() - 1;
		Emu.waitFor(() -> !(Boolean) Emu.get(emu.dialog(), "typing"));
		assertTrue(Emu.num(emu.dialog(), "charIndex") < end);
		for (int page = 1; Emu.num(emu.dialog(), "charIndex") < end; page++) {
			// Stops the loop at nine pages, so a dialog that never ends fails instead of hanging.
			assertTrue(page < 10 && emu.dialogOpen());
			emu.tap(Emu.FIRE);
			Emu.waitFor(() -> !(Boolean) Emu.get(emu.dialog(), "typing"));
		}
		assertTrue(emu.dialogOpen());
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> !emu.dialogOpen());
		Thread.sleep(300);
		// After the close and a pause the player is still at (5,1), so talking ended the walk.
		at(5, 1);
	}

	@Test
	public void reverseKeyStopsTheWalk() throws Exception {
		emu.tap(Emu.UP);
		Emu.waitFor(() -> Emu.num(emu.player(), "cellY") <= 8);
		emu.tap(Emu.DOWN);
		int y = Emu.num(emu.player(), "cellY");
		Thread.sleep(400);
		at(2, y);
		// The walk from row 10 stopped before row 4, where the wall would have turned it left.
		assertTrue(y > 4);
	}

	@Test
	public void signExitsAndTheLastExitWins() throws Exception {
		emu.tap(Emu.RIGHT);
		Emu.waitFor(() -> emu.dialogOpen());
		at(6, 10);
		assertTrue(emu.dialogText().contains("\u6b22\u8fce"));
		emu.closeDialog();
		emu.waitStage(1);
		at(5, 11);
		assertEquals(false, emu.stat("unnamed.GameObject", "stealthAllowed"));
		emu.tap(Emu.UP);
		result(1);
	}

	@Test
	public void inGameMenuResumesAndEndsTheGame() throws Exception {
		emu.tap(Emu.UP);
		emu.waitStill();
		// SOFT2 opens the same menu as the star key used by Emu.menu; FIRE on its first entry
		// returns to the map.
		emu.tap(Emu.SOFT2);
		Emu.waitFor(() -> emu.is("StopScreen"));
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> emu.scene() == 4);
		at(1, 1);
		emu.menu(4);
		result(0);
	}

	@Test
	public void stealthNeedsThePurchase() throws Exception {
		emu.tap('#');
		Emu.waitFor(() -> emu.dialogOpen());
		assertEquals("\u9690\u8eab\u4e0d\u53ef\u7528", emu.dialogText());
		Emu.waitFor(() -> !emu.dialogOpen());
		// The refused stealth left the points unchanged at 100.
		assertEquals(100, Emu.num(emu.player(), "points"));
	}

	@Test
	public void zeroTurnsAllAudioOffAndOn() throws Exception {
		emu.tap('0');
		assertEquals(false, emu.stat("unnamed.GameCanvas", "musicOn"));
		assertEquals(0, emu.stat("unnamed.GameCanvas", "soundLevel"));
		emu.tap('0');
		assertEquals(true, emu.stat("unnamed.GameCanvas", "musicOn"));
		assertEquals(2, emu.stat("unnamed.GameCanvas", "soundLevel"));
	}

	@Test
	public void drawsTilesObjectsAndWalkingFrames() throws Exception {
		int[] rgb = emu.snapshot();
		// The pixel index is y * 176 + x on the 176-pixel-wide snapshot; (8,8) is the centre of
		// cell (0,0), and (168,168) is the centre of cell (10,10).
		assertEquals(0x5a4030, rgb[8 * 176 + 8] & 0xffffff);
		assertEquals(0xe0c040, rgb[(10 * 16 + 8) * 176 + 10 * 16 + 8] & 0xffffff);
		// Standing, heading up: cell 1 of the player's sheet.
		assertEquals(0x3060d0, rgb[(10 * 16 + 8) * 176 + 2 * 16 + 8] & 0xffffff);
		Set<Integer> phases = new HashSet<Integer>();
		emu.tap(Emu.UP);
		// Samples the walk phase once per event-thread turn until the player has stopped; phases
		// 0, 1 and 2 must all appear.
		while (!(Boolean) Emu.get(emu.player(), "paused") || (Boolean) Emu.get(emu.player(), "walking")) {
			phases.add(Emu.num(emu.player(), "phase"));
			emu.sync();
		}
		assertTrue(phases.toString(), phases.contains(0) && phases.contains(1) && phases.contains(2));
	}
}
