package unnamed;

/** Background music. */
public final class BackgroundMusic {
	/** Starts the background track, looping, when music is on. */
	public static void init() {
		if (GameCanvas.musicOn) {
			// A loop count of -1 keeps the track repeating.
			SoundPlayer.play("bg.mid", -1);
		}//if
	}//init
}//BackgroundMusic
