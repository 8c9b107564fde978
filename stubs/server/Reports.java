/*
 * Stand-in for the app's REST back end (part of server.StubServer): turns stored records into the
 * shapes the app's beans read (ReportBean, InformDetailBean, LineBean) and computes grades and
 * report texts by the rules the app itself states: the grade ladder of ReportAdapter and
 * MeasureDetailActivity, pulse pressure 20-60 mmHg, mean arterial pressure 70-105 mmHg, heart rate
 * 60-100 per minute, beat intervals 600-1000 ms and beat-to-beat variation within +-25 %.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers that turn stored StubServer.Rec records into the JSON shapes the server returns.
 * common copies the fields every shape shares; listItem, trainDetail and detail add the sample
 * lists and report texts; line sorts records into per-day lists covering the last N days and, for
 * trends, adds texts built from the averages. grade tests its thresholds from the top down and
 * returns the first one that matches, and the verdict helpers check a value against a closed range
 * through range. format, parse and date all convert through the system default time zone, so the
 * day boundaries and month filters in matches and line depend on that zone.
 */
final class Reports {
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private Reports() {
    }

    static String format(long millis, String pattern) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern(pattern));
    }

    static long parse(String time) {
        return LocalDateTime.parse(time, DateTimeFormatter.ofPattern(TIME)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static LocalDate date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** The app's ladder, checked from the most severe grade down, first match wins. */
    static String grade(double h, double l) {
        if (h >= 180 || l >= 110) return "3级高血压";
        if (h >= 160 || l >= 100) return "2级高血压";
        if (h >= 140 && l < 90) return "单纯收缩期高血压";
        if (h >= 140 || l >= 90) return "1级高血压";
        if (h >= 120 || l >= 80) return "正常高值";
        if (h >= 90 && l >= 60) return "正常血压";
        return "低血压";
    }

    static String advice(String grade) {
        switch (grade) {
            case "3级高血压": return "血压重度升高,请尽快就医。";
            case "2级高血压": return "血压中度升高,建议在医生指导下治疗。";
            case "1级高血压": return "血压轻度升高,建议限盐、规律作息并定期复测。";
            case "单纯收缩期高血压": return "收缩压升高,建议定期复测并咨询医生。";
            case "正常高值": return "血压处于正常高值,建议注意饮食和运动。";
            case "正常血压": return "血压在正常范围内,请继续保持。";
            default: return "血压偏低,如有头晕乏力请咨询医生。";
        }
    }

    static String range(double v, int lo, int hi, String what, String low, String high) {
        return what + (v < lo ? low : v > hi ? high : "正常");
    }

    static String heartVerdict(double hr) {
        return range(hr, 60, 100, "心率", "过慢", "过快");
    }

    static String pulseVerdict(double pp) {
        return range(pp, 20, 60, "脉压", "偏小", "偏大");
    }

    static String avgVerdict(double map) {
        return range(map, 70, 105, "平均动脉压", "偏低", "偏高");
    }

    static double map(double h, double l) {
        return l + (h - l) / 3;
    }

    /** Beat-to-beat change of the beat intervals in percent. */
    static List<Integer> variation(List<Integer> pulses) {
        List<Integer> v = new ArrayList<Integer>();
        for (int i = 1; i < pulses.size(); i++)
            v.add(pulses.get(i - 1) == 0 ? 0 : (int) Math.round((pulses.get(i) - pulses.get(i - 1)) * 100.0 / pulses.get(i - 1)));
        return v;
    }

    static JsonArray ints(List<Integer> l) {
        JsonArray a = new JsonArray();
        for (Integer i : l) a.add(i);
        return a;
    }

    static boolean matches(StubServer.Rec r, String start, String end, String month) {
        LocalDate d = date(r.time);
        if (!month.isEmpty())
            return d.getYear() == LocalDate.now().getYear() && d.getMonthValue() == StubServer.num(month, 0);
        try {
            if (!start.isEmpty() && d.isBefore(LocalDate.parse(start))) return false;
            if (!end.isEmpty() && d.isAfter(LocalDate.parse(end))) return false;
        } catch (DateTimeParseException ignored) {
            // an unreadable bound filters nothing
        }
        return true;
    }

    private static JsonObject common(StubServer.Rec r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("add_time", format(r.time, TIME));
        o.addProperty("high_pressure", r.high);
        o.addProperty("low_pressure", r.low);
        o.addProperty("heart_rate", r.heart);
        o.addProperty("arm_mode", r.arm);
        o.addProperty("air_pressure", r.air);
        o.addProperty("aerated_time", r.aerated);
        o.addProperty("relax_time", r.relax);
        o.addProperty("train_mode", r.train);
        o.addProperty("frequency", r.frequency);
        o.addProperty("device_model", r.device);
        return o;
    }

    static String trainSummary(StubServer.Rec r) {
        String[] modes = {"", "初级模式", "标准模式", "双臂循环模式", "自定义"}, arms = {"", "单臂", "双臂", "单双臂交替"};
        return "训练模式:" + (r.train > 0 && r.train < 5 ? modes[r.train] : "未知") + ",单双臂模式:"
                + (r.arm > 0 && r.arm < 4 ? arms[r.arm] : "未知") + ",训练压力" + r.air + "mmHg,充气" + r.aerated
                + "秒,放松" + r.relax + "秒,重复" + r.frequency + "次,共" + r.values.size() + "个采样点";
    }

    /** One ReportBean row; record_value stays the raw string that was sent. */
    static JsonObject listItem(StubServer.Rec r) {
        JsonObject o = common(r);
        o.addProperty("record_value", r.raw);
        o.addProperty("upshot", r.type == 2 ? trainSummary(r) : grade(r.high, r.low) + (r.aberrant == 2 ? "(异常数据)" : ""));
        return o;
    }

    static JsonObject trainDetail(StubServer.Rec r) {
        JsonObject o = common(r);
        o.add("record_value", ints(r.values));
        o.addProperty("upshot", trainSummary(r));
        return o;
    }

    /** InformDetailBean of a measurement with its samples, grade and report texts. */
    static JsonObject detail(StubServer.Rec r) {
        JsonObject o = common(r);
        int h = r.high, l = r.low, hr = r.heart, pp = h - l, avg = (int) Math.round(map(h, l));
        String g = grade(h, l);
        List<Integer> var = variation(r.pulses);
        int out = 0, big = 0;
        long sum = 0;
        for (int p : r.pulses) {
            sum += p;
            if (p < 600 || p > 1000) out++;
        }
        for (int v : var) if (Math.abs(v) > 25) big++;
        o.addProperty("heart_rhythm", r.irregular ? "不规则脉搏" : "规则脉搏");
        o.add("record_value", ints(r.values));
        o.add("valueList", ints(r.values));
        o.add("pulseList", ints(r.pulses));
        o.add("heart_variation", ints(var));
        o.addProperty("blood_report", "本次测量收缩压" + h + "mmHg,舒张压" + l + "mmHg,血压等级为" + g
                + "。分级:收缩压≥140mmHg或舒张压≥90mmHg为高血压,收缩压<90mmHg或舒张压<60mmHg为低血压。");
        o.addProperty("blood_upshot", g + ":" + advice(g));
        o.addProperty("heart_report", "本次心率" + hr + "次/分钟,正常范围60~100次/分钟。" + (r.pulses.isEmpty() ? ""
                : "共记录" + r.pulses.size() + "次心跳,平均心跳时间" + sum / r.pulses.size() + "毫秒,其中" + out
                + "次超出600~1000毫秒。"));
        o.addProperty("heart_upshot", heartVerdict(hr) + (hr >= 60 && hr <= 100 ? ",请继续保持。" : ",建议复测,持续异常请咨询医生。"));
        o.addProperty("heart_rhythm_report", "共" + r.pulses.size() + "次心跳,心跳变异值超过±25%的有" + big + "次。"
                + (r.irregular ? "设备检测到不规则脉搏。" : ""));
        o.addProperty("heart_rhythm_upshot", r.irregular ? "检测到不规则脉搏,疑似心律不齐,建议咨询医生。"
                : big > 0 ? "心跳变异超过±25%,有心律不齐征兆,建议复测。" : "心律规则。");
        o.addProperty("pulse_report", "脉压(收缩压与舒张压之差)为" + pp + "mmHg,正常范围20~60mmHg。");
        o.addProperty("pulse_upshot", pulseVerdict(pp) + "。");
        o.addProperty("avg_report", "平均动脉压(舒张压+脉压/3)为" + avg + "mmHg,正常范围70~105mmHg。");
        o.addProperty("avg_upshot", avgVerdict(avg) + "。");
        o.addProperty("upshot", g + "," + heartVerdict(hr) + "," + pulseVerdict(pp) + "," + avgVerdict(avg)
                + (r.aberrant == 2 ? "(异常数据)" : ""));
        o.addProperty("detail", "");
        return o;
    }

    /**
     * LineBean over the last {@code days} days: time labels per day, and per day one inner list per
     * measurement, [high, low, heart rate] (trend: plus pulse pressure and mean arterial pressure,
     * the order of ReportPresenter's data sets), with the trend texts computed from the averages.
     */
    static JsonObject line(List<StubServer.Rec> recs, int days, boolean trend) {
        LocalDate first = LocalDate.now().minusDays(days - 1);
        JsonArray time = new JsonArray(), list = new JsonArray();
        for (int d = 0; d < days; d++) {
            time.add(first.plusDays(d).format(DateTimeFormatter.ofPattern("MM-dd")));
            list.add(new JsonArray());
        }
        double n = 0, h = 0, l = 0, hr = 0;
        int ppOut = 0, mapOut = 0, hrOut = 0, maxH = 0, minL = Integer.MAX_VALUE;
        for (StubServer.Rec r : recs) {
            long idx = ChronoUnit.DAYS.between(first, date(r.time));
            if (idx < 0 || idx >= days) continue;
            JsonArray v = new JsonArray();
            v.add(r.high);
            v.add(r.low);
            v.add(r.heart);
            if (trend) {
                v.add(r.high - r.low);
                v.add((int) Math.round(map(r.high, r.low)));
            }
            list.get((int) idx).getAsJsonArray().add(v);
            n++;
            h += r.high;
            l += r.low;
            hr += r.heart;
            maxH = Math.max(maxH, r.high);
            minL = Math.min(minL, r.low);
            if (r.high - r.low < 20 || r.high - r.low > 60) ppOut++;
            if (map(r.high, r.low) < 70 || map(r.high, r.low) > 105) mapOut++;
            if (r.heart < 60 || r.heart > 100) hrOut++;
        }
        JsonObject o = new JsonObject();
        o.add("time", time);
        o.add("list", list);
        if (!trend) return o;
        String span = "近" + days + "天";
        if (n == 0) {
            for (String k : new String[]{"blood_pressure", "plush_pressure", "avg_pressure", "heart_rate"})
                o.addProperty(k, "<p>" + span + "暂无测量记录。</p>");
            return o;
        }
        h /= n;
        l /= n;
        hr /= n;
        String g = grade(h, l);
        o.addProperty("blood_pressure", "<p>" + span + "共测量" + (int) n + "次,平均收缩压" + f(h) + "mmHg,平均舒张压"
                + f(l) + "mmHg,最高收缩压" + maxH + "mmHg,最低舒张压" + minL + "mmHg。</p><p>平均血压等级:" + g + "。"
                + advice(g) + "</p>");
        o.addProperty("plush_pressure", "<p>" + span + "平均脉压" + f(h - l) + "mmHg,正常范围20~60mmHg," + ppOut
                + "次测量超出正常范围。</p><p>结论:" + pulseVerdict(h - l) + "。</p>");
        o.addProperty("avg_pressure", "<p>" + span + "平均动脉压均值" + f(map(h, l)) + "mmHg,正常范围70~105mmHg,"
                + mapOut + "次测量超出正常范围。</p><p>结论:" + avgVerdict(map(h, l)) + "。</p>");
        o.addProperty("heart_rate", "<p>" + span + "平均心率" + f(hr) + "次/分钟,正常范围60~100次/分钟," + hrOut
                + "次测量超出正常范围。</p><p>结论:" + heartVerdict(hr) + "。</p>");
        return o;
    }

    private static String f(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }
}
