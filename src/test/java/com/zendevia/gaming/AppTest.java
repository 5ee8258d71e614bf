package com.zendevia.gaming;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zendevia.gaming.activity.MainActivity;
import com.zendevia.gaming.activity.login.LoginActivity;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.net.BaseHttpUtil;
import com.zendevia.gaming.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Base of the screen tests: a fresh stand-in server for each test, and the steps a user takes
 * (start a screen, type, click, wait for the server, follow to the next screen).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.start();
        System.setProperty("gaming.server.url", server.url());
    }

    /** Requests still under way would hold the next test's requests back (5 per host). */
    @After
    public void stopServer() {
        BaseHttpUtil.getInstance().cancelAllRequest();
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; last toast " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until no request is under way and their answers have been handled. */
    public static void awaitNetwork() {
        try {
            Field client = BaseHttpUtil.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(BaseHttpUtil.getInstance())).dispatcher();
            await(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a step whose requests find no server (connection refused) and waits for them to fail. */
    public void refused(Runnable step) throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("gaming.server.url", "http://127.0.0.1:" + closed.getLocalPort() + "/x");
        }
        step.run();
        System.setProperty("gaming.server.url", server.url());
        awaitNetwork();
    }

    /**
     * Page 2 fails once (no connection); after a frame lays the list out again, the next scroll
     * asks for page 2 again and its answer is handled.
     */
    public void loadMoreAfterAFailure(RecyclerView list) throws IOException {
        refused(() -> list.scrollBy(0, 100000));
        list.scrollBy(0, -100000);
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.scrollBy(0, 100000);
        awaitNetwork();
    }

    /** Waits until a toast with this text shows. */
    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** Waits until the activity starts another screen, then opens that screen as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return start(cls, next(from, cls));
    }

    /** Waits until the activity starts another screen and checks which one. */
    public static Intent next(Activity from, Class<? extends Activity> cls) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!cls.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("opened " + next[0].getComponent().getClassName());
        }
        return next[0];
    }

    /** Logs in through the login screen, as a user does; the main screen is then due. */
    public static LoginActivity login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(root(login), R.id.et_phone, phone);
        type(root(login), R.id.et_password, password);
        click(root(login), R.id.tv_login);
        next(login, MainActivity.class);
        return login;
    }

    public static void type(View root, int id, String text) {
        EditText et = root.findViewById(id);
        assertNotNull(et);
        et.setText(text);
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
