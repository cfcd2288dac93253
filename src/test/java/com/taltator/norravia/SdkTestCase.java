package com.taltator.norravia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.plugins.push.PushComponent;
import com.taltator.norravia.plugins.pay.PayComponent;
import com.taltator.norravia.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A game's activity, hosted by Robolectric, against the SDK server's stand-in on the port that
 * SDKConfigSettings.json names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected SdkServer server;
    protected Activity activity;
    private ActivityController<Activity> controller;
    /** The activities open now, the game's first. */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    protected final List<HashMap<String, Object>> results = new CopyOnWriteArrayList<>();

    static {
        // As on Android, where Retrofit finds the Dalvik VM, its calls answer on the main thread.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void setUpHost() throws Exception {
        server = new SdkServer(18080, new File("stubs/data")).start();
        // As Android does at install: the manifest's INTERNET permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        open.add(controller);
        if (FirebaseApp.getApps(activity).isEmpty()) {
            FirebaseApp.initializeApp(activity, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                    .setApiKey("test-key").setProjectId("taltator-test").build());
        }
        // One process per test: a fresh SDK in a fresh Application.
        setStatic(TaltaTorSDK.class, "mInit", false);
        setStatic(GameApplication.class, "mApplication", null);
        setStatic(PushComponent.class, "mPushComponent", null);
        setStatic(PayComponent.class, "payComponent", null);
        setStatic(Adjust.class, "defaultInstance", null);
        TaltaTorSDK.mHasLoginFlag = false;
        Field hosts = BackgroundAct.class.getDeclaredField("HOSTS");
        hosts.setAccessible(true);
        ((List<?>) hosts.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** As a game does: init from the activity's onCreate, before the activity shows. */
    protected void init(String area) {
        TaltaTorSDK.init(activity, area, "GooglePlay", results::add);
        if (!activity.getWindow().getDecorView().isAttachedToWindow()) controller.start().resume().visible();
    }

    protected HashMap<String, Object> initAndWait(String area) {
        init(area);
        return awaitResult("INIT");
    }

    /** Runs the main looper, and starts each activity the SDK asks for, until the condition holds. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            pump();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** As the system would: runs what is posted, opens started activities, closes finished ones. */
    protected void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().startsWith("com.taltator")) {
                try {
                    open.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class), started).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean closed = false;
        for (ActivityController<? extends Activity> opened : new ArrayList<>(open)) {
            if (opened != controller && opened.get().isFinishing()) {
                opened.pause().stop().destroy();
                open.remove(opened);
                closed = true;
            }
        }
        if (closed) {
            open.get(open.size() - 1).resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity in front; while it closes and before the one below resumes, the last opened. */
    protected Activity front() {
        Activity current = MyActivityManager.getInstance().getCurrentActivity();
        return current != null ? current : open.get(open.size() - 1).get();
    }

    /** A view of the dialog or the screen in front. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        pump();
        for (Fragment fragment : front().getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                View view = ((DialogFragment) fragment).getDialog().findViewById(id);
                if (view != null) return (T) view;
            }
        }
        return (T) front().findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        pump();
    }

    /** The first result map of this R_TYPE that the game's callback got. */
    protected HashMap<String, Object> awaitResult(String type) {
        await(() -> results.stream().anyMatch(r -> type.equals(r.get("R_TYPE"))));
        return results.stream().filter(r -> type.equals(r.get("R_TYPE"))).findFirst().get();
    }

    /** Waits for the login result, accepting the agreements on the way. */
    protected HashMap<String, Object> loginResult() {
        await(() -> {
            if (results.stream().anyMatch(r -> "LOGIN".equals(r.get("R_TYPE")))) return true;
            View accept = view(R.id.btn_accept);
            if (accept != null && accept.isShown()) accept.performClick();
            return false;
        });
        return awaitResult("LOGIN");
    }

    /** A guest login from the login screen, where the settings list the guest first. */
    protected HashMap<String, Object> loginAsGuest(String area) {
        initAndWait(area);
        TaltaTorSDK.login(activity);
        ((ViewGroup) view(R.id.ll_methods)).getChildAt(0).performClick();
        return loginResult();
    }
}
