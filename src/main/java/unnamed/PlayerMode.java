package unnamed;

/** How the map's player moves; the map calls advance, tryTurn and checkExit. */
public abstract class PlayerMode {
	public GameEngine game;

	public PlayerMode(GameEngine game) {
		this.game = game;
	}//PlayerMode

	public boolean enter(GameObject self) {
		// The default accepts every object.
		return true;
	}//enter

	public abstract void advance(GameObject self);

	public abstract boolean tryTurn(GameObject self, int which);

	public abstract void checkExit(GameObject self);
}//PlayerMode
