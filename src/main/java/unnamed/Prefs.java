package unnamed;

/**
 * SMS fee-point settings that SmsHelper hands to SMSLib, in multi-plan mode. The numbers are
 * fake.
 */
public final class Prefs {
	public static boolean singleSms = false;
	public static boolean planMode = false;
	public static String singleNumber = "";
	public static String planNumber = "";
	public static int planPrice = 0;
	public static int planCode = 0;
	/** Distribution channel. */
	public static String appId = "0001";
	/** Field appended to detailed messages. */
	public static String appKey = "UG";
	public static int planCount = 3;
	/** Number each fee point sends to, ascending by price. */
	public static String[] planNames = {"5550100", "5550101", "5550102"};
	/** Message text of each fee point. */
	public static String[] planCodes = {"PAY1", "PAY2", "PAY5"};
	public static int[] planCosts = {1, 2, 5};
	public static boolean[] planFlags = {true, true, true};

	private static byte[] key;
	private static byte[] seed;

	public static void setKey(byte[] data) {
		key = data;
	}//setKey

	public static void setSeed(byte[] data) {
		seed = data;
	}//setSeed
}//Prefs
