/*
 * Tests the paid stealth unlock from the map's left soft key against the emulator's SMS Connection
 * stub, whose static fields choose whether sends are delivered, count attempts and record the
 * messages sent. Those fields outlive a test, so stop resets delivers and tests count attempts
 * relative to a starting value. Cancelling the price dialog sends nothing; a failed send can be
 * retried with the left soft key or quit with the right; a delivered purchase makes
 * FunctionFlags.isSet(4, 0) true, and it stays true after a restart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** The SMS purchase of stealth from the map's left soft key. */
public class SmsTest {
	private final Emu emu = new Emu();

	@After
	public void stop() throws Exception {
		Connection.delivers = false;
		emu.stop();
	}

	private Object sender() throws Exception {
		return Emu.get(emu.engine(), "sms");
	}

	private boolean sending() throws Exception {
		return (Boolean) emu.stat("unnamed.SmsSender", "active");
	}

	private boolean stealthBought() throws Exception {
		return (Boolean) emu.call("unnamed.FunctionFlags", "isSet", new Class<?>[] {byte.class, int.class}, (byte) 4, 0);
	}

	/** The jar's manifest gives MIDlet-Version, which detailed messages carry. */
	private void newGame() throws Exception {
		// Set before start so the running MIDlet can read it.
		emu.properties.put("MIDlet-Version", "1.0.0");
		emu.start();
		emu.newGame();
	}

	/** The left soft key shows the price and its two options. */
	private void ask() throws Exception {
		emu.tap(Emu.SOFT1);
		Emu.waitFor(() -> emu.dialogOpen());
		assertEquals("\u9700\u53d1\u90012\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u8baf\u8d39\uff09\u3002", emu.dialogText());
	}

	@Test
	public void cancelClosesThePay() throws Exception {
		newGame();
		ask();
		// The RIGHT tap is sent only once typing is false; lastSelection 1 then records the second
		// option.
		Emu.waitFor(() -> !(Boolean) Emu.get(emu.dialog(), "typing"));
		emu.tap(Emu.RIGHT);
		emu.closeDialog();
		emu.frames();
		assertEquals(1, Emu.num(emu.engine(), "lastSelection"));
		assertEquals(false, sending());
		assertEquals(0, emu.call("unnamed.SmsHelper", "getSmsCount", new Class<?>[0]));
	}

	@Test
	public void failedSendRetriesAndQuitReloadsTheStage() throws Exception {
		newGame();
		// The player moves away from the start, so the cell (2, 10) asserted after quitting shows
		// that the stage was reloaded.
		emu.tap(Emu.UP);
		emu.waitStill();
		// Attempts are counted from here because the static counter is never reset.
		int before = Connection.attempts;
		ask();
		emu.closeDialog();
		Emu.waitFor(() -> (Boolean) Emu.get(sender(), "failed"));
		emu.frames();
		assertEquals("\u672c\u6b21\u9700\u8981\u53d1\u90012\u6761\u77ed\u4fe1", Emu.get(sender(), "headerText"));
		assertTrue(((String) Emu.get(sender(), "statusText")).contains("(\u53d1\u9001\u5931\u8d25!)"));
		assertEquals(before + 1, Connection.attempts);
		emu.press(Emu.SOFT1);
		// Holding the left soft key retries, which shows as a new attempt.
		Emu.waitFor(() -> Connection.attempts > before + 1);
		emu.release(Emu.SOFT1);
		Emu.waitFor(() -> (Boolean) Emu.get(sender(), "failed"));
		// The right soft key quits the sender, which frees the engine.
		emu.press(Emu.SOFT2);
		Emu.waitFor(() -> !sending());
		emu.frames();
		emu.release(Emu.SOFT2);
		assertEquals(false, Emu.get(emu.engine(), "busy"));
		assertEquals(false, stealthBought());
		assertEquals(2, Emu.num(emu.player(), "cellX"));
		assertEquals(10, Emu.num(emu.player(), "cellY"));
	}

	@Test
	public void deliveredPurchaseMarksStealthForGood() throws Exception {
		Connection.delivers = true;
		Connection.sent.clear();
		newGame();
		ask();
		emu.closeDialog();
		Emu.waitFor(() -> (Boolean) Emu.get(sender(), "finished"));
		assertTrue(((String) Emu.get(sender(), "statusText")).contains("\u53d1\u9001\u6210\u529f!"));
		// Both messages are identical and go to the same address.
		assertEquals(Arrays.asList("sms://5550101|PAY2 1 192 0001 UG", "sms://5550101|PAY2 1 192 0001 UG"), Connection.sent);
		emu.tap(Emu.FIRE);
		Emu.waitFor(() -> !sending());
		emu.frames();
		assertTrue(stealthBought());
		emu.tap('#');
		// Each '#' tap changes the points, from 1099 back to 100 on the second.
		assertEquals(1099, Emu.num(emu.player(), "points"));
		emu.tap('#');
		assertEquals(100, Emu.num(emu.player(), "points"));
		emu.stop();
		emu.start();
		emu.newGame();
		assertTrue(stealthBought());
		emu.tap(Emu.RIGHT);
		Emu.waitFor(() -> emu.dialogOpen());
		emu.closeDialog();
		emu.waitStage(1);
		// On stage 1 '#' is refused with a toast, and points stay at 100.
		emu.tap('#');
		Emu.waitFor(() -> emu.dialogOpen());
		assertEquals("\u672c\u573a\u666f\u4e0d\u80fd\u9690\u8eab", emu.dialogText());
		assertEquals(100, Emu.num(emu.player(), "points"));
	}
}
