/*
 * Plays the game end to end through the emulator: continuing with no save shows a toast and stays
 * in scene 0, then a new game reaches stage 1, buys one item with id 2 in the shop scene, and
 * saves from the in-game menu. After a stop and restart, continuing must restore the stage index,
 * money, that item's count and the player's cell.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** Save from the in-game menu, restart, continue from the main screen. */
public class SaveTest {
	private final Emu emu = new Emu();

	@After
	public void stop() throws Exception {
		emu.stop();
	}

	private int sword() throws Exception {
		return Emu.num(emu.call("unnamed.GameData", "goods", new Class<?>[] {int.class}, 2), "owned");
	}

	@Test
	public void continuesTheSavedStageMoneyAndStock() throws Exception {
		emu.start();
		Emu.waitFor(() -> emu.is("MainScreen"));
		emu.tap(Emu.DOWN);
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> emu.dialogOpen());
		assertEquals("\u6ca1\u6709\u5b58\u6863", emu.dialogText());
		assertEquals(0, emu.scene());
		Emu.waitFor(() -> !emu.dialogOpen());
		emu.tap(Emu.UP);
		emu.newGame();
		emu.tap(Emu.RIGHT);
		Emu.waitFor(() -> emu.dialogOpen());
		emu.closeDialog();
		emu.waitStage(1);
		emu.menu(1);
		Emu.waitFor(() -> emu.scene() == 5);
		// Two downs focus the third row, the one whose purchase makes goods id 2 owned.
		emu.tap(Emu.DOWN);
		emu.tap(Emu.DOWN);
		for (int i = 0; i < 3; i++) {
			emu.tap(Emu.FIRE);
		}
		Emu.waitFor(() -> sword() == 1);
		emu.tap(Emu.SOFT2);
		Emu.waitFor(() -> emu.scene() == 4);
		emu.menu(3);
		Emu.waitFor(() -> emu.dialogOpen());
		assertEquals("\u4fdd\u5b58\u6210\u529f", emu.dialogText());
		emu.stop();
		emu.start();
		Emu.waitFor(() -> emu.is("MainScreen"));
		emu.tap(Emu.DOWN);
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> emu.scene() == 4);
		assertEquals(1, Emu.num(emu.engine(), "stageIndex"));
		// 500 starting money minus one sword at 120 (the price ShopTest also asserts) leaves 380.
		assertEquals(380, Emu.num(emu.engine(), "money"));
		assertEquals(1, sword());
		assertEquals(5, Emu.num(emu.player(), "cellX"));
		assertEquals(11, Emu.num(emu.player(), "cellY"));
	}
}
