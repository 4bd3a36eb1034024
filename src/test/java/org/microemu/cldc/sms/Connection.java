/*
 * Answers the "sms" URL for tests. open keeps the address, and new messages default to it; send
 * counts every attempt, then throws or records the message as the static delivers flag says.
 * Receiving is refused and listeners are ignored.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Test-side "sms" protocol: shadows the emulator's (which opens as null) on the test class path.
 * A send fails unless a test sets {@link #delivers}.
 */
public class Connection implements MessageConnection, ClosedConnection {
	/**
	 * Static and volatile, because tests set it on their own thread while the game's send may run
	 * on another.
	 */
	public static volatile boolean delivers = false;
	public static volatile int attempts = 0;
	/** "address|text" of each delivered message. */
	public static final List<String> sent = new CopyOnWriteArrayList<String>();
	private String address;

	public javax.microedition.io.Connection open(String name) {
		address = name;
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, final String to) {
		return new TextMessage() {
			private String addr = to, text;
			public String getAddress() { return addr; }
			public void setAddress(String a) { addr = a; }
			public Date getTimestamp() { return null; }
			public String getPayloadText() { return text; }
			public void setPayloadText(String t) { text = t; }
		};
	}

	public int numberOfSegments(Message m) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("no receiving");
	}

	public void setMessageListener(MessageListener l) {
	}

	public void send(Message m) throws IOException {
		// Counted before the check, so refused sends show up in attempts too.
		attempts++;
		if (!delivers) {
			throw new IOException("no network");
		}
		sent.add(m.getAddress() + "|" + ((TextMessage) m).getPayloadText());
	}

	public void close() {
	}
}
