/*
 * Passes payment settings from Prefs to the SMS library in one of three parameter layouts, and
 * forwards every other call to the library unchanged.
 */
package unnamed;

import com.zenravio.lib.SMSLib;

import javax.microedition.midlet.MIDlet;

public final class SmsHelper {

    public static void init(MIDlet midlet) {
        if (Prefs.singleSms) {
            SMSLib.init(midlet, new String[]{Prefs.singleNumber});
            return;
        }
        if (Prefs.planMode) {
            SMSLib.init(midlet, new String[]{
                    Prefs.planNumber,
                    String.valueOf(Prefs.planPrice),
                    String.valueOf(Prefs.planCode),
                    "60000"
            });
            return;
        }
        // General layout: appId, planCount and appKey, then four strings per plan (name, code,
        // cost and a "1" or "0" flag). With planCount 2 the array has 11 entries, and plan 1 fills
        // indices 7 to 10. Each plan array needs at least planCount elements.
        String[] params = new String[3 + Prefs.planCount * 4];
        params[0] = Prefs.appId;
        params[1] = String.valueOf(Prefs.planCount);
        params[2] = Prefs.appKey;

        for (int i = 0; i < Prefs.planCount; i++) {
            params[3 + (i << 2)] = Prefs.planNames[i];
            params[4 + (i << 2)] = Prefs.planCodes[i];
            params[5 + (i << 2)] = String.valueOf(Prefs.planCosts[i]);
            params[6 + (i << 2)] = Prefs.planFlags[i] ? "1" : "0";
        }
        SMSLib.init(midlet, params);
    }

    public static void prePay(int planIndex, boolean auto) {
        SMSLib.pre(planIndex, auto);
    }

    public static int pay(int arg) {
        return SMSLib.pay(arg);
    }

    public static void closePay() {
        SMSLib.closePay();
    }

    public static boolean isFinished() {
        return SMSLib.isFinish();
    }

    public static String getMessage() {
        return SMSLib.getMessage();
    }

    public static int getSmsCount() {
        return SMSLib.getSMSCount();
    }
}
