/** Stand-in for JPush's JPushInterface (push service not available): init registers the app
 *  locally, generating a registration id once and keeping it in SharedPreferences;
 *  getRegistrationID returns it, or "" before any init. No pushes are ever delivered. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in", KEY = "registration_id";

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!sp.getString(KEY, "").isEmpty()) return;
        StringBuilder id = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 19; i++) id.append(Character.forDigit(random.nextInt(16), 16));
        sp.edit().putString(KEY, id.toString()).apply();
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }
}
