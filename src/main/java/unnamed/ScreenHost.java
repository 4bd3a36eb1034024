package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 各个游戏屏幕 存储器.
 * 
 * 
 */
public final class ScreenHost extends Scene{
	//保持游戏的各个屏幕

  	//当前活动屏幕
  	private Scene container; 

  	public ScreenHost(GameLoop game){
  		//设置 游戏循环
  		super(game);
  	}  //  构造函数

  	/** 屏幕活动状态改变_切换屏幕时 */
  	public final void onActiveChanged(boolean show){
  		if (show){
  			// 显示屏幕，根据不同的索引，决定实例化的屏幕
  			switch (screen){
  	        case 0: // Main screen.
  	          container = new MainScreen(game);
  	          break;

  	        case 1: // Stop screen.
  	          container = new StopScreen(game);
  	          break;

  	        case 2: // Result screen.
  	          container = new ResultScreen(game);
  	          break;
  	        }  // switch 
  			container.onActiveChanged(true);
  		}else{
  			// 调用当前屏幕的屏幕活动状态改变, 以释放资源
  			container.onActiveChanged(false);
  			// 销毁当前屏幕, 然后执行GC
  			container = null;
  			// The old screen is dropped before the collection runs, so its resources can be
  			// reclaimed.
  			System.gc();
  		}  // if else 
  	}  // onActiveChanged

  	/** 更新循环_更新活动屏幕. */
  	public final void update(){
  		if (container != null){
  			container.update();
  		}  //if
  	}  // update

  	/** 绘图更新循环_更新活动屏幕. */
  	public final void paint(Graphics g){
  		if (container != null){
  			container.paint(g);
  		}  //if
  }
}  //
