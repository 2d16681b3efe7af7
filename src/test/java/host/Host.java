package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.InvocationTargetException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Does the engine's part, on Robolectric's phone: builds the activity and the page, loads a
 * module and calls its jsmethod_<name> as JS would, and keeps each result that reaches a callback.
 */
public class Host {

    /** The engine's activity: hands activity results to the page. */
    public static class HostActivity extends Activity {
        /**
         * Set by the Host constructor as soon as the page exists, so results from activities
         * started by the module reach the page.
         */
        UZWebView page;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Each result as {"method": the JS call whose callback got it, "ret": what it got}. */
    public final List<JSONObject> results = Collections.synchronizedList(new ArrayList<>());
    public final HostActivity activity;
    public final UZWebView page;
    /**
     * This snapshot is taken before the constructor body runs, so threads started while the
     * activity is built count as new in settle().
     */
    private final Set<Thread> startThreads = new HashSet<>(Thread.getAllStackTraces().keySet());

    public Host(JSONObject config) {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        page = new UZWebView(activity, config);
        activity.page = page;
    }

    public UZModule load(String className) throws ReflectiveOperationException {
        // The module class needs a public constructor that takes only the UZWebView.
        return (UZModule) Class.forName(className).getConstructor(UZWebView.class).newInstance(page);
    }

    /** The context of one JS call to method: its callback keeps each result. */
    public UZModuleContext context(String method, JSONObject args) {
        // The flag is not kept: each time the module calls the callback, one more result is added.
        return new UZModuleContext(page, args, (ret, flag) -> {
            try {
                results.add(new JSONObject().put("method", method).put("ret", ret));
            } catch (JSONException e) {
                // put throws only for a non-finite number, which then fails inside the module's
                // callback.
                throw new IllegalStateException(e);
            }
        });
    }

    /** Calls jsmethod_<method> with the context, as the engine does, and returns what it returns. */
    public Object invoke(UZModule module, String method, UZModuleContext context) throws Exception {
        try {
            return module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
        } catch (InvocationTargetException e) {
            // The reflection wrapper is unwrapped, so callers see the module's own exception.
            throw (Exception) e.getCause();
        }
    }

    /** Calls the method, then settles; a _sync method's return value is returned. */
    public Object call(UZModule module, String method, JSONObject args) throws Exception {
        Object ret = invoke(module, method, context(method, args));
        settle();
        // Only a ModuleResult counts as a return value; any other return, and void, give null.
        return ret instanceof ModuleResult ? ((ModuleResult) ret).value() : null;
    }

    /** Runs the main looper and waits for worker threads until results stop coming. */
    public void settle() throws InterruptedException {
        int quiet = 0;
        int seen = -1;
        // Stops after 30 quiet rounds in a row or two minutes, whichever comes first; 30 rounds
        // idle the looper 6 s of its time.
        long deadline = System.currentTimeMillis() + 120_000;
        while (quiet < 30 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            boolean working = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // A new thread at work; one that waits for good, such as a looper's, is not.
                working |= !startThreads.contains(thread) && !thread.isDaemon() && thread.isAlive() && thread.getState() != Thread.State.WAITING;
            }
            // Any new thread at work, or any new result, starts the quiet count again.
            quiet = working || results.size() != seen ? 0 : quiet + 1;
            seen = results.size();
            Thread.sleep(working ? 20 : 2);
        }
    }

    /** The rets of the results whose type is the given one, in order. */
    public List<JSONObject> ofType(String type) {
        List<JSONObject> found = new ArrayList<>();
        // Iterating a synchronized list needs its lock, because callbacks may still be adding.
        synchronized (results) {
            for (JSONObject result : results) {
                // Each kept ret must be a JSON object.
                if (type.equals(result.optJSONObject("ret").optString("type"))) {
                    found.add(result.optJSONObject("ret"));
                }
            }
        }
        return found;
    }
}
