package engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.GameLoop;

/**
 * MIDlet基类，负责MIDlet的基本初始化、应用开始、暂停、退出等操作。
 * Base class for all MIDlets. MIDlet perform basic functions:
 * Initialized, start, pause and destroy.
 * 
 */
public class GameMIDlet extends MIDlet{
	/** Self reference. */
	private static GameMIDlet instance;
	/** Canvas of the game. */
	private GameCanvas         can;
	
	/**
	 * Requests the platform to open the url.
	 *
	 * @param url URL of the link.
	 */
	public static boolean openUrl(String url){
		// instance is set only by prepare(); before that the call fails, and the exception is
		// caught as false.
		try {
			return instance.platformRequest(url);
		}catch (Exception e) {
			return false; //失败
		}//try catch 
		
	}  // openUrl 
	 
	/**
	 * 应用开始方法, 可处于暂停状态再次开始.
	 * Start the midlet, can be called if the midlet was paused 
	 * previously.
	 */
	public void startApp(){
		// launchCount is static, so only the first startApp launches the game loop; later calls
		// resume the canvas.
		if(launchCount == 0){
			new GameLoop(this, 0).launch(); //首次启动
			launchCount++; 
		}else {
			showCanvas();
		}//if if
	}  // startApp 

	/**
	 * Do the pause work.
	 * 
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp(){
		//Pause game
		can.hideNotify();	
	}  // pauseApp 
	
	/**
	 * Do the destroy work.
	 * 
	 * @see MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional){
		
	}  // destroyApp
	/** 
	 * Set the reference so all the object in the game can
	 * access directly. 
	 */
	public void setInstance(){
		instance = this;
	}  // setInstance

	/**
	 * The first time this method is called, the canvas is 
	 * created. Afterwards, it just resumed.
	 */
	public void showCanvas(){
		// The canvas is created once. A failure while loading the config or creating the canvas
		// ends the application.
		if(can == null) {
			try {
				GameConfig.load();
				// Create canvas.
				can = new GameCanvas(this);  // 新建画布
				// Set canvas as current being displayed.
				Display.getDisplay(this).setCurrent(can);
			} catch (Exception e) {
				// Error, quit application.
				notifyDestroyed(); //摧毁应用
			}//try catch
		}else {
			// An existing canvas is only notified, which keeps the game state across pauses.
			can.showNotify();
		}//if if
	}//showCanvas

	/** Method called before the canvas is shown. */
	public void prepare() {
		setInstance(); //初始化静态参考对象
	}  // prepare 
	
	/** Method called the each time the game is shown. */
	public void resume(){
		//恢复显示
		showCanvas(); 
	}  // resume 
	
	/** 启动次数 */
	public static int launchCount = 0;
}  // GameMIDlet
