/*
 * Runs the real MainActivity, started from the launcher intent, against a MockWebServer whose
 * address is stored through IpHelper beforehand, and lets OkHttp's replies reach the main looper.
 */
package com.lanrivik.tv_wms;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lanrivik.tv_wms.activity.MainActivity;
import com.lanrivik.tv_wms.utils.AppManager;
import com.lanrivik.tv_wms.utils.IpHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Scanner;

import okhttp3.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public abstract class AppTestBase {

    protected final MockWebServer server = new MockWebServer();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected static String report() {
        InputStream in = AppTestBase.class.getResourceAsStream("/report.json");
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    protected static MockResponse reply(String code, String info) {
        return new MockResponse().setBody("{\"Msg_code\":\"" + code + "\",\"Msg_info\":[" + info + "]}");
    }

    /**
     * Starts the server on loopback and stores its address as the settings screen would.
     */
    protected static void serveAndStore(MockWebServer server) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppManager.context = RuntimeEnvironment.getApplication();
        IpHelper.saveHttp("http://127.0.0.1:" + server.getPort());
        IpHelper.save("127.0.0.1", String.valueOf(server.getPort()));
    }

    /**
     * Serves the two loads the app asks for at start: its first, and the one that its first
     * result sends.
     */
    protected void serveStartLoads(String report) throws IOException {
        serveAndStore(server);
        server.enqueue(reply("0", report));
        server.enqueue(reply("0", report));
    }

    protected void startApp() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        settle();
    }

    /**
     * Runs the main looper until no request is in flight and every reply has been handled.
     */
    protected static void settle() throws InterruptedException {
        Dispatcher dispatcher = OkHttpUtils.getClient().dispatcher();
        boolean busy;
        do {
            busy = dispatcher.runningCallsCount() > 0;
            if (busy) {
                Thread.sleep(10);
            }
            shadowOf(getMainLooper()).idle();
        } while (busy || dispatcher.runningCallsCount() > 0);
    }

    protected Fragment page(int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + position);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @After
    public void stopApp() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.shutdown();
    }
}
