/*
 * Each failure becomes a message on the pages, with the time of the last good load, and a
 * failed load is retried three times, 3 s apart.
 */
package com.lanrivik.tv_wms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.lanrivik.tv_wms.entity.MsgEvent;
import com.lanrivik.tv_wms.utils.IpHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ErrorTest extends AppTestBase {

    /**
     * Asks for the report again, as the settings screen does after a new address is stored.
     */
    private static void reload() throws InterruptedException {
        // PH_MAIN on the default EventBus asks the app for the report. settle then waits for that
        // request and its reply to be handled.
        MsgEvent refresh = new MsgEvent();
        refresh.SEND_DATA_TYPE = refresh.PH_MAIN;
        EventBus.getDefault().post(refresh);
        settle();
    }

    private void assertRankingPagesShow(String error, String lastRefresh) {
        // Positions 1 to 8 are every page after home, and each one must show the same message and
        // time.
        for (int position = 1; position <= 8; position++) {
            View page = page(position).getView();
            assertEquals(error, text(page, R.id.tv_error_tips));
            assertEquals("上次刷新时间：" + lastRefresh, text(page, R.id.tv_last_refresh_time));
        }
    }

    @Test
    public void eachFailureBecomesItsMessageWithTheLastRefreshTime() throws Exception {
        // The times are taken in whole seconds because the shown time has second precision. They
        // bracket the good start loads that the last refresh time must come from.
        long before = System.currentTimeMillis() / 1000;
        serveStartLoads(report());
        startApp();
        long after = System.currentTimeMillis() / 1000;

        // Each enqueued reply answers exactly one reload, and a Msg_code of 404 maps to its own
        // message.
        server.enqueue(reply("404", ""));
        reload();
        String shown = text(page(1).getView(), R.id.tv_last_refresh_time).replace("上次刷新时间：", "");
        // The shown time is parsed with the pattern it is displayed in. It must fall inside the
        // start window, so a failed load does not move it.
        long loaded = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(shown).getTime() / 1000;
        assertTrue(before <= loaded && loaded <= after);
        assertRankingPagesShow("没有找到接口文件~", shown);

        server.enqueue(reply("500", ""));
        reload();
        assertRankingPagesShow("服务器IIS故障请检查~", shown);

        // A body that is not JSON gives the parse message instead of a code-based one.
        server.enqueue(new MockResponse().setBody("<html>not json</html>"));
        reload();
        assertRankingPagesShow("数组解析错误", shown);

        // With the server shut down the request cannot connect, which gives the connection-lost
        // message.
        server.shutdown();
        reload();
        assertRankingPagesShow("您和服务器的连接中断了~", shown);
    }

    @Test
    public void aGoodLoadClearsTheMessageAndTheLastRefreshTimeFollowsTheLatestLoad() throws Exception {
        serveStartLoads(report());
        startApp();
        server.enqueue(reply("404", ""));
        reload();
        String first = text(page(1).getView(), R.id.tv_last_refresh_time);

        // The sleep is longer than a second, so the next load's time differs at second precision.
        // Times in yyyy-MM-dd HH:mm:ss order the same as strings, so compareTo can check which is
        // later.
        Thread.sleep(1100);
        server.enqueue(reply("0", report()));
        reload();
        // A good load hides both the message and the time on every ranking page.
        for (int position = 1; position <= 8; position++) {
            assertEquals(View.GONE, page(position).getView().findViewById(R.id.tv_error_tips).getVisibility());
            assertEquals(View.GONE, page(position).getView().findViewById(R.id.tv_last_refresh_time).getVisibility());
        }

        server.enqueue(reply("404", ""));
        reload();
        String second = text(page(1).getView(), R.id.tv_last_refresh_time);
        assertTrue(second.compareTo(first) > 0);
    }

    @Test
    public void aFailedLoadIsRetriedThreeTimesThreeSecondsApart() throws Exception {
        // Every request, retries included, gets a 500 reply.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return reply("500", "");
            }
        });
        serveAndStore(server);
        startApp();
        assertEquals(1, server.getRequestCount());

        // After 2.9 s there is still no retry, which shows the gap is at least 3 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        settle();
        assertEquals(1, server.getRequestCount());
        // Each further 3 s brings exactly one retry, so after three steps the count is 4.
        for (int retry = 1; retry <= 3; retry++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            settle();
            assertEquals(1 + retry, server.getRequestCount());
        }
        // Eleven more minutes bring no fourth retry, so the retries stop at three.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(11));
        settle();
        assertEquals(4, server.getRequestCount());

        // No page turned, so the wake lock's ten minutes ran out before the app is left.
        controller.pause().stop().destroy();
        // Setting this to null makes the @After stopApp skip a second teardown of the activity
        // already destroyed.
        controller = null;
    }

    @Test
    public void aSectionThatFailsToParseShowsOnItsPageAndTheHomePageToastsIt() throws Exception {
        // A string where a number is expected makes only the review section fail to parse.
        serveStartLoads(report().replace("\"num\":200", "\"num\":\"many\""));
        startApp();

        assertEquals("数据解析失败", text(page(1).getView(), R.id.tv_error_tips));
        assertEquals("数据解析失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Keeps only the message of events whose GET_DATA_TYPE is ALL, so other events on the bus are
     * ignored.
     */
    public static class ErrorListener {
        final List<String> errors = new ArrayList<>();

        @Subscribe
        public void onEvent(MsgEvent event) {
            if (event.GET_DATA_TYPE == event.ALL) {
                errors.add(event.msg);
            }
        }
    }

    @Test
    public void withoutNetworkTheDefaultAddressIsStoredAndNothingIsSent() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ErrorListener listener = new ErrorListener();
        EventBus.getDefault().register(listener);
        // The finally block unregisters even if start throws, so the listener does not stay on the
        // shared default EventBus for later tests.
        try {
            startApp();
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        assertEquals("http://203.0.113.10:7711", IpHelper.getHttp());
        assertEquals("203.0.113.10", IpHelper.getIp());
        assertEquals("7711", IpHelper.getDk());
        // No call is running on the client's dispatcher once the start has run.
        assertEquals(0, OkHttpUtils.getClient().dispatcher().runningCallsCount());
        // The list printed as a single-element list shows that exactly one ALL message, the
        // no-network one, was posted.
        assertEquals("[你的网络已经石沉大海~]", listener.errors.toString());
    }
}
