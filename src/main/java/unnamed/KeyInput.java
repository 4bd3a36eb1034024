package unnamed;

/**
 * Key state by index: 0 primary soft key, 1 secondary soft key, 2 up, 3 down, 4 left, 5 right,
 * 6 fire, 7 '*', 8 '0', 9 '#'.
 */
public final class KeyInput {
	private static boolean[] held = new boolean[10];
	private static boolean[] pressed = new boolean[10];
	/** Latest key pressed. */
	private static byte last = -1;

	private static int index(int code) {
		// The configured soft keys are checked first, so they win over a fixed code they share.
		if (code == GameConfig.primaryKey) {
			return 0;
		}//if
		if (code == GameConfig.secondaryKey) {
			return 1;
		}//if
		switch (code) {
		case -1: case '2': return 2;
		case -2: case '8': return 3;
		case -3: case '4': return 4;
		case -4: case '6': return 5;
		case -5: case '5': return 6;
		case '*': return 7;
		case '0': return 8;
		case '#': return 9;
		}//switch
		return -1;
	}//index

	public static void setKey(boolean down, int code) {
		int k = index(code);
		if (k < 0) {
			return;
		}//if
		// held follows every event; pressed is only ever set here, and consume or clear resets it.
		held[k] = down;
		if (down) {
			pressed[k] = true;
			last = (byte) k;
		}//if
	}//setKey

	/** Down now. */
	public static boolean isHeld(int k) {
		return held[k];
	}//isHeld

	/** Pressed and not yet cleared or consumed. */
	public static boolean isPressed(int k) {
		return pressed[k];
	}//isPressed

	/** The latest key still pressed, or -1. */
	public static byte poll() {
		// Gives -1 after consume, even while a key stays held.
		return last >= 0 && pressed[last] ? last : -1;
	}//poll

	/** Forgets the presses, not what is held. */
	public static void consume() {
		for (int i = 0; i < pressed.length; i++) {
			pressed[i] = false;
		}//for
		last = -1;
	}//consume

	/** Forgets presses and held keys. */
	public static void clear() {
		consume();
		for (int i = 0; i < held.length; i++) {
			held[i] = false;
		}//for
	}//clear
}//KeyInput
