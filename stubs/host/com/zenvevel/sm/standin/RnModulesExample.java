/*
 * The React Native example (see README): the app's React Native modules are library code for a React
 * Native host that is not in this tree, and the engine can't run on this JVM. This class does that
 * host's part and no more, under Robolectric: it starts the stand-in backend and the app (launcher,
 * splash, choice screen), creates the modules with a ReactApplicationContext of the app whose current
 * activity is the screen in front (RNOldappInterfaceModule through its package), calls their
 * @ReactMethod methods by name with the arguments a script would pass (rn-script.json beside this
 * file, or -Drn.script=FILE) and prints each result: the screen a call opens with its extras, what a
 * save left in the DAOs, preferences and cookies, the dialogs shown, how a promise settled, and the
 * payment plug-in's answer, passed back as the host's activity would pass it.
 */
package com.zenvevel.sm.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopNotification;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.baidumap4rn.modules.BaiduMapInitializerModule;
import com.zenvevel.sm.dialog4rn.Dialog4RnModule;
import com.zenvevel.sm.heepay.RnHeepayModule;
import com.zenvevel.sm.oldappinterface.RNOldappInterfacePackage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class RnModulesExample {

    @Test
    public void run() throws Exception {
        File script = new File(System.getProperty("rn.script", "stubs/host/com/zenvevel/sm/standin/rn-script.json"));
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));
        Activity front = start();
        ReactApplicationContext ctx = context(front);
        Map<String, NativeModule> modules = modules(ctx);
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            JSONArray args = call.optJSONArray("args") == null ? new JSONArray() : call.getJSONArray("args");
            String shown = args.toString();
            System.out.println(call.getString("module") + "." + call.getString("method")
                    + "(" + shown.substring(1, shown.length() - 1) + ")");
            for (String line : call(ctx, front, modules.get(call.getString("module")), call.getString("method"), args)) {
                System.out.println("  -> " + line);
            }
        }
    }

    /**
     * Starts the stand-in and the app as a user does, to the choice screen; that screen stands for
     * the React Native app's activity. DialogX is started as the React Native app's start-up would.
     */
    public static Activity start() throws Exception {
        Device.prepare();
        DialogX.init(RuntimeEnvironment.getApplication());
        return Device.runUntil(Device.launch(), a -> a instanceof FirstActivity, 8000);
    }

    /** A ReactApplicationContext of the app, with the activity as its current (resumed) activity. */
    public static ReactApplicationContext context(Activity current) {
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        resumed(ctx, current);
        return ctx;
    }

    /** The host's activity is in front (again): the context and DialogX are told, as its onResume would. */
    private static void resumed(ReactApplicationContext ctx, Activity current) {
        ctx.onHostResume(current);
        BaseDialog.onActivityResume(current);
    }

    /** The modules a host's package list would create, by their JavaScript names. */
    public static Map<String, NativeModule> modules(ReactApplicationContext ctx) {
        List<NativeModule> list = new ArrayList<>(new RNOldappInterfacePackage().createNativeModules(ctx));
        list.add(new Dialog4RnModule(ctx));
        list.add(new RnHeepayModule(ctx));
        list.add(new BaiduMapInitializerModule(ctx));
        Map<String, NativeModule> out = new LinkedHashMap<>();
        for (NativeModule m : list) {
            out.put(m.getName(), m);
        }
        return out;
    }

    /**
     * Calls a module's @ReactMethod by name as the bridge would and describes what came of it: the
     * screens it opened (each shown, then left for the host's activity again), what it kept, how its
     * promise settled and the dialogs showing.
     */
    public static List<String> call(ReactApplicationContext ctx, Activity current, NativeModule module, String name,
                                    JSONArray args) throws Exception {
        List<String> out = new ArrayList<>();
        ShadowActivity host = shadowOf(current);
        while (host.getNextStartedActivityForResult() != null) {
            // what screens opened by an earlier call started themselves
        }
        int dialogs = BaseDialog.getRunningDialogList().size();
        ScriptPromise promise = null;
        try {
            promise = invoke(module, name, args);
        } catch (InvocationTargetException e) {
            out.add("throws " + e.getCause());
        }
        List<ShadowActivity.IntentForResult> opened = new ArrayList<>();
        for (ShadowActivity.IntentForResult s; (s = host.getNextStartedActivityForResult()) != null; ) {
            opened.add(s);
        }
        for (ShadowActivity.IntentForResult started : opened) {
            out.addAll(opened(ctx, current, started));
        }
        out.addAll(kept(current, name, args));
        if (promise != null) {
            out.add(promise.toString());
        }
        if (BaseDialog.getRunningDialogList().size() != dialogs || name.startsWith("diss")) {
            out.add("dialogs shown: " + shownDialogs());
        }
        return out;
    }

    /**
     * Calls a module's @ReactMethod by name as the bridge would: JSON objects become ReadableMaps
     * (or text where the method takes a String), and a trailing Promise is the host's, returned.
     * Then it runs the main looper, where the modules post their work.
     */
    public static ScriptPromise invoke(NativeModule module, String name, JSONArray args) throws Exception {
        Method method = reactMethod(module, name);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        ScriptPromise promise = null;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                values[i] = promise = new ScriptPromise();
            } else {
                values[i] = convert(args.opt(i), types[i]);
            }
        }
        method.invoke(module, values);
        idle(300);
        return promise;
    }

    /** The screen a call opened, with its extras; the payment plug-in's answer goes back to the modules. */
    private static List<String> opened(ReactApplicationContext ctx, Activity current, ShadowActivity.IntentForResult started) {
        List<String> out = new ArrayList<>();
        Intent intent = started.intent;
        String screen = intent.getComponent().getClassName();
        out.add("opens " + screen.substring(screen.lastIndexOf('.') + 1) + " " + extras(intent.getExtras()));
        if (started.requestCode < 0) {
            // The user looks at the screen and comes back to the host's activity.
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            instrumentation.callActivityOnPause(current);
            ActivityController<? extends Activity> screenController = Robolectric.buildActivity(classOf(screen), intent);
            try {
                Activity shown = screenController.setup().get();
                idle(300);
                out.add("screen " + shown.getClass().getSimpleName() + " shows " + Device.visibleTexts(shown));
            } catch (Throwable e) {
                out.add("screen fails to start: " + e);
            }
            try {
                screenController.pause().stop().destroy();
            } catch (Throwable e) {
                // a screen that failed in onCreate goes as far as it can
            }
            instrumentation.callActivityOnResume(current);
            resumed(ctx, current);
            return out;
        }
        // Started for a result (the payment plug-in): its screen answers, and the host's activity
        // hands the result to the context's activity listeners, as a React activity does.
        Activity plugin = Robolectric.buildActivity(classOf(screen), intent).setup().get();
        ShadowActivity answer = shadowOf(plugin);
        out.add("answers " + answer.getResultCode() + " " + extras(answer.getResultIntent().getExtras()));
        try {
            ctx.onActivityResult(current, started.requestCode, answer.getResultCode(), answer.getResultIntent());
            out.add("result passed to the module");
        } catch (Throwable e) {
            Throwable root = e;
            while (root.getCause() != null) {
                root = root.getCause();
            }
            out.add("emitting the result to JavaScript needs the engine: " + root);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a save left for the app: the session cookie, or the login the DAOs return. */
    private static List<String> kept(Activity current, String name, JSONArray args) throws Exception {
        List<String> out = new ArrayList<>();
        android.content.Context app = current.getApplicationContext();
        switch (name) {
            case "saveSession": {
                String url = args.getJSONObject(0).getString("url");
                out.add("cookie for " + url + ": " + cookie(url) + "; app session for "
                        + com.zenvevel.sm.Common.GetUrlDomainName(url) + ": "
                        + ((com.zenvevel.sm.InitiationApplicationMid) app).getmData().get(com.zenvevel.sm.Common.GetUrlDomainName(url)));
                break;
            }
            case "merchantSave":
                for (com.zenvevel.sm.entity.MerchantInfo m : new com.zenvevel.sm.dao.MerchantDao(app).getAll()) {
                    out.add("MerchantDao: " + m.getUserid() + " " + m.getPhoneNum() + " " + m.getRoleDesc() + " " + m.getLevelDesc());
                }
                break;
            case "agentSave":
                for (com.zenvevel.sm.entity.AgentInfo m : new com.zenvevel.sm.dao.AgentDao(app).getAll()) {
                    out.add("AgentDao: " + m.getUserid() + " " + m.getPhoneNum() + " " + m.getRoleDesc() + " " + m.getLevelDesc());
                }
                break;
            case "factorySave":
                for (com.zenvevel.sm.entity.FactoryInfo m : new com.zenvevel.sm.dao.FactoryDao(app).getAll()) {
                    out.add("FactoryDao: " + m.getId() + " " + m.getPhoneNum() + " " + m.getRoleDesc() + " " + m.getLevelDesc());
                }
                break;
            default:
                return out;
        }
        if (name.endsWith("Save")) {
            out.add("user_type " + com.zenvevel.sm.util.PreferenceUtils.getPrefString(app, "user_type", "")
                    + ", request userId " + ((com.zenvevel.sm.InitiationApplicationMid) app).getmData().get("clientPramas")
                    .toString().replaceAll(".*\"userId\":\"([^\"]*)\".*", "$1"));
        }
        return out;
    }

    /** The DialogX dialogs showing, with their texts. */
    public static List<String> shownDialogs() {
        List<String> out = new ArrayList<>();
        for (BaseDialog d : BaseDialog.getRunningDialogList()) {
            if (!d.isShow()) {
                continue;
            }
            if (d instanceof MessageDialog) {
                out.add("MessageDialog " + ((MessageDialog) d).getTitle() + ": " + ((MessageDialog) d).getMessage());
            } else if (d instanceof PopTip) {
                out.add("PopTip " + ((PopTip) d).getMessage());
            } else if (d instanceof PopNotification) {
                out.add("PopNotification " + ((PopNotification) d).getTitle() + ": " + ((PopNotification) d).getMessage());
            } else {
                out.add(d.getClass().getSimpleName());
            }
        }
        return out;
    }

    /** What the app keeps for a host: the session cookie in the WebView's store. */
    public static String cookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    /** Runs the main looper for the time given (the modules post their work there). */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Method reactMethod(NativeModule module, String name) {
        for (Class<?> c = module.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.isAnnotationPresent(ReactMethod.class)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new IllegalArgumentException(module.getName() + " has no @ReactMethod " + name);
    }

    private static Object convert(Object v, Class<?> type) throws Exception {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return String.valueOf(v);
        }
        if (type == int.class) {
            return ((Number) v).intValue();
        }
        if (type == double.class) {
            return ((Number) v).doubleValue();
        }
        if (type == boolean.class) {
            return v;
        }
        if (type == ReadableMap.class) {
            return map((JSONObject) v);
        }
        if (type == ReadableArray.class) {
            return array((JSONArray) v);
        }
        throw new IllegalArgumentException("no conversion to " + type);
    }

    /** A JSON object as the ReadableMap the bridge hands to a module (numbers are doubles, as from JS). */
    public static JavaOnlyMap map(JSONObject o) throws Exception {
        JavaOnlyMap m = new JavaOnlyMap();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = o.get(k);
            if (v instanceof JSONObject) {
                m.putMap(k, map((JSONObject) v));
            } else if (v instanceof JSONArray) {
                m.putArray(k, array((JSONArray) v));
            } else if (v instanceof Number) {
                m.putDouble(k, ((Number) v).doubleValue());
            } else if (v instanceof Boolean) {
                m.putBoolean(k, (Boolean) v);
            } else if (v == JSONObject.NULL) {
                m.putNull(k);
            } else {
                m.putString(k, String.valueOf(v));
            }
        }
        return m;
    }

    private static JavaOnlyArray array(JSONArray a) throws Exception {
        JavaOnlyArray out = new JavaOnlyArray();
        for (int i = 0; i < a.length(); i++) {
            Object v = a.get(i);
            if (v instanceof JSONObject) {
                out.pushMap(map((JSONObject) v));
            } else if (v instanceof Number) {
                out.pushDouble(((Number) v).doubleValue());
            } else {
                out.pushString(String.valueOf(v));
            }
        }
        return out;
    }

    private static String extras(Bundle b) {
        if (b == null) {
            return "{}";
        }
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : b.keySet()) {
            m.put(k, b.get(k));
        }
        return m.toString();
    }

    /** The host's promise: it keeps how the call settled. */
    public static final class ScriptPromise implements Promise {
        public boolean settled, resolved;
        public Object value;
        public String code, message;

        @Override
        public void resolve(Object v) {
            settle(true, v, null, null);
        }

        @Override
        public void reject(String code, String message) {
            settle(false, null, code, message);
        }

        @Override
        public void reject(String code, Throwable e) {
            settle(false, null, code, String.valueOf(e));
        }

        @Override
        public void reject(String code, String message, Throwable e) {
            settle(false, null, code, message);
        }

        @Override
        public void reject(Throwable e) {
            settle(false, null, null, String.valueOf(e));
        }

        @Override
        public void reject(Throwable e, WritableMap userInfo) {
            settle(false, null, null, String.valueOf(e));
        }

        @Override
        public void reject(String code, WritableMap userInfo) {
            settle(false, null, code, null);
        }

        @Override
        public void reject(String code, Throwable e, WritableMap userInfo) {
            settle(false, null, code, String.valueOf(e));
        }

        @Override
        public void reject(String code, String message, WritableMap userInfo) {
            settle(false, null, code, message);
        }

        @Override
        public void reject(String code, String message, Throwable e, WritableMap userInfo) {
            settle(false, null, code, message);
        }

        @Override
        public void reject(String message) {
            settle(false, null, null, message);
        }

        private void settle(boolean ok, Object v, String code, String message) {
            if (settled) {
                throw new IllegalStateException("promise settled twice");
            }
            settled = true;
            resolved = ok;
            value = v;
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return !settled ? "promise pending" : resolved ? "promise resolved: " + value
                    : "promise rejected: code " + code + ", " + message;
        }
    }
}
