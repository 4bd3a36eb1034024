/*
 * Checks the SMS library's payment plans and its balance record against the test-side sms
 * Connection, then FunctionFlags' lookups, marks, value updates and save and restore. The emulator
 * runs to provide a MIDlet and a record store. Each test starts from a "0" balance and a
 * configuration with points of 1, 2 and 5.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import com.zenravio.lib.SMSLib;
import com.zenravio.lib.SmsConfig;

/** SMSLib's plans and balance, and FunctionFlags, on the emulator's record store. */
public class PurchaseRulesTest {
	private final Emu emu = new Emu();

	@Before
	public void start() throws Exception {
		// Set before start, so the emulator's app-property lookup returns it.
		emu.properties.put("MIDlet-Version", "2.5");
		emu.start();
		SmsConfig.saveRecord("0", "balance");
		SMSLib.init(emu.midlet(), new String[] {"C", "3", "S", "n1", "one", "1", "0", "n2", "two", "2", "1", "n5", "five", "5", "0"});
	}

	@After
	public void stop() throws Exception {
		// Turned off first, so a later test's sends fail unless that test turns delivery on.
		Connection.delivers = false;
		SMSLib.closePay();
		emu.stop();
	}

	@Test
	public void plansUseAnExactPointElseSplitGreedily() {
		SMSLib.pre(5, false);
		assertEquals("\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c5\u5143/\u6761\uff08\u4e0d\u542b\u901a\u8baf\u8d39\uff09\u3002", SMSLib.getMessage());
		SMSLib.pre(7, false);
		// No point equals 7, so the plan splits greedily into 5 + 2: two messages, with 5 listed
		// first.
		assertEquals(2, SMSLib.getSMSCount());
		assertTrue(SMSLib.getMessage().startsWith("\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c5\u5143/\u67611\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761"));
		// The 1-yuan point serves a price of 1, or any price when allowed.
		SMSLib.pre(1, false);
		assertTrue(SMSLib.getMessage().startsWith("\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c1\u5143"));
		// With the flag true, 3 becomes 2 + 1, which is two messages.
		SMSLib.pre(3, true);
		assertEquals(2, SMSLib.getSMSCount());
		SMSLib.closePay();
		assertEquals(0, SMSLib.getSMSCount());
		assertEquals("\u4fe1\u606f\u9519\u8bef", SMSLib.getMessage());
	}

	@Test
	public void sentMoneyCountsTowardsTheNextOrder() throws Exception {
		// With no plan made by pre, pay returns 2.
		assertEquals(2, SMSLib.pay(9));
		SMSLib.pre(7, false);
		Connection.delivers = true;
		Connection.sent.clear();
		assertEquals(1, SMSLib.pay(9));
		assertEquals("sms://n5|five", Connection.sent.get(0));
		// The first delivered message is the 5 part of the 5 + 2 plan; with delivery off, the next
		// send fails and pay returns 0.
		Connection.delivers = false;
		assertEquals(0, SMSLib.pay(9));
		assertFalse(SMSLib.isFinish());
		SMSLib.closePay();
		// closePay keeps the 5 yuan already sent in the balance record.
		assertEquals("5", SmsConfig.loadRecord("balance"));
		SMSLib.pre(7, false);
		assertTrue(SMSLib.getMessage().startsWith("\u6263\u9664\u5df2\u53d1\u9001\u76845\u5143\u77ed\u4fe1\uff0c\u672c\u6b21\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143"));
		Connection.delivers = true;
		assertEquals(1, SMSLib.pay(9));
		// Only the 2-yuan part is left; that point's message carries the extra text " 2 9 C S",
		// where 9 is the argument given to pay.
		assertEquals("sms://n2|two 2 9 C S", Connection.sent.get(1));
		assertTrue(SMSLib.isFinish());
		SMSLib.closePay();
		assertEquals("0", SmsConfig.loadRecord("balance"));
		// A balance that covers the price sends nothing.
		SmsConfig.saveRecord("6", "balance");
		SMSLib.init(emu.midlet(), new String[] {"C", "1", "S", "n1", "one", "1", "0"});
		SMSLib.pre(4, false);
		assertEquals(1, SMSLib.pay(9));
		SMSLib.closePay();
		// The remaining 6 - 4 = 2 stays in the balance.
		assertEquals("2", SmsConfig.loadRecord("balance"));
	}

	/**
	 * Builds a new stream on each call, so the table can be loaded again from its start.
	 */
	private static DataInputStream table() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] {8, 2, 4, 1, 0, 2, 0, 0, 0, 0, 0, 0, 0, 10, 6, 0, 0, 1, 0, 0, 0, 5});
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void functionFlagsFindMarkSaveAndRestore() throws Exception {
		FunctionFlags.load(table());
		assertEquals(0, FunctionFlags.findIndex(4, 0, 15, 0));
		assertEquals(-1, FunctionFlags.findIndex(6, 0, 15, 0));
		// After this mark, findIndex for function 4 gives 1 with 15 as its third argument, and -1
		// with 5.
		assertEquals(1, FunctionFlags.markReached((byte) 4, 0));
		assertEquals(2, FunctionFlags.markReached((byte) 9, 0));
		assertEquals(1, FunctionFlags.findIndex(4, 0, 15, 0));
		assertEquals(-1, FunctionFlags.findIndex(4, 0, 5, 0));
		FunctionFlags.load(table());
		assertTrue(FunctionFlags.isSet((byte) 4, 0));
		assertFalse(FunctionFlags.isSet((byte) 4, 1));
		FunctionFlags.setFlags((byte) 6, true, true);
		assertTrue(FunctionFlags.isSet((byte) 6, 0));
		FunctionFlags.setValues((byte) 4, 3, new int[] {1, 2, 3});
		// setValues clears flag 0 of function 4 and stores the values, the last one at index 2.
		assertFalse(FunctionFlags.isSet((byte) 4, 0));
		assertEquals(3, FunctionFlags.values[4][2]);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		FunctionFlags.save(new DataOutputStream(saved));
		FunctionFlags.flags[6][0] = false;
		// restore overwrites the flag that was cleared after the save.
		FunctionFlags.restore(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
		assertTrue(FunctionFlags.flags[6][0]);
		try {
			FunctionFlags.restore(new DataInputStream(new ByteArrayInputStream(new byte[] {7, 1, 1, 1, 1})));
			fail();
		} catch (RuntimeException e) {
			// a different count is refused
		}
	}
}
