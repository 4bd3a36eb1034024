package unnamed;

/** A player of the current game. */
public final class Player {
	/** True when the game ended lost, false when it was won. */
	public boolean lost;
}//Player
