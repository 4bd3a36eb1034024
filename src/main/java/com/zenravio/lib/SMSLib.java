package com.zenravio.lib;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Can pay the exact amount which user want to pay. 
 *
 */
public class SMSLib {

	/**
	 * The sender, config and payment state below are static, so one payment flow is shared by the
	 * whole application.
	 */
	private static SmsSender  sender;  //发送短信的类
	private static SmsConfig config; // 客户短信配置信息
	private static Random    random = new Random(); //随机数

	/** 支付计划: 计费点索引, 短信条数... */
	private static int[] plan = null; 
	/** 当前计费点在计划中的位置 */
	private static int planIndex = 0; 
	/** 当前计费点已发送的短信数(单位个) */
	private static int sentInPlan = 0; 
	/** 本次短信需要付费的金额(单位:元) */
	private static int pendingCost = 0; 
	/**  客户已支付短信金额(单位:元)*/
	private static int   balance = 0; 
	/** 是否已确认购买了所有计费点 */
	private static boolean finished = false; 

	private static int totalSmsCount = 0; 

	/** 显示在短信计费页面上的计费提示文字 */
	private static StringBuffer message = new StringBuffer(); 
	
	private static StringBuffer prefix = new StringBuffer(); 

	/** 
	 * 初始化 
	 */
	public static void init(MIDlet midlet, String[] config_info) {
		// 获取存储在Record Store中的已付费金额
		String balanceStr;
		// loadRecord returns null when no balance was saved yet, so the balance stays 0 on first
		// run.
		if (null != (balanceStr = SmsConfig.loadRecord("balance"))){
			balance = Integer.parseInt(balanceStr); 
		}//if
		sender = new SmsSender(); //新建发送短信的类
		// The config must exist before pre(), which reads its prices.
		config = new SmsConfig(midlet, config_info); // 客户短信配置信息
	}

	/** 
	 * 预支付一定额度的短信，获取一个支付计划。 
	 * @param price 需要支付的价格 
	 * @param useOneFeeCode 是否使用1元计费点 
	 */
	public static void pre(int price, boolean useOneFeeCode) {
		// The prompt text is rebuilt from empty on every pre() call.
		message.delete(0, message.length()); 
		pendingCost = price;  // 本次短信需要付费的金额
		finished = false; // 没有完成购买
		plan = null;

		// 如果已付费金额大于零
		if (0 < balance) { 
			// Money already sent by SMS counts towards this order. For example, balance 3 and
			// price 5 means only 2 more is charged.
			if (price > balance){ // 订单价格大于已付费金额 
				message.append("扣除已发送的" + balance + "元短信").append("，本次"); 
				price -= balance; 
			}else{ // 订单价格小于等于已付费金额
				message.append("扣除已发送的" + balance + "元短信")
						.append("，本次(不需要)发送短信!"); 
				// A balance that already covers the price needs no SMS, so no plan is built and
				// pay() returns 1 at once.
				finished = true; // 已经完成购买
			} // if else 
		}// if

		if (!finished) { 
			totalSmsCount = 0;
		
			message.append("需发送"); 
			// 分割订单价格，返回的split[]: 计费点索引，金额，次数...
			// splitAmount returns triples {index, price, count}; the plan keeps only {index,
			// count} pairs, so its length is split.length / 3 * 2.
			int[] split = splitAmount(price, useOneFeeCode, config.getPrices());
			plan = new int[split.length / 3 << 1]; 
			// 获取所有计费点的金额
			int[] prices = config.getPrices(); 
			// 计算总发送的短信总数
			for (int i = 0; i < split.length / 3; i++) { 
				plan[ i << 1 ] = split[ i * 3 ]; 
				plan[( i << 1 ) + 1 ] = split[ i * 3 + 2 ];
				totalSmsCount += plan[( i << 1 ) + 1 ]; 
				message.append(plan[( i << 1 ) + 1 ] + "条短信，").append(prices[plan[ i << 1 ]] + "元/条");
			}//for
			message.append("（不含通讯费）。"); 
		} // if 
	}//pre

	/** 支付短信方法 */
	public static int pay(int codeIndex) {
		// Return codes: 1 means paid (or nothing left to pay), 2 means no plan or plan used up, 0
		// means send failed or an error occurred, 3 means sent but the balance could not be saved.
		try {
			if (finished) {
				return 1; 
			}else if (plan == null || (plan != null && planIndex >= plan.length / 2)) { 
				return 2; 
			}else { 
				// 构造短信目标号码与内容
				String[] smsInfo = config.buildSmsInfo(plan[( planIndex << 1 )], codeIndex); 
				// 发送短信
				if (!sender.send(smsInfo)){
					// On a failed send, nothing in the plan or the balance moves, so the same SMS
					// is retried on the next call.
					return 0;
				}//if 
				// 更新已支付金额
				String balanceStr = String.valueOf(balance += config.getPrices()[plan[( planIndex << 1 )]]); 
				// 是否成功保存付款记录
				boolean recorded = SmsConfig.saveRecord(balanceStr, "balance"); 
				// 如果已经完成了对当前计费点短信的发送
				if (++sentInPlan >= plan[( planIndex << 1 ) + 1 ] ) { 
					// 重置当前计费点已发送数
					sentInPlan = 0; 
					// 切换到下一个计费点
					++planIndex; 
					// 全部完成
					if (planIndex >= plan.length / 2) {
						// Once every fee point in the plan has sent its full count, the order is
						// finished and later calls return 1.
						finished = true; 
					}//if
				}// if 
				// 返回
				if (recorded){
					return 1; // 付费登记完毕
				}else {
					return 3; //未成功储存记录
				}//if else
			} // if else 
		} catch (Exception e) {
		}//try catch
		// Reached only when an exception occurred, and reports it the same way as a failed send.
		return 0;
	}//pay
	
	/**
	 * Check if has finished all the pay. 
	 */
	public static boolean isFinish() {
		if (finished){
			return true; 
		}//if 
		return false; 
	}//isFinish

	/**
	 * Deal with pay finish.
	 */
	public static void closePay() {
		if (finished) {
			// The order's price is spent from the balance. Any leftover balance is kept for the
			// next order and is never allowed to go below 0.
			if (0 > (balance -= pendingCost)){
				balance = 0;
			}
			SmsConfig.saveRecord(String.valueOf(balance), "balance"); 
		}//if
		// The plan position is reset even when the order did not finish, so the next pre() starts
		// clean.
		pendingCost = 0;
		plan = null;
		planIndex = 0; 
		sentInPlan = 0; 
	}//closePay

	/**
	 * Prices are read with index order taken to be ascending: the greedy loop below, scanning from
	 * the top index, picks the largest price that fits.
	 */
	private static int[] splitAmount(int price, boolean useOneFeeCode, int[] prices) {
		// 创建可利用的计费点向量
		Vector codes = new Vector(); 
		int count = prices.length; 
		// 逐一检测所有计费点
		for (int i = count - 1; i >= 0; --i) {
			int p = prices[i];
			// A fee point is a candidate only if it divides the price exactly. The 1-unit point
			// counts only when the price is 1 or useOneFeeCode is set.
			if (price >= p && price % p == 0
					&& (p != 1 || (price == 1 && p == 1) || (p == 1 && useOneFeeCode))) { 
				// 1元计费点仅在价格为1或允许使用1元计费点时可用
				codes.addElement(new Integer(i)); 
				// 记录
			}//if
		}//for

		// If no point divides the price exactly, or useOneFeeCode is set and at most one does, the
		// price is split greedily instead. For example, prices {1,2,5} and price 7 give 5x1 then
		// 2x1, so split is {2,5,1, 1,2,1}.
		if (codes.size() <= 1 && (useOneFeeCode || codes.size() <= 0)) { 
			int j = price; 
			// 按从大到小的计费点拆分订单价格
			codes.removeAllElements(); 
			while (j > 0) { 
				for (int i = count - 1; i >= 0; --i) { 
					int p = prices[i]; 
					if (j >= p) { 
						codes.addElement(new Integer(i)); 
						j = j % p; 
						break; 
					}//if
				}//for
			}//while
			// 向量转换为数组 
			int[] split = new int[codes.size() * 3]; 
			// left is the amount still to cover; each triple takes as many SMS of its price as
			// fit.
			int index = 0, left = price; 
			for (Enumeration e = codes.elements(); e.hasMoreElements();) {
				int c = ( (Integer)e.nextElement() ).intValue(); 
				split[index++] = c; 
				split[index++] = prices[c]; 
				split[index++] = left / prices[c]; 
				left = left % prices[c]; 
			}//for
			return split; 
		} else { 
			// 取一随机数
			int rand = Math.abs(random.nextInt() % codes.size());
			// 利用取出的随机数在可用的计费点中取一个
			int code = ( (Integer)codes.elementAt(rand) ).intValue(); 
			// 发送的短信数量
			int smsCount = price / prices[code];
			// 返回
			return new int[] {
					code, prices[code], smsCount
			}; 
		}//if else
	}//splitAmount

	/**
	 * While a plan is pending, prefix text (if any) goes before the prompt. A finished order shows
	 * only the balance message.
	 */
	public static String getMessage() {
		if (finished){
			return message.toString(); 
		}else if (plan == null){
			return "信息错误"; 
		}else if (0 < prefix.length()){
			return prefix.toString() + message.toString(); 
		}else {
			return message.toString(); 
		}//if if else
	}//getMessage

	/**
	 * The count refers to the last plan built and reads 0 once closePay has cleared the plan.
	 */
	public static int getSMSCount() {
		if (plan == null){
			return 0; 
		}//if 
		return totalSmsCount; 
	}//getSMSCount
}//class
