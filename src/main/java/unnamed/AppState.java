package unnamed;

/** Application state shared with the canvas. */
public final class AppState {
	/** True once the engine has ticked and drawn. */
	public static boolean ready = false;
}//AppState
