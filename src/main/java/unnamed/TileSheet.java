package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSheet
{
	/** Image consists of tiles. */
	private Image               image;
	/** Width of the sub images. */
	private int                 cellWidth;
	/** Height of the sub images. */
	private int                 cellHeight;
	/** X-coordinates of the sub images in the source image. */
	private short[] cellXs;
	/** Y-coordinates of the sub images in the source image. */
	private short[] cellYs;
	
	/** Stores the clip information. */
	private static int[] clipState = new int[4];

	/**
	 * Computes the positions of the cells. */
	private void computeCells() //方块缓冲区的块数及x,y坐标
	{
		// Cells are numbered row by row. For example, an image 64 wide with 16-wide cells gives 4
		// cells per row, so cell 5 sits at x 16 on the second row.
		int cellCount = image.getWidth() / cellWidth;//每行单元格数
		int rowCount = image.getHeight() / cellHeight;//行数
		cellXs = new short[cellCount * rowCount];
		cellYs = new short[cellCount * rowCount];
	
		int i = 0;
		for (int j = 0; j < rowCount; j++){
			for (int k = 0; k < cellCount; k++){
				cellXs[i] = (short)(k * cellWidth);
				cellYs[i] = (short)(j * cellHeight);
				i++;
			}//for
		}//for
	}//computeCells

	/**
	 * Create a tile-sheet from an image in a data stream.
	 * 
	 * @param dis Data stream.
	 * @param length Unused; the whole stream is read.
	 * @param columns Number of cells per row.
	 * @param rows Number of cell rows.
	 */
	public TileSheet(DataInputStream dis, int length, int columns, int rows)
	{
		// The image is read from the whole remaining stream into the shared Resources buffer, so
		// length is ignored.
		image = readImage(dis, -1);
		// The cell size is the image size divided by the cell counts; any remainder pixels are
		// left out.
		this.cellWidth = (image.getWidth() / columns);
		this.cellHeight = (image.getHeight() / rows);
		computeCells();
	}  // TileSheet

	/**
	 * Create an image from its data stream.
	 * 
	 * @param dis
	 *            Data stream.
	 * @param length
	 *            Length of the data, or a non-positive value to read until the stream ends.
	 * @return The new image.
	 */
	private static Image readImage(DataInputStream dis, int length)
	{
		int value = 0;
		try{
			if (length > 0){
				dis.readFully(Resources.buffer, 0, length);
				value = length;
			}else{
				// read() may return fewer bytes than are left, so it is called until the stream ends.
				for (int n; (n = dis.read(Resources.buffer, value, Resources.buffer.length - value)) > 0;){
					value += n;
				}//for
			}//if else
		}catch (Exception e){
			// 读取失败
			throw new RuntimeException();
		}//try catch
		return Image.createImage(Resources.buffer, 0, value);
	}//readImage

	/**
	 * Width of each sub-image.
	 */
	public final int getCellWidth(){
		return this.cellWidth;
	}  // getCellWidth

	/**
	 * Height of each sub-image. 
	 */
	public final int getCellHeight(){
		return this.cellHeight;
	}  // getCellHeight
	
	
	/**
	 * 绘制第一个单元格(0)，@位置 x,y.
	 * 
	 * @param g
	 *            Graphics.
	 * @param x
	 *            X-coordinate.
	 * @param y
	 *            Y-coordinate.
	 */
	public final void drawImage(Graphics g, int x, int y)
	{
		drawClipped(g, 0, x, y, 0, 0, cellWidth, cellHeight);
	}//drawImage

	/**
	 * 绘制指定单元格，@位置 x,y.
	 * 
	 * @param g
	 *            Graphics.
	 * @param cell
	 *            Identifier of the cell.
	 * @param x
	 *            X-coordinate.
	 * @param y
	 *            Y-coordinate.
	 */
	public final void drawCell(Graphics g, int cell, int x, int y)
	{
		drawClipped(g, cell, x, y, 0, 0, cellWidth, cellHeight);
	}//drawCell

	/**
	 * Draws part of the first cell.
	 * 
	 * @param g Graphics.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param clipX Clip X relative to the cell.
	 * @param clipY Ignored; the part always starts at the top of the cell.
	 * @param clipWidth Width of the clip rectangle.
	 * @param clipHeight Height of the clip rectangle.
	 */
	public final void drawPart(Graphics g, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight){
		// clipY is passed as 0 here, so the part always starts at the top of the cell.
		drawClipped(g, 0, x, y, clipX, 0, clipWidth, clipHeight);
	}//drawPart

	/**
	 * 在画布上画方块.
	 * 
	 * @param g Graphics.
	 * @param cell Cell identifier.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param clipX Clip X relative to the cell.
	 * @param clipY Clip Y relative to the cell.
	 * @param clipWidth Clip width.
	 * @param clipHeight Clip height.
	 */
	public final void drawClipped(Graphics g, int cell, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight)
	{
		//修剪区域
		int left = Math.max(x, x + clipX);
		// A negative clip offset is clamped so the visible area never starts before the cell's
		// origin.
		int top = Math.max(y, y + clipY);
		// The width is limited so the visible area never runs past the cell's right edge.
		int width = Math.min(x + cellWidth - left, clipWidth);
		int height = Math.min(y + cellHeight - top, clipHeight);
		//保存原修剪值
		clipState[0] = g.getClipX();
		// The caller's clip is saved in a shared static array, so this method must not be called
		// from two threads at once.
		clipState[1] = g.getClipY();
		clipState[2] = g.getClipWidth();
		clipState[3] = g.getClipHeight();
		//设置新的修剪值用于绘制图片
		g.setClip(left, top, width, height);
		//绘制
		g.drawImage(image, x - cellXs[cell], y - cellYs[cell], 0);
		//绘制完毕 恢复原修剪值
		g.setClip(clipState[0], clipState[1], clipState[2], clipState[3]);
	}  // drawClipped

	/**
	 * 获得每行单元格的个数.
	 */
	public final int getCellCount()
	{
		// This matches the row width used by computeCells.
		return image.getWidth() / cellWidth;
	}  // getCellCount
}  // TileSheet
