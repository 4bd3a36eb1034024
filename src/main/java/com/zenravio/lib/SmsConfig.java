/*
 * Holds the SMS fee-point table parsed from a flat string array, builds the destination code and
 * text for one fee point, and keeps a single string in a named RecordStore. The constructor fills
 * four parallel arrays that share one index, and buildSmsInfo reads all of them at that index. The
 * static saveRecord and loadRecord calls are independent of any instance; SMSLib uses them to
 * store its balance as text.
 */
package com.zenravio.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Sms Configuration Info Reader
 * 
 */
public class SmsConfig {

	/**应用MIDlet引用*/
	public MIDlet      midlet;    //应用MIDlet引用
	
	/**应用分发渠道号*/
	public String      channelId; //应用分发渠道号
	
	/**计费点行数*/
	public int     count;    //计费点行数
	
	/**附加在短信内容末尾的字段*/
	public String      suffix;
	
	/**计费点代码(索引与descriptions[].prices[]完全一致)*/
	public String[]    codes;     //计费点代码(索引与descriptions[].prices[]完全一致)
	
	/**计费点备注*/
	public String[]    descriptions; //计费点备注
	
	/**计费点价格(索引与descriptions[].codes[]完全一致)*/
	public int[]   prices;  //计费点价格(索引与descriptions[].codes[]完全一致)
	
	/**是否需要在描述内容中附带额外信息*/
	public boolean[]   detailed; //是否需要在描述内容中附带额外信息


	/**
	 * Returns false if serialization or any RecordStore call throws; the store is created when it
	 * does not exist yet.
	 */
	public static final boolean saveRecord(String str, String recordStore)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream(128); 
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// 序列化字符串
			dos.writeUTF(str); 
			byte[] data = baos.toByteArray(); 
			// 写入第一条记录
			RecordStore rs = RecordStore.openRecordStore(recordStore, true);
			// An empty store gets a new record; otherwise record ID 1 is overwritten, so repeated
			// saves replace the value instead of adding more records.
			if (rs.getNumRecords() == 0)
			{
				rs.addRecord(data, 0, data.length);
			}else
			{	 
				rs.setRecord(1, data, 0, data.length);
			}//if else
			rs.closeRecordStore();
		}catch (Exception e)
		{
			return false;  
		}//try
		return true;   
	}//saveRecord
	
	/**
	 * Returns null when the store does not exist (create is false), record 1 is missing, or its
	 * bytes are not a UTF string; SMSLib.init treats null as having no saved balance.
	 */
	public static final String loadRecord(String recordStore)
	{
		try {
			RecordStore rs = RecordStore.openRecordStore(recordStore, false);
			byte[] readBuffer = rs.getRecord(1);
			rs.closeRecordStore();
			ByteArrayInputStream bais = new ByteArrayInputStream(readBuffer);
			DataInputStream dis = new DataInputStream(bais);
			return dis.readUTF(); 
		}catch (Exception e)
		{
			return null;  
		}//try
	}//loadRecord
	
	public int[] getPrices(){
		return prices; 
	}//getPrices
	
	/**
	 * index is the fee point in codes, descriptions and detailed. The returned pair is {code,
	 * text}.
	 */
	public String[] buildSmsInfo(int index, int code)
	{
		//  根据计费点能否自定义扩充内容构造所需发送的短信文本
		String text = descriptions[index]; 
		if (detailed[index])
		{
			// Only the first character of the MIDlet-Version property is used; for version "2.1",
			// code 5, channel "c" and suffix "s", the text gains " 2 5 c s".
			text += " "+ midlet.getAppProperty("MIDlet-Version").substring(0, 1); //版本号首位
			text += (" "+ code); // 调用方传入的计费点编号
			text += (" "+ channelId); //发布渠道号
			text += (" "+ suffix);
		}//if
		return new String[] {
				codes[index], text
		}; //计费点代码，短信内容
	}//buildSmsInfo
	
	public SmsConfig(){
	
	}//SmsConfig
	
	/**
	 * 构造函数_由配置字符串数组得到客户短信信息
	 */
	public SmsConfig(MIDlet midlet, String[] smsConfig){
		this.midlet = midlet;
		// Entries 0 to 2 are channel, count and suffix; fee point i then takes entries 3+4i to
		// 3+4i+3 as code, description, price and flag, so i = 1 reads entries 7 to 10.
		channelId = smsConfig[0]; 
		count = Integer.parseInt(smsConfig[1]); 
	    suffix = smsConfig[2]; 
	    // With a count of zero or less the arrays stay null and the loop does not run.
	    if (0 < count)
	    {
	    	codes = new String[count];
			descriptions = new String[count];
			prices = new int[count];
			detailed = new boolean[count];
	    }
		for(int i = 0; i < count; i++)
		{
			codes[i] = smsConfig[3 + (i<<2)];
			descriptions[i] = smsConfig[3 + (i<<2) + 1];
			prices[i] = Integer.parseInt(smsConfig[(3 + (i<<2) + 2)]);
			// Only the exact string "1" turns the detail text on.
			detailed[i] = smsConfig[3 + (i<<2) + 3].equals("1");
		}
	}
}//class
