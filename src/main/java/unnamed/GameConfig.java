/*
 * Reads device and game settings from the device.bin resource into static fields and derives
 * screen, centering and font values from them. The file is read strictly in sequence: readConfig
 * consumes the digit table, grid, lives, keys and script data first, then load reads audio flags,
 * coordinates, font and spacing bytes. load has to run before other code reads these fields;
 * GameMIDlet.showCanvas calls it before creating the canvas. A failure to open the resource
 * throws. A read error partway through is swallowed, leaving the remaining fields at their earlier
 * values, and the stream is closed in both cases.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;

/**
 * 设备配置类，都是静态的参数和方法，负责读取引擎配置。
 * 
 */
public final class GameConfig
{	
//游戏属性
  	/** 数字字符表 */
  	public static int[]       digits;
  	public static int        fontHeight; // 小字体为14, 否则为18
 	public static int	       padding;
	public static int         borderSize;
	public static int 	       cursorSize;
	
	public static int        margin = 5;
	public static int         paddedSize; // padding + 3
 	public static int        textGap;


//版本差异
 	public static boolean outlinedText; // 文字描边
 	private static boolean smallFont; // 大小字体 开关
 	private static boolean fastMode;
	    	
  	public static int digitCount; // 数字字符表的组数
  	public static int gridCols;
  	public static int gridRows;
  	public static int maxLives;
  	public static int maxHealth;
  	public static int startLevel;
  	private static int keyA, keyB;
  	public static int primaryKey;
  	public static int secondaryKey;
  	public static int primaryStep;
  	public static int secondaryStep;
  	public static boolean swapKeys; // 是否交换A健和B健
	
 	/** 是否有脚本标记 */
 	private static boolean hasScript;    // 是否有脚本标记
  	private static short[] scriptData; // 脚本数据

  	
  	/** 音效开关 */
  	public static boolean soundOn;

  	/** 音乐开关 */
 	public static boolean musicOn;
 	
	/** 帧间隔(快速模式为5, 否则为10) */
 	public static byte   frameLimit;
 	
 	public static int originX;  
 	public static int originY;
	
	/** 宽度 */
 	public static int screenWidth;
	/** 高度 */
 	public static int screenHeight;
	
	public static int iconWidth;  
	public static int iconHeight;
	
	public static int centerX; 
	public static int centerY;

	// 裁剪右下角X-坐标
	public static int clipRight;  
	// 裁剪右下角Y-坐标
	public static int clipBottom; 

    /** 裁剪左上角X-坐标 */
    public static int clipLeft; 
	/** 裁剪左上角Y-坐标 */
    public static int clipTop;
   
    private static int configValue;
	
	/** Font. */
	public static Font font = null;
	
	/**
	 * Check the device and load parameters specific to it. The very first job
	 * when the game starts.
	 */
	public static void load(){
		// 获取读取流
		if(!Resources.open("/", "device.bin")){ // 读取失败
			// GameMIDlet.showCanvas catches this exception and destroys the application.
			throw new RuntimeException();
		}//if 	
		DataInputStream dis = Resources.stream; 
		try{
			// This must come first because its bytes come before the audio flags in the stream.
			readConfig(dis);
			// 声音位
			soundOn = dis.readBoolean(); 
			// 音乐位
			musicOn = dis.readBoolean();
			originX = dis.readInt(); 
			originY = dis.readInt(); 
			iconWidth = dis.readInt(); 
			iconHeight = dis.readInt(); 
			
			clipLeft = dis.readInt(); 
			clipTop = dis.readInt();
			clipRight = dis.readInt(); 
			clipBottom = dis.readInt();
			// Screen size is the extent of the clip rectangle; clipLeft 0 and clipRight 240 with
			// iconWidth 40 give screenWidth 240 and centerX (240 - 40) / 2 = 100.
			screenWidth = (clipRight - clipLeft);
			screenHeight = (clipBottom - clipTop);
			
     	   	centerX = (screenWidth - iconWidth) / 2; 
		   	centerY = (screenHeight - iconHeight) / 2;

			// 字体
			switch (dis.readByte()){
			// Bytes 1, 2 and 3 pick the MIDP large, medium and small sizes (16, 0, 8) in the
			// system face and plain style; any other byte leaves font unchanged, which is null
			// unless set earlier.
			case 1:
				font = Font.getFont(0, 0, 16);
				break;
			case 2:
				font = Font.getFont(0, 0, 0);
				break;
			case 3:
				font = Font.getFont(0, 0, 8);
				break;
			}//switch 
			
			textGap = dis.readByte();
			padding = dis.readByte();
			borderSize = dis.readByte();
			paddedSize = padding+3;
			cursorSize = dis.readByte();
			
			// This byte is read and discarded only to keep later fields aligned with the file
			// layout.
			dis.readByte(); // 跳过一个字节
			
			// Both flags are stored inverted, so a true byte means the large font (height 18) or
			// the normal frame limit of 10.
			smallFont = !dis.readBoolean();
			fastMode = !dis.readBoolean();
			outlinedText = dis.readBoolean();
			configValue = dis.readInt();
			
			if (smallFont) { // 字体
				GameConfig.fontHeight = 14;
				// With the small font, tile type entry 2 is replaced by entry 3.
				Tables.tileTypes[2] = Tables.tileTypes[3];
			} else { 
				GameConfig.fontHeight = 18;
			}//if else
			frameLimit = (byte) (fastMode ? 5:10);
		}catch (Exception e) {
		}//try catch
		//关闭数据流
		Resources.close();
		// Requests garbage collection after the stream is closed.
		System.gc();
	}//load

	/**
	 * Read Device.bin. 二维方块地图的配置，键盘配置/脚本配置
	 * 
	 * @param dis
	 *            DataInputStream.
	 * @throws java.io.IOException
	 *             IOException.
	 */
	private static void readConfig(DataInputStream dis) throws IOException{
		// Read the flag.
		boolean unifiedDigits = dis.readBoolean(); // 是否使用默认数字字符
		// The default table holds the character codes '0' to '9' as a single set and reads no
		// extra bytes.
		if (unifiedDigits){ 
			GameConfig.digitCount = 1;
			digits = new int[digitCount * 10];
			digits[0] = '0'; 
			digits[1] = '1'; 
			digits[2] = '2'; 
			digits[3] = '3'; 
			digits[4] = '4'; 
			digits[5] = '5'; 
			digits[6] = '6'; 
			digits[7] = '7'; 
			digits[8] = '8';  
			digits[9] = '9'; 
		}else{ 
			// 自定义——从配置中读出
			GameConfig.digitCount = dis.readByte();
			digits = new int[GameConfig.digitCount * 10];
			for (int i = 0; i < GameConfig.digitCount * 10; ++i) {
				digits[i] = dis.readByte();
			}//for
		}//if else
		
		GameConfig.gridCols = dis.readByte(); 
		GameConfig.gridRows = dis.readByte(); 
		GameConfig.maxLives = dis.readByte(); 
		GameConfig.maxHealth = dis.readByte(); 
		GameConfig.startLevel = dis.readByte(); 
		keyA = dis.readByte();
		keyB = dis.readByte();
		
		// 键值读取 + 步长
		if (swapKeys = dis.readBoolean()){
			primaryKey = keyA;
			secondaryKey = keyB;
			primaryStep = 1;
			secondaryStep = 3;
		}else{
			primaryKey = keyB;
			secondaryKey = keyA;
			primaryStep = 3;
			secondaryStep = 1;
		}  // if else
		
		// The entry count is an unsigned byte (0 to 255) and each entry is five shorts, so at most
		// 1275 shorts follow.
		if (hasScript = dis.readBoolean()){
			// 脚本条目数
			int count = dis.readUnsignedByte();
			// 脚本信息
			scriptData = new short[count * 5]; 
			Resources.readShorts(dis, scriptData);
		}  // if
	}  //readConfig
}  // GameConfig.Java
