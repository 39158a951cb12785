/*
 * The start: stands in for the TV box that hosts the app, under Robolectric. It starts
 * WarehouseServer on a free loopback port with the report it is given, stores that address through
 * the app's own setting (IpHelper), starts MainActivity from the launcher intent on a TV-sized
 * screen and runs the main looper in real time for the seconds it is given. A second after the
 * pager shows another page, it prints that page's visible text and writes a PNG of the screen
 * under target/screens/.
 *     mvn -B test -Dtest=DashboardHost -Dseconds=100 -Dreport=stubs/start/report.json
 */

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrivik.tv_wms.activity.MainActivity;
import com.lanrivik.tv_wms.utils.AppManager;
import com.lanrivik.tv_wms.utils.IpHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DashboardHost {

    @Test
    public void run() throws Exception {
        HttpServer server = WarehouseServer.start(0, Paths.get(System.getProperty("report", "stubs/start/report.json")));
        String port = String.valueOf(server.getAddress().getPort());
        AppManager.context = RuntimeEnvironment.getApplication();
        IpHelper.saveHttp("http://127.0.0.1:" + port);
        IpHelper.save("127.0.0.1", port);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        File screens = new File("target/screens");
        screens.mkdirs();

        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("seconds", "100"));
        int shown = -1;
        int shots = 0;
        long shownAt = System.currentTimeMillis();
        boolean written = true;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            int current = activity.vpMain.getCurrentItem();
            if (current != shown) {
                shown = current;
                shownAt = System.currentTimeMillis();
                written = false;
            } else if (!written && System.currentTimeMillis() - shownAt >= 1000) {
                written = true;
                shots++;
                View page = activity.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + activity.vpMain.getId() + ":" + current).getView();
                StringBuilder text = new StringBuilder();
                collectText(page, text);
                System.out.println("== page " + current + text);
                File png = new File(screens, String.format("%02d-page-%d.png", shots, current));
                View screen = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        controller.pause().stop().destroy();
        server.stop(0);
    }

    private static void collectText(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            text.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
