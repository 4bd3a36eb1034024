/*
 * Builds a table of five-value shape entries for one named layout, each stored under a ShapeKey of
 * type * 100 + row. Every recognized layout adds eight entries, covering types 0 to 3 for rows 0
 * and 1. A layout string that matches none of the five names leaves the table empty.
 * GameObject.updateShapeKey computes its own key with the same type * 100 + row formula.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Sprite shape sets. Each entry is keyed by its type and row:
 * { type, row, value, value, value }.
 * 
 */
public final class BlockShapes { 
	
	//key-value 的哈希表存储
	public Hashtable shapesByKey = new Hashtable();  
	/**
	 * GameObject compares this name with "1*1*1" to decide whether tile type and variant are taken
	 * directly or looked up in Tables.
	 */
	public String       layout; // 布局名称
	
	private void addShape(short[] shape){
	    // Type 3 in row 1 gives key 301.
	    ShapeKey key = new ShapeKey(shape[0] * 100 + shape[1]);
	    shapesByKey.put(key, shape);
	}  // addShape
	
	public BlockShapes(String layoutStr){ // 设置二维方块形状组合的布局
	  layout = layoutStr; // 方块 布局
	  // Initialize the shapes.
	  if(layoutStr.equals("1*1*1")){
	    addShape(new short[] { 0, 0, 1, 0, 0 }); 
	    addShape(new short[] { 1, 0, 1, 0, 0 }); 
	    addShape(new short[] { 2, 0, 1, 0, 0 }); 
	    addShape(new short[] { 3, 0, 1, 0, 0 }); 
	    addShape(new short[] { 0, 1, 1, 0, 0 }); 
	    addShape(new short[] { 1, 1, 1, 0, 0 }); 
	    addShape(new short[] { 2, 1, 1, 0, 0 }); 
	    addShape(new short[] { 3, 1, 1, 0, 0 }); 
	  }else if(layoutStr.equals("1*1*2")){
	    addShape(new short[] { 0, 0, 2, 0, 0 }); 
	    addShape(new short[] { 1, 0, 2, 0, 0 }); 
	    addShape(new short[] { 2, 0, 2, 0, 0 }); 
	    addShape(new short[] { 3, 0, 2, 0, 0 }); 
	    addShape(new short[] { 0, 1, 2, 0, 0 }); 
	    addShape(new short[] { 1, 1, 2, 0, 0 }); 
	    addShape(new short[] { 2, 1, 2, 0, 0 }); 
	    addShape(new short[] { 3, 1, 2, 0, 0 }); 
	    }else if(layoutStr.equals("4*1*1")){
	    // Here the fourth value equals the type (0 to 3); under "4*2*2" it is twice the type (0,
	    // 2, 4, 6).
	    addShape(new short[] { 0, 0, 1, 0, 0 }); 
	    addShape(new short[] { 1, 0, 1, 1, 0 }); 
	    addShape(new short[] { 2, 0, 1, 2, 0 }); 
	    addShape(new short[] { 3, 0, 1, 3, 0 }); 
	    addShape(new short[] { 0, 1, 1, 0, 0 }); 
	    addShape(new short[] { 1, 1, 1, 1, 0 }); 
	    addShape(new short[] { 2, 1, 1, 2, 0 }); 
	    addShape(new short[] { 3, 1, 1, 3, 0 }); 
	  }else if(layoutStr.equals("4*2*2")){
		    addShape(new short[] { 0, 0, 2, 0, 0 }); 
		    addShape(new short[] { 1, 0, 2, 2, 0 });  
		    addShape(new short[] { 2, 0, 2, 4, 0 });  
		    addShape(new short[] { 3, 0, 2, 6, 0 });  
		    addShape(new short[] { 0, 1, 2, 0, 0 }); 
		    addShape(new short[] { 1, 1, 2, 2, 0 }); 
		    addShape(new short[] { 2, 1, 2, 4, 0 }); 
		    addShape(new short[] { 3, 1, 2, 6, 0 }); 
	  }else if(layoutStr.equals("4*2*3")){
	    // In this layout row 0 steps the fourth value by 3 starting at 1, while row 1 steps it by
	    // 3 starting at 0 and sets the last value to 1.
	    addShape(new short[] { 0, 0, 1, 1, 0 }); 
	    addShape(new short[] { 1, 0, 1, 4, 0 }); 
	    addShape(new short[] { 2, 0, 1, 7, 0 }); 
	    addShape(new short[] { 3, 0, 1, 10, 0 }); 
	    addShape(new short[] { 0, 1, 3, 0, 1 }); 
	    addShape(new short[] { 1, 1, 3, 3, 1 }); 
	    addShape(new short[] { 2, 1, 3, 6, 1 }); 
	    addShape(new short[] { 3, 1, 3, 9, 1 }); 
	  }
	}  // BlockShapes

}  // BlockShapes
