package com.zenravio.lib;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message through the Wireless Messaging API.
 */
public class SmsSender {

	/**
	 * info is {number, text}. Returns false on any failure.
	 */
	public boolean send(String[] info) {
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open("sms://" + info[0]);
			TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(info[1]);
			conn.send(message);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				// conn is still null when open failed; the exception that causes is swallowed
				// here, so the method's result stands.
				conn.close();
			} catch (Exception e) {
			}//try catch
		}//try finally
	}//send
}//class
