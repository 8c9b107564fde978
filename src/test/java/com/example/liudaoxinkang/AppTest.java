/*
 * Shared base for the Robolectric tests. Its static block starts one StubServer per JVM and points
 * the app's base URL and upload host properties at it. It also copies System.out into a log, so
 * codeSentTo can read the verification codes the server prints. The helpers post to the server as
 * another client would, sign users up and in, and start and drive activities. They also poll the
 * main looper until network answers land. networkAnswers and offline replace the app's Retrofit
 * calls, and the @After hook clears that replacement and the EventBus after each test.
 */
package com.example.liudaoxinkang;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.liudaoxinkang.bean.UserBean;
import com.example.liudaoxinkang.utils.SpHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the back-end stand-in runs in the test process, the app's address
 * setting points at it, and helpers wait for the app's network answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The stand-in's log, shared by every Robolectric sandbox (each has its own class loader). */
    private static final StringBuilder SERVER_LOG;
    protected static String base;

    static {
        // The property is the guard. System properties belong to the whole JVM, so only the first
        // sandbox to load this class starts a server, and later sandboxes reuse it.
        if (System.getProperty("app.base_url") == null) {
            // A Properties object accepts a non-string value, which lets the log object itself
            // cross class loaders.
            System.getProperties().put("test.server_log", new StringBuilder());
            final PrintStream out = System.out;
            try {
                // System.out is replaced before the server starts, so everything it prints,
                // including SMS codes, reaches the log.
                System.setOut(new PrintStream(new OutputStream() {
                    @Override public void write(int b) {
                        // Single bytes go through the array version, so the log sees every write.
                        write(new byte[]{(byte) b}, 0, 1);
                    }

                    @Override public void write(byte[] b, int off, int len) {
                        out.write(b, off, len);
                        StringBuilder log = (StringBuilder) System.getProperties().get("test.server_log");
                        // Locked because server threads write while codeSentTo reads under the
                        // same lock.
                        synchronized (log) { log.append(new String(b, off, len, StandardCharsets.UTF_8)); }
                    }
                }, true, "UTF-8"));
                StubServer server = StubServer.start(0);
                // Both addresses use the loopback address and the port the server reports.
                System.setProperty("app.base_url", "http://127.0.0.1:" + server.port() + "/");
                System.setProperty("app.qiniu_host", "127.0.0.1:" + server.port());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        base = System.getProperty("app.base_url");
        SERVER_LOG = (StringBuilder) System.getProperties().get("test.server_log");
    }

    /** Each test's App and screens subscribe anew: the last test's stay off the event bus; the network answers again. */
    @After
    public void freshEventBus() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing the static default makes the next EventBus.getDefault() build a new bus.
        bus.set(null, null);
        // Removes the assembly hook left by networkAnswers or offline.
        RxJavaPlugins.reset();
    }

    /** Until the test ends, every app request gets this answer instead of the stand-in's. */
    protected static void networkAnswers(Observable<?> answer) {
        // Each Observable assembled from a class under retrofit2. is swapped for answer. Operators
        // added after it still apply, and other Observables pass through unchanged.
        RxJavaPlugins.setOnObservableAssembly(o -> o.getClass().getName().startsWith("retrofit2.") ? answer : o);
    }

    protected static void offline() {
        networkAnswers(Observable.error(new ConnectException()));
    }

    /** Whether the screen's loading dialog (BaseActivity.showDialog) is up. */
    protected static boolean loading(Activity a) throws Exception {
        // Reads the activity's field named dialog through HistoryTest.field. If no dialog has been
        // made yet, the screen counts as not loading.
        android.app.Dialog d = (android.app.Dialog) HistoryTest.field(a, "dialog");
        return d != null && d.isShowing();
    }

    /** Runs the main looper until the condition holds (network answers arrive on io threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        // Gives up after 15000 ms and polls every 20 ms. Each round first runs the main-looper
        // tasks posted by io threads, then checks the condition.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        fail("condition not met in time");
    }

    protected static void waitForToast(String text) {
        // valueOf turns an absent toast into "null" instead of throwing.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The last verification code the stand-in printed for this number (its SMS log). */
    protected static String codeSentTo(String mobile) {
        Pattern p = Pattern.compile("SMS to " + mobile + ".*?code (\\d{6})");
        String code = null;
        synchronized (SERVER_LOG) {
            Matcher m = p.matcher(SERVER_LOG);
            while (m.find()) code = m.group(1);
        }
        assertTrue("no code sent to " + mobile, code != null);
        return code;
    }

    /** A form POST to the stand-in, as an outside party (another phone) would send it. */
    protected static String post(String path, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The whole answer body is read until the stream ends, then decoded as UTF-8.
        for (int n; (n = c.getInputStream().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static int users;

    protected static String newMobile() {
        // For example, a nanoTime ending in 0532 and the first user give "13905320001". That is 11
        // digits, and the counter keeps numbers unique within a run.
        return String.format("139%04d%04d", (int) (System.nanoTime() % 10000), ++users);
    }

    /** Registers an account on the stand-in as another phone would, and answers its user. */
    protected static UserBean signUp(String mobile, String password) throws Exception {
        Map<String, String> form = new java.util.HashMap<>();
        form.put("mobile", mobile);
        // The same map is reused, so register also carries type=1 and the mobile.
        form.put("type", "1");
        post("mobile/send_verify", form);
        // The code can be read only after send_verify, from what the server printed.
        form.put("verify", codeSentTo(mobile));
        form.put("password", password);
        // key_id 7 is the value the account screen test expects to see.
        form.put("key_id", "7");
        form.put("name", "测试" + users);
        JsonObject answer = new JsonParser().parse(post("mobile/register", form)).getAsJsonObject();
        // If code is not 1, the full answer becomes the failure message.
        assertEquals(answer.toString(), 1, answer.get("code").getAsInt());
        return new Gson().fromJson(answer.get("data"), UserBean.class);
    }

    /** A signed-in user, kept as the app's login keeps it (token and the stored UserBean). */
    protected static UserBean signedIn() throws Exception {
        UserBean user = signUp(newMobile(), "pass1234");
        // storedUser() reads back the row saved here, and token() reads back this token.
        SpHelper.saveToken(user.getToken());
        user.save();
        return user;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type);
        // setup() takes the activity through create, start and resume to visible. The idle then
        // runs the work those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue("no view " + id, v != null);
        // The view's existence is asserted first, so a wrong id fails with its number instead of a
        // null-pointer error.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void assertText(Activity activity, int id, String expected) {
        assertEquals(expected, text(activity, id));
    }

    protected static UserBean storedUser() {
        return LitePal.findFirst(UserBean.class);
    }

    protected static String token() {
        return SpHelper.getToken();
    }
}
