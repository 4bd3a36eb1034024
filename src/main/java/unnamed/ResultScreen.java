package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏结束或通关界面
 * 
 */
public final class ResultScreen extends Scene {
	/** 
	 * 	游戏结束或通关时的界面
	 * 
	 */
	public  ResultScreen(GameEngine game) {
		 super(game);
	}
	
	private int  resultState; // Result of the game(0 - lost, 1 - win).
	/** Timer. */
	private int  timer         = 0; 


	/** Show or hide the screen. */
	public final void onActiveChanged(boolean shown){
		// Session is reset both when the screen is shown and when it is hidden.
		Session.reset();
		if (shown)
		{
		  // The result comes from the first player's lost flag.
		  Player player = (Player)game.players.elementAt(0);
		  if(player.lost) resultState = 0; // 游戏结束
		  if(!player.lost) resultState = 1; // 游戏通关
		}
	}//onActiveChanged

	/** Main loop. */
	public final void update(){
		// Both outcomes move to "reset" after fontHeight * 2 frames; for example, a small font
		// (14) gives 28 frames.
		if(resultState == 0 && timer == (GameConfig.fontHeight<<1)){
			game.loadScript(new String[] {
					"reset"
			}, true);  //切换到"reset"屏幕
		}else {
			if(resultState == 1 && timer == (GameConfig.fontHeight<<1)){
				game.loadScript(new String[] {
						"reset"
				}, true); //切换到"reset"屏幕
			}//if
		}//if else
		// timer keeps counting, so the switch fires only once, at the exact frame.
		timer++;
	}  // update

	/** Update graphic contents. */
	public final void paint(Graphics g){
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight); 
		g.setColor(0x000000);//
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight); 
		
		if (resultState == 0){
			g.setColor(0xffffff);
			String over = "游戏结束";  
			
			// The text is centred horizontally and placed in the middle of the height left above
			// borderSize.
			g.drawString(over, (GameConfig.screenWidth - (Draw.textWidth(over)))/2, (GameConfig.screenHeight - GameConfig.borderSize)/2, 0); 
		}//if 
		if (resultState == 1){
			g.setColor(0xffffff);
			String over = "游戏通关";
			g.drawString(over, (GameConfig.screenWidth - (Draw.textWidth(over)))/2, (GameConfig.screenHeight - GameConfig.borderSize)/2, 0); 
		}//if 
	
	}  //paint
}  // ResultScreen
