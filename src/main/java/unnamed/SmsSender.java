/*
 * Runs a screen that sends a run of short messages through SmsHelper and reports progress in
 * scrollable text. resetState must be called first: it reads how many messages are needed and sets
 * the static active flag. update then calls SmsHelper.pay once per tick, counting sends until
 * SmsHelper reports finished. After a failed send it waits for keys to scroll, retry or quit;
 * after success any key leaves through finish, which closes the helper, shows the menu and clears
 * active.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// ===================== SMS (short message) sender screen =====================
// 发送短信窗口
public final class SmsSender {

	private GameEngine game = null;
	private int holdTicks = 0;
	private int scrollDelta = 0;
	private int flashTimer = 0;
	private int startX;
	private int quitKey;
	private String headerText;
	private String statusText;
	private int scrollY;
	// x, y, width, height of the text area
	private int[] bounds = {0, 0, 0, 0};		
	private int visibleRows = 0;
	private int stage = 0;
	private int buttonRowY = GameConfig.screenHeight - 12 - GameConfig.paddedSize;
	private boolean finished = false;
	private boolean lastSucceeded = false;
	private String leftHint;
	private String rightHint;
	public boolean confirmed = false;
	public boolean cancelled = false;
	public int reason = 0;
	public int targetNumber = 0;
	private int sentCount = 0;
	private int totalToSend = 0;
	private boolean failed = false;
	public static boolean active = false;

	public SmsSender(GameEngine game) {
		this.game = game;
		this.startX = 0;
		// quitKey 1 is the key that abandons a failed run.
		this.quitKey = 1;
		// The text area is inset 5 pixels and ends above the button row; visibleRows is how many
		// paddedSize lines fit in it.
		this.bounds[0] = 5;
		this.bounds[1] = 5;
		this.bounds[2] = GameConfig.screenWidth - 10;
		this.bounds[3] = GameConfig.screenHeight - 12 - GameConfig.paddedSize;
		this.visibleRows = this.bounds[3] / GameConfig.paddedSize;

		// leftHint and rightHint are assigned in opposite order when swapKeys is set; both are
		// used only in the failure text built in update.
		if (GameConfig.swapKeys) {
			this.leftHint = "(\u6309\u5de6\u8f6f\u952e)";
			this.rightHint = "(\u6309\u53f3\u8f6f\u952e)";
		} else {
			this.leftHint = "(\u6309\u53f3\u8f6f\u952e)";
			this.rightHint = "(\u6309\u5de6\u8f6f\u952e)";
		}
	}

	protected final void resetState() {
		this.totalToSend = SmsHelper.getSmsCount();
		this.headerText = new StringBuffer().append("\u672c\u6b21\u9700\u8981\u53d1\u9001")
				.append(this.totalToSend).append("\u6761\u77ed\u4fe1").toString();
		// stage restarts at 1 and rises with each counted send; sentCount and failed are cleared,
		// so each run starts from zero.
		this.stage = 1;
		this.statusText = new StringBuffer().append(this.headerText).append("|\u77ed\u4fe1\u53d1\u9001\u4e2d...").toString();
		this.finished = false;
		this.lastSucceeded = false;
		this.sentCount = 0;
		this.failed = false;
		active = true;
	}

	public final void paint(Graphics g) {

		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(16777215);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

		Draw.fillRect(g, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0);
		// drawText returns the text height in the same unit as visibleRows; it is used below to
		// clamp scrolling and size the thumb.
		int textHeight = Draw.drawText(this.statusText, this.bounds[2], -this.scrollY, this.visibleRows,
				g, this.bounds[0], this.bounds[1], GameConfig.outlinedText);

		// Scrolling applies once holdTicks passes 3, then resets it to 1, so a held key moves the
		// text every three ticks. scrollY stays between visibleRows - textHeight and 0, e.g. 4
		// visible and 10 tall gives -6 to 0.
		if (this.holdTicks > 3) {
			this.scrollY += this.scrollDelta;
			if (this.scrollY < this.visibleRows - textHeight) {
				this.scrollY = this.visibleRows - textHeight;
			}

			if (this.scrollY > 0) {
				this.scrollY = 0;
			}

			this.holdTicks = 1;
		}

		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		// 下面是绘画滚动条
		g.setColor(5136000);
		g.fillRect(GameConfig.screenWidth - 6, 3, 3, this.bounds[3]);
		g.setColor(9279140);
		// Both values scale to the track height bounds[3], e.g. scrollY -6, textHeight 10,
		// visibleRows 4 and a track of 100 give thumbY 60 and height 40. A thumb within 2 pixels
		// of the end is stretched to reach it.
		int thumbY = -this.scrollY * this.bounds[3] / textHeight;
		int thumbHeight = this.visibleRows * this.bounds[3] / textHeight;
		if (Math.abs(thumbY + thumbHeight - this.bounds[3]) < 2) {
			thumbHeight = this.bounds[3] - thumbY; // 直接到底
		}

		g.fillRect(GameConfig.screenWidth - 6, thumbY + 2, 3, thumbHeight);

		Draw.drawFrame(g, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0);
		if (this.flashTimer > 0) {
			--this.flashTimer;
		}

		g.setColor(15855839);
		g.fillRect(3, this.buttonRowY, GameConfig.screenWidth - 6, 1);
		g.setColor(6244657);
		g.fillRect(3, this.buttonRowY + 1, GameConfig.screenWidth - 6, 1);
		g.setColor(15855839);
		g.fillRect(3, this.buttonRowY + 2, GameConfig.screenWidth - 6, 1);
		// Two key labels show only after a failure, in an order swapped by swapKeys; after success
		// one centred label shows.
		if (this.failed) {
			if (!GameConfig.swapKeys) {
				Draw.drawText("(\u9000\u51fa)", 0, 0, 1, g, this.bounds[0], this.buttonRowY + 7, GameConfig.outlinedText);
				Draw.drawText("(\u91cd\u8bd5)", 0, 0, 1, g, this.bounds[0] + this.bounds[2] - 2 * GameConfig.borderSize, this.buttonRowY + 7, GameConfig.outlinedText);
			} else {
				Draw.drawText("(\u91cd\u8bd5)", 0, 0, 1, g, this.bounds[0], this.buttonRowY + 7, GameConfig.outlinedText);
				Draw.drawText("(\u9000\u51fa)", 0, 0, 1, g, this.bounds[0] + this.bounds[2] - 2 * GameConfig.borderSize, this.buttonRowY + 7, GameConfig.outlinedText);
			}

		} else {
			if (this.finished) {
				Draw.drawText("(\u4efb\u610f\u952e\u8fd4\u56de)", 0, 0, 1, g, (GameConfig.screenWidth - 5 * GameConfig.borderSize) / 2, this.buttonRowY + 7, GameConfig.outlinedText);
			}

		}
	}


	private void finish() {
		// confirmed reports whether the run completed; consuming the key stops the key that closed
		// the screen from being read again.
		if (this.finished) {
			this.confirmed = true;
		} else {
			this.confirmed = false;
		}

		SmsHelper.closePay();
		this.game.showMenu(true, false);
		this.game.busy = false;
		KeyInput.consume();
		active = false;
	}

	public final void update() {
		// After success any key press ends the screen; poll returns -1 when no key is pressed.
		if (this.finished) {
			int key = KeyInput.poll();
			if (key != -1) {
				finish();
			}
			return;
		}
		if (!this.failed) {
			// Completion is checked before each send, so a finished helper ends the run without
			// another pay call.
			if (SmsHelper.isFinished()) {
				this.statusText = new StringBuffer()
						.append("|\u53d1\u9001\u6210\u529f!|\u672c\u6b21\u5171\u6210\u529f\u53d1\u9001\u77ed\u4fe1")
						.append(this.sentCount)
						.append("\u6761.").toString();
				this.scrollY = 0;
				this.finished = true;
				return;
			}

			boolean sendFailed = false;
			int result;
			// Results 1 and 3 count a send, and 3 also sets lastSucceeded. Results 0 and 2 fail;
			// any other value neither counts nor fails, so the next tick tries again.
			if ((result = SmsHelper.pay(this.targetNumber)) != 0 && result != 2) {
				if (result == 1) {
					++this.stage;
					++this.sentCount;
					this.lastSucceeded = false;
				} else if (result == 3) {
					++this.stage;
					++this.sentCount;
					this.lastSucceeded = true;
				}
			} else {
				sendFailed = true;
			}

			if (sendFailed) {
				this.failed = true;
				this.statusText = new StringBuffer()
						.append("|(\u53d1\u9001\u5931\u8d25!)|\u672c\u6b21\u6210\u529f\u53d1\u9001\u77ed\u4fe1")
						.append(this.sentCount)
						.append("\u6761,\u8fd8\u9700\u8981\u53d1\u9001")
						.append(this.totalToSend - this.sentCount)
						.append("\u6761.|").append(this.leftHint).append("\u91cd\u8bd5,").append(this.rightHint).append("\u9000\u51fa").toString();
				this.statusText = new StringBuffer().append(this.statusText)
						.append("|\uff08\u518d\u6b21\u53d1\u9001\u5c06\u6263\u9664\u672c\u6b21\u5df2\u7ecf\u6210\u529f\u53d1\u9001\u7684\u91d1\u989d.\uff09").toString();
				// One more line is added when the last counted send returned 3.
				if (this.lastSucceeded) {
					this.statusText = new StringBuffer()
							.append(this.statusText).append("|\uff08\u7531\u4e8e\u786c\u4ef6\u539f\u56e0, \u60a8\u7684\u53d1\u9001\u91d1\u989d"+
							"\u8bb0\u5f55\u5931\u8d25,\u9000\u51fa\u6e38\u620f\u540e\u53d1\u9001\u91d1\u989d\u5c06\u6e05\u7a7a,\u4e3a\u907f\u514d"+
							"\u4e0d\u4e0d\u8981\u7684\u635f\u5931, \u8bf7\u786e\u4fdd\u5728\u9000\u51fa\u672c\u6b21\u6e38\u620f\u524d\u5b8c\u6210\u53d1\u9001.\uff09").toString();
				}

			}
			return;
		}

		// While failed, keys 2 and 3 start scrolling and key 0 clears failed so the next tick
		// sends again. quitKey finishes and reloads the current stage.
		if (KeyInput.isHeld(2) && this.holdTicks == 0) {
			this.scrollDelta = 1;
			this.holdTicks = 3;
		} else if (KeyInput.isHeld(3) && this.holdTicks == 0) {
			this.scrollDelta = -1;
			this.holdTicks = 3;
		} else if (KeyInput.isHeld(0)) {
			this.failed = false;
			this.statusText =
				new StringBuffer().append("|\u5df2\u7ecf\u53d1\u9001\u77ed\u4fe1").append(this.sentCount).append("\u6761,")
					.append("\u9700\u8865\u53d1").append(this.totalToSend - this.sentCount).append("\u6761.")
					.append("|\u77ed\u4fe1\u53d1\u9001\u4e2d...").toString();
			KeyInput.consume();
		} else if (KeyInput.isHeld(this.quitKey)) {
			this.finish();
			this.game.loadScript(new String[] {"stage", String.valueOf(this.game.stageIndex), "0"}, true);
			KeyInput.consume();
		} else {
			this.scrollDelta = 0;
		}

		// holdTicks grows while a scroll key is held and drops to 0 on release; only at 0 can a
		// new scroll press register.
		if (this.scrollDelta != 0) {
			++this.holdTicks;
			this.flashTimer = 2;
		} else {
			this.holdTicks = 0;
		}
	}
}
