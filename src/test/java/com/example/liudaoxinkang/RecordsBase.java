/*
 * Helpers for the record tests. measure and train post a measurement or training record straight
 * to the server and return its new id. answer and data wrap form posts and fail on any code but 1.
 * ys and xs read a LineChart's points, floats parses a JSON number array, and shown and find walk
 * the view tree.
 */
package com.example.liudaoxinkang;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Records uploaded as the cuff screens upload them (MeasurePresenter.refer, NewTrainStartPresenter.referTrain). */
public abstract class RecordsBase extends AppTest {
    /**
     * The fixed wave and pulse lists that measure puts inside record_value.
     */
    static final String WAVE = "[120,180,240,300,260,200,150]", PULSES = "[800,820,790,1200,810]";

    /**
     * Posts one aberrant measurement with an empty relative_token and returns the id from data.
     */
    static int measure(int high, int low, int heart) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("token", token());
        m.put("relative_token", "");
        m.put("record_value", "{\"valueList\":" + WAVE + ",\"pulseList\":" + PULSES + "}");
        m.put("high_pressure", "" + high);
        m.put("low_pressure", "" + low);
        m.put("heart_rate", "" + heart);
        m.put("device_model", "LDXK-BP100");
        m.put("heart_rhythm", "1");
        m.put("aberrant", "1");
        return answer("mobile/refer_inform", m).get("data").getAsInt();
    }

    /**
     * Posts one training record with fixed settings and the given record_value, and returns its
     * id.
     */
    static int train(String values) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("token", token());
        m.put("record_value", values);
        m.put("train_mode", "2");
        m.put("arm_mode", "1");
        m.put("aerated_time", "30");
        m.put("relax_time", "20");
        m.put("frequency", "5");
        m.put("air_pressure", "180");
        m.put("device_model", "LDXK-TR200");
        return answer("mobile/refer_train", m).get("data").getAsInt();
    }

    static JsonObject answer(String path, Map<String, String> form) throws Exception {
        JsonObject o = new JsonParser().parse(post(path, form)).getAsJsonObject();
        // Any answer whose code is not 1 fails the test with the whole body in the message.
        if (o.get("code").getAsInt() != 1) throw new AssertionError(o.toString());
        return o;
    }

    /** The stand-in's own answer for a report call, to compare the screen with. */
    static JsonObject data(String path, String id, int type) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("token", token());
        // With a null id the id field is left out.
        if (id != null) m.put("id", id);
        m.put("type", "" + type);
        return answer(path, m).getAsJsonObject("data");
    }

    /**
     * Reads the Y values of one data set in entry order.
     */
    static List<Float> ys(LineChart chart, int set) {
        List<Float> l = new ArrayList<>();
        ILineDataSet s = chart.getData().getDataSetByIndex(set);
        for (int i = 0; i < s.getEntryCount(); i++) l.add(s.getEntryForIndex(i).getY());
        return l;
    }

    static List<Float> xs(LineChart chart, int set) {
        List<Float> l = new ArrayList<>();
        ILineDataSet s = chart.getData().getDataSetByIndex(set);
        for (int i = 0; i < s.getEntryCount(); i++) l.add(s.getEntryForIndex(i).getX());
        return l;
    }

    static List<Float> floats(String json) {
        List<Float> l = new ArrayList<>();
        // Each element must be numeric, or getAsFloat throws.
        for (com.google.gson.JsonElement e : new JsonParser().parse(json).getAsJsonArray()) l.add(e.getAsFloat());
        return l;
    }

    /** Whether a text is on screen (e.g. a LoadSir state page). */
    static boolean shown(android.app.Activity a, String text) {
        return shown(a.getWindow().getDecorView(), text);
    }

    static boolean shown(View v, String text) {
        // Only visible TextViews with exactly the same text count; the search goes depth-first
        // through child groups.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shown(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        // Returns the first match depth-first, which may be v itself, or null if there is none.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }
}
