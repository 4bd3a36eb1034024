/*
 * Drives the shop scene, index 5 of the engine's scenes array, with key taps and checks its fields
 * reflectively. The menu cursor tracks a purchase: 0 on the row list, 1 on the amount selector, 2
 * on the buttons, and back to 0 once the purchase ends or is cancelled. Every step waits on these
 * values because the emulator handles input on its own thread. Each test begins a fresh new game,
 * and the first test expects 500 money after a cancel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Buying and selling through the in-game menu's shop. */
public class ShopTest {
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

	private Object shop() throws Exception {
		return ((Object[]) Emu.get(emu.engine(), "scenes"))[5];
	}

	private int cursor() throws Exception {
		return Emu.num(Emu.get(shop(), "menu"), "cursor");
	}

	private int money() throws Exception {
		return Emu.num(emu.engine(), "money");
	}

	private int owned(int id) throws Exception {
		return Emu.num(emu.call("unnamed.GameData", "goods", new Class<?>[] {int.class}, id), "owned");
	}

	/** From the map: in-game menu, then buy (1) or sell (2). */
	private void open(int entry) throws Exception {
		emu.menu(entry);
		Emu.waitFor(() -> emu.scene() == 5);
		emu.frames();
	}

	/** Holds a key until the amount reaches n. */
	private void hold(int key, int n) throws Exception {
		emu.press(key);
		// Held keys repeat, so the test waits for exactly n and asserts again after release; a
		// repeat that lands before the release would show up as an overshoot.
		Emu.waitFor(() -> Emu.num(shop(), "count") == n);
		emu.frames();
		emu.release(key);
		assertEquals(n, Emu.num(shop(), "count"));
	}

	/** Confirms the focused row, keeps the amount at its most and confirms the first button. */
	private void buyMost(int most) throws Exception {
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> cursor() == 1);
		// For 1 the amount is left as the selector opens it.
		if (most > 1) {
			hold(Emu.RIGHT, most);
		}
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> cursor() == 2);
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> cursor() == 0);
	}

	/** A toast says why the confirmed row is refused, and the amount selector does not open. */
	private void refused(String text) throws Exception {
		Emu.waitFor(() -> emu.dialogOpen());
		assertEquals(text, emu.dialogText());
		Emu.waitFor(() -> !emu.dialogOpen());
		emu.frames();
		assertEquals(0, cursor());
	}

	@Test
	public void buysWithinMoneyAndCancels() throws Exception {
		open(1);
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> cursor() == 1);
		int[] rgb = emu.snapshot();
		// Index y * 176 + x picks pixel (12, 11) and (13, 153) of a 176-pixel-wide frame; the mask
		// drops the alpha byte.
		assertEquals(0x60a060, rgb[11 * 176 + 12] & 0xffffff);
		assertEquals(0xe0b030, rgb[153 * 176 + 13] & 0xffffff);
		hold(Emu.LEFT, 1);
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> cursor() == 2);
		// Moves to the second button, so this confirm cancels and money stays 500.
		emu.tap(Emu.RIGHT);
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> cursor() == 0);
		assertEquals(500, money());
		// At 20 per herb, 500 buys at most 25, which leaves 0.
		buyMost(25);
		assertEquals(0, money());
		assertEquals(25, owned(0));
		// The first row's third value shows the owned count.
		assertEquals(25, ((int[]) Emu.get(((Vector<?>) Emu.get(shop(), "rowList")).get(0), "values"))[2]);
		emu.tap(Emu.DOWN);
		emu.tap(Emu.DOWN);
		emu.tap(Emu.FIRE);
		// The third row is refused now that money is 0.
		refused("\u4f59\u989d\u4e0d\u8db3");
		emu.tap(Emu.SOFT2);
		Emu.waitFor(() -> emu.scene() == 4);
	}

	@Test
	public void aQuantityLimitsTheAmountToWhatMoneyAffords() throws Exception {
		open(1);
		// Doubling the quantity doubles the unit cost: 500 / 40 gives 12 with 20 left over.
		Emu.set(shop(), "quantity", 2);
		buyMost(12);
		assertEquals(500 - 12 * 20 * 2, money());
	}

	@Test
	public void aFullStackRefuses() throws Exception {
		Emu.set(emu.engine(), "money", 100000);
		open(1);
		// With ample money the amount stops at 99, so a further confirm on the full stack is
		// refused.
		buyMost(99);
		assertEquals(99, owned(0));
		emu.tap(Emu.FIRE);
		refused("\u7269\u54c1\u5df2\u6ee1");
	}

	@Test
	public void sellsAtSixtyPercent() throws Exception {
		Emu.set(emu.engine(), "money", 10000);
		open(1);
		buyMost(99);
		emu.tap(Emu.DOWN);
		emu.tap(Emu.DOWN);
		buyMost(1);
		// 99 herbs at 20 cost 1980 and one sword 120, which leaves 7900.
		assertEquals(10000 - 99 * 20 - 120, money());
		emu.tap(Emu.SOFT2);
		Emu.waitFor(() -> emu.scene() == 4);
		open(2);
		assertEquals(2, ((Vector<?>) Emu.get(shop(), "rowList")).size());
		// A single sword goes straight to Sell/Cancel.
		emu.tap(Emu.DOWN);
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> cursor() == 1);
		assertEquals(3, Emu.get(shop(), "menu").getClass().getMethod("kindAt", int.class, int.class).invoke(Emu.get(shop(), "menu"), 1, 0));
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> cursor() == 0);
		assertEquals(0, owned(2));
		// Selling pays 60%: 72 of the sword's 120.
		assertEquals(7900 + 72, money());
		assertEquals(1, ((Vector<?>) Emu.get(shop(), "rowList")).size());
		// 99 herbs open the amount selector.
		buyMost(99);
		assertEquals(0, owned(0));
		assertEquals(7972 + 12 * 99, money());
		assertEquals(0, ((Vector<?>) Emu.get(shop(), "rowList")).size());
	}
}
