package unnamed;

import java.util.Vector;

/**
 * The engine's state and logic: money, players, the dialog, the SMS screen, the scenes and the
 * commands that move between them.
 */
public class GameEngine {
	public int money;
	public boolean busy;
	public int stageIndex;
	/** Players of the current game (Player). */
	public Vector players = new Vector();
	public int dialogDepth;
	public int modalCount;
	/** Option chosen in the last dialog that had options. */
	public int lastSelection;

	public GameCanvas canvas;
	public DialogBox dialog;
	public SmsSender sms;
	/** ScreenHost 0 (main 0, stop 1, result 2), the map 4, the shop 5. */
	public Scene[] scenes;
	public int current;

	/** Command waiting for the next tick. */
	private String[] script;
	/** Purchase row whose dialog is open, and the one being sent. */
	private int[] asking, sending;

	/** No dialog open and not busy. */
	public final boolean isReady() {
		return dialog.isClosed() && !busy;
	}//isReady

	/** speaker -1 shows no title, else the label of that object in GameObject.objects. */
	public final void showDialog(int speaker, int icon, String text, String options, boolean autoClose) {
		String title = null;
		if (speaker != -1) {
			title = GameObject.objects.get(speaker).label;
		}//if
		dialog.show(title, icon, text, options, autoClose);
		dialog.setSlot(0, icon);
	}//showDialog

	/** The current scene is deactivated first, so the same index starts afresh. */
	public final void changeScene(int index, int screen) {
		scenes[current].setActive(false, 0);
		current = index;
		scenes[index].setActive(true, screen);
	}//changeScene

	public final void adjustMoney(int amount, boolean show, boolean sound) {
		money += amount;
	}//adjustMoney

	public final void showMenu(boolean visible, boolean sound) {
		scenes[current].visible = visible;
	}//showMenu

	/**
	 * Runs a command at once or at the next tick: {"stage", n, entry}, {"reset"} or
	 * {"trigger", feeCode}.
	 */
	public final void loadScript(String[] command, boolean now) {
		if (!now) {
			// A deferred command replaces any queued one; only one waits.
			script = command;
			return;
		}//if
		if (command[0].equals("stage")) {
			canvas.setState((byte) 1);
			// The canvas is in state 1 while the map loads and back in 0 before the scene changes;
			// command[2] is the entry.
			stageIndex = Integer.parseInt(command[1]);
			((TileMap) scenes[4]).load(stageIndex, Integer.parseInt(command[2]));
			canvas.setState((byte) 0);
			changeScene(4, 0);
		} else if (command[0].equals("reset")) {
			Session.reset();
			changeScene(0, 0);
		} else if (command[0].equals("trigger")) {
			int code = Integer.parseInt(command[1]);
			// Every row with that code is asked about; with duplicates asking ends up holding the
			// last.
			for (int i = 0; i < Tables.purchases.length; i++) {
				if (Tables.purchases[i][0] == code) {
					asking = Tables.purchases[i];
					SmsHelper.prePay(asking[3], false);
					// Option 0 confirms, option 1 declines; runPending reads lastSelection once
					// the dialog closes.
					showDialog(-1, 0, SmsHelper.getMessage(), "\u786e\u5b9a|\u53d6\u6d88", false);
				}//if
			}//for
		}//if else
	}//loadScript

	/** Runs the queued command, then follows a purchase through its dialog and SMS screen. */
	final void runPending() {
		if (script != null) {
			String[] command = script;
			// Cleared before it runs, so a command that queues another keeps it for the next tick.
			script = null;
			loadScript(command, true);
		}//if
		// The row waits until the SMS screen is no longer active; only a confirmed send marks
		// fields 1 and 2 reached.
		if (sending != null && !SmsSender.active) {
			if (sms.confirmed) {
				FunctionFlags.markReached((byte) sending[1], sending[2]);
			}//if
			sending = null;
		}//if
		if (asking != null && dialog.isClosed()) {
			if (lastSelection == 0) {
				// The row's field 0 becomes the target number.
				sms.targetNumber = asking[0];
				sms.resetState();
				// busy keeps isReady false, so scenes take no menu input while the SMS screen
				// runs.
				busy = true;
				showMenu(false, false);
				sending = asking;
			} else {
				SmsHelper.closePay();
			}//if else
			// Cleared either way, so one dialog is handled once.
			asking = null;
		}//if
	}//runPending
}//GameEngine
