package unnamed;

import java.util.Vector;

/**
 * Game object. Holds a position on the tile map and the shape state used for drawing.
 * 
 */
public class GameObject {
    public int               kind;      //类别
    public String            label;     // 标签
    public int               pixelX, pixelY; // 坐标(格子坐标 << 4)
    public BlockShapes       shapes;    //形状数据
    public boolean           hidden;
	public Object[]          params;   //附加参数
    public int               points;    //得分
    public Animator          animator;  //动画管理员
    public ShapeKey          shapeKey  = new ShapeKey(); // 形状索引
	public TileMap           map;	
    public boolean           changed   = false;
	
	
    public byte layer;  
	public boolean enabled      = true;
	public boolean ready        = true;  
    public boolean visible      = true;
    public byte variant; //变种
    public byte frame; //帧序列
    public byte baseType; //最初的类型
    byte shapeType; //类型 0~3
    private byte shapeRow; //绘制行 0~1
    public byte phase; //逻辑阶段
    public byte step      = 1;
    public byte cooldown;
    public byte tileType;
           
    public boolean shapeSet; //是否设置了形状索引
    public byte shapeIndex; //形状索引
    public byte savedType; //设置形状索引时的类型
    public boolean paused;
    public boolean marked;
    public byte direction;
    public int mapWidth,mapHeight;
    public byte[] tiles;
    public short baseValue;
    public short fillValue; //写回地图的填充值
    public boolean solid;
    public boolean walking;
    public short fillX,fillY; //写回地图时的列与行
    public short cellX,cellY;
    public short hitX,hitY;
    public short offsetX,offsetY,limitX,limitY;
    public static boolean stealthAllowed;
    
      public GameObject(){
    	  
      }
      
 /* 创建一个游戏对象
  * */
      public GameObject(int kindIn, String label, int tileX, int tileY, byte shapeType,
      			byte drawRow, byte tileIndex, byte flags,
      			BlockShapes shapes, int score, TileMap map, Animator animator, byte layer,
      			Object[] params){
    		kind = kindIn;
    		this.label = label;
    		// Positions are stored in pixels as tile coordinates times 16; for example, tile 3
    		// gives 48.
    		pixelX = tileX << 4;
    		pixelY = tileY << 4;
    		baseType = shapeType;
    		setShapeType(shapeType); //设置索引
    		setShapeRow(drawRow);
    		setShapes(shapes);
    		// Layout "1*1*1" takes the two bytes as they are; the other layouts look them up in
    		// Tables.
    		if(shapes.layout.equals("1*1*1")){
    			tileType = tileIndex;
    			variant = flags; 
    		}else {
    			// 通过查表得到填充值和变种
    			this.tileType = Tables.tileTypes[tileIndex];
    			variant = Tables.variants[flags]; }
    		this.points = score;
    			setMap(map);
    			setAnimator(animator); //设置动画管理器
    			this.layer = layer; 
    			this.params = params;
    			this.map = map; // 地图
    	}  // GameObject

      
      /** Set the grid of the map. */
    	public final void setGrid(int width, int height, byte[] frames){
    		mapWidth = width; mapHeight = height;
    	    tiles = frames;
    		// The grid must be set before writeCell, which indexes tiles with mapWidth.
    		map.placeObject(this);
    	}  // setGrid

    	/** Set the map. */
    	public final void setMap(TileMap m){
    	    map = m; // 游戏地图
    	    // Tile coordinates are derived back from the pixel position, so pixelX must be set
    	    // before this runs.
    	    cellX = (short) (pixelX / 16);
    	    cellY = (short) (pixelY / 16);
    	    frame = 0;
    	}  // setMap

    	/** Set the animator. */
    	public final void setAnimator(Animator amt){
    		animator = amt;
    		stealthAllowed = false;
    	}  // setAnimator

  /** Set the shapes. */
    	public final void setShapes(BlockShapes shapes){
    		this.shapes = shapes;
    		updateShapeKey(); 
    	} // setShapes

  public final void setShape(int shapeIndex){
    	     shapeSet = true;
    	     this.shapeIndex = (byte) shapeIndex;
    	     savedType = baseType;
    }//setShape

     /*移动地图模块
      *@moveTo
      */
    public final void moveTo(int x,int y,byte direction){  
    		// The stored fill value is written at the old cell before the object moves.
    		writeCell(); 
    		pixelX = x << 4;
    		pixelY = y << 4;
    		map.placeObject(this);
    		// The direction also becomes the base type, which setShape later copies into
    		// savedType.
    		baseType = direction;
    		setShapeType(direction);
    } // moveTo
      
     /*把填充值写回地图
      *@writeCell
      */
      public final void writeCell(){
        	// The index is fillY * mapWidth + fillX; for example, with width 10, fillY 2 and
        	// fillX 3 give 23.
        	int i = fillY * mapWidth + fillX;
        	tiles[i] = (byte) fillValue;
      }

      private void updateShapeKey(){
    		// The key matches BlockShapes keys (type * 100 + row); type 2 and row 1 give 201. Any
    		// change restarts phase and step.
    		shapeKey.value = shapeType * 100 + shapeRow;
    		phase = 0;
    		step = 1;
    	}  

      public final void setShapeType(byte type){
    		// Values outside 0..3 are ignored, and so is the current type, so the animation is not
    		// reset.
    		if (type == shapeType) return;
    		if (type < 0 || type >= 4) return;
    		shapeType = type;
    		updateShapeKey(); 
    	}  

      public final void setShapeRow(byte row){
    		if (row == shapeRow) return;
    		// Only rows 0 and 1 exist in BlockShapes.
    		if (row < 0 || row >= 2) return;
    		shapeRow = row;
    		updateShapeKey(); 
      }  
      
      /** Check whether classes are available. */
      public static boolean probeClasses(){
    		String[] classes = Tables.probeClassNames; 
    		int i = 0;
    		try {
    			for (;i < classes.length;i++){
    				try{
    					// The first class that can be found returns true, even when creating it
    					// fails with an access or instantiation error.
    					Class.forName(classes[i]).newInstance();
    				}catch (ClassNotFoundException e) {
    					continue; //类没找到时检测下一个
    					}//try catch
    				return true; //只要检测到一个就返回,不再检测
    			}//for
    		} catch (InstantiationException e) { 
    			return true; //类存在
    		} catch (IllegalAccessException e) {
    			return true; //类存在
    		}//try catch
    		// False only when none of the listed classes exists.
    		return false;
    	}//probeClasses
      
      /** Objects of the current stage, the player first. */
      public static Vector<GameObject> objects = new Vector<GameObject>();
      /** The map of the current stage. */
      static TileMap stage;
      public static boolean stealthed;
      /** The player's points, restored when stealth ends. */
      public static int savedPoints;

      /** Opens ScreenHost screen. */
      public static void select(int screen, int unused){
    		stage.game.changeScene(0, screen);
      }//select

      /** Turns all audio off, or back on. */
      public static void closeAll(){
    		if (GameCanvas.musicOn) {
    			GameCanvas.musicOn = false;
    			GameCanvas.soundLevel = 0;
    			SoundPlayer.setVolume(0);
    		}else {
    			GameCanvas.musicOn = true;
    			GameCanvas.soundLevel = 2;
    			SoundPlayer.setVolume(GameCanvas.soundLevel * 40);
    			BackgroundMusic.init();
    		}//if else
      }//closeAll

      /** Object i with params says its line (params[0]) with its portrait (params[1]). */
      static void say(int i){
    		GameObject obj = objects.get(i);
    		if (obj.params != null) {
    			stage.game.showDialog(i, ((Integer) obj.params[1]).intValue(), (String) obj.params[0], null, false);
    		}//if
      }//say

      /** Any other object lying on the player's cell says its line. */
      public static void checkAll(){
    		GameObject player = objects.get(0);
    		for (int i = 1; i < objects.size(); i++) {
    			if (objects.get(i).cellX == player.cellX && objects.get(i).cellY == player.cellY) {
    				say(i);
    			}//if
    		}//for
      }//checkAll

      public static boolean isExit(int x, int y){
    		for (int i = 0; i < stage.exits.length; i += 2) {
    			if (stage.exits[i] == x && stage.exits[i + 1] == y) {
    				return true;
    			}//if
    		}//for
    		return false;
      }//isExit

      /** Object i faces dir. */
      public static void turnTarget(int i, int dir){
    		GameObject obj = objects.get(i);
    		obj.baseType = (byte) dir;
    		obj.setShapeType((byte) dir);
      }//turnTarget
      
}  // GameObject
