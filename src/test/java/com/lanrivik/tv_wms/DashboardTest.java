/*
 * The report is asked for, turned into pages, shown, and asked for again.
 */
package com.lanrivik.tv_wms;

import android.app.ProgressDialog;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrivik.tv_wms.fragment.BuHuoFragment;
import com.lanrivik.tv_wms.fragment.FuHeFragment;
import com.lanrivik.tv_wms.fragment.HomeFragment;
import com.lanrivik.tv_wms.fragment.JXQFragment;
import com.lanrivik.tv_wms.fragment.JianHuoFragment;
import com.lanrivik.tv_wms.fragment.ShangJiaFragment;
import com.lanrivik.tv_wms.fragment.ShouHuoFragment;
import com.lanrivik.tv_wms.fragment.WwchRwFragment;
import com.lanrivik.tv_wms.fragment.YanShouFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PieChartView;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestBase {

    /**
     * The dispatcher reads this field on every request, so a test can change the text partway
     * through and the next load serves the new report.
     */
    private String served = report();

    @Before
    public void serveReport() throws Exception {
        // A dispatcher, unlike a queue, answers every request however many reloads the page cycle
        // causes, so a long run never meets an empty queue.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return reply("0", served);
            }
        });
        // The address is stored before startApp, so the app's first load already goes to this
        // server.
        serveAndStore(server);
    }

    @Test
    public void startAsksForTheReportAndBuildsOnePagePerSection() throws Exception {
        startApp();

        // takeRequest returns the earliest request. The param header holds URL-encoded JSON, so it
        // is decoded before it is compared.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/jk/jxkb.ashx", request.getPath());
        assertEquals("{\"type\":\"主页\"}", URLDecoder.decode(request.getHeader("param"), "UTF-8"));
        // startApp has already settled, so this checks that a progress dialog was the latest
        // dialog shown and that a wake lock is still held afterwards.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The order of this array is the expected page order, with home at 0 and the near-expiry
        // page at 8. page(i) finds each fragment by the tag that FragmentPagerAdapter gives the
        // fragments it creates.
        Class<?>[] pages = {HomeFragment.class, FuHeFragment.class, BuHuoFragment.class, JianHuoFragment.class,
                ShangJiaFragment.class, ShouHuoFragment.class, YanShouFragment.class, WwchRwFragment.class, JXQFragment.class};
        assertEquals(pages.length, activity.vpMain.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], page(i).getClass());
        }
    }

    @Test
    public void homePageShowsCompanyCountsTotalsAndChartsThenTurnsToPageOne() throws Exception {
        startApp();
        View home = page(0).getView();

        assertEquals("东区仓库", text(home, R.id.tv_main_gs));
        // These ids are paired by index with the counts below, so both arrays must keep the same
        // order.
        int[] ids = {R.id.tv_dd_ydd_num, R.id.tv_dd_wdd_num, R.id.tv_dd_ydd_kh_num, R.id.tv_dd_wdd_kh_num,
                R.id.tv_ck_wjz_num, R.id.tv_ck_yjz_num, R.id.tv_ck_wjz_kh_num, R.id.tv_ck_yjz_kh_num};
        String[] counts = {"12", "8", "3", "2", "20", "30", "5", "6"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(counts[i], text(home, ids[i]));
        }
        // Each total is shown with one decimal place, so whole amounts appear as, for example,
        // 350.0.
        assertEquals("今日复核汇总：350.0", text(home, R.id.tv_fh_hz));
        assertEquals("今日补货汇总：70.0", text(home, R.id.tv_bh_hz));
        assertEquals("今日拣货汇总：180.0", text(home, R.id.tv_jh_hz));
        assertEquals("今日上架核汇总：20.0", text(home, R.id.tv_sj_hz));
        // The first order slice carries the first count, 12, as a float.
        assertEquals(12f, ((PieChartView) home.findViewById(R.id.pie_dd)).getPieChartData().getValues().get(0).getValue(), 0);

        ColumnChartData chart = ((ColumnChartView) home.findViewById(R.id.chart_fh)).getColumnChartData();
        List<Column> columns = chart.getColumns();
        List<AxisValue> labels = chart.getAxisXBottom().getValues();
        // The chart always has seven columns. The three ranked rows come first, and the rest are
        // filled with fixed placeholder labels and zero values.
        String[] names = {"张三", "李四", "王五", "第四名", "第五名", "第六名", "第七名"};
        float[] values = {200, 100, 50, 0, 0, 0, 0};
        assertEquals(7, columns.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(names[i], new String(labels.get(i).getLabelAsChars()));
            assertEquals(values[i], columns.get(i).getValues().get(0).getValue(), 0);
        }

        // The countdown starts at 5. Moving the main looper's clock 6 s forward must turn the
        // pager from home to page 1.
        assertEquals("5", text(home, R.id.tv_main_time));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, activity.vpMain.getCurrentItem());
    }

    @Test
    public void rankingPageShowsRowsWithBarsInProportionToTheFirst() throws Exception {
        startApp();
        View ranking = page(1).getView();

        // Page 1 is the review ranking, and its header column is headed with the reviewer label.
        assertEquals("复核排行榜", text(ranking, R.id.tv_details_title));
        assertEquals("复核人", text(ranking, R.id.tv_details_name));
        RecyclerView rows = ranking.findViewById(R.id.rv_details);
        String[] names = {"张三", "李四", "王五"};
        String[] nums = {"200", "100", "50"};
        // Each bar's width is scaled against the first row: 383 for 200, then 383 × 100 / 200 =
        // 191.5 shown as 191, and 383 × 50 / 200 = 95.75 shown as 95. So the fraction is dropped,
        // not rounded.
        int[] widths = {383, 191, 95};
        // getChildCount counts only the rows laid out, so this also checks that all three rows
        // fit.
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            assertEquals(names[i], text(row, R.id.tv_details_name));
            assertEquals(nums[i], text(row, R.id.tv_details_num));
            assertEquals(widths[i], row.findViewById(R.id.tv_column).getLayoutParams().width);
        }
    }

    @Test
    public void nearExpiryPageShowsNameOverBatchAndExpiry() throws Exception {
        startApp();
        View expiry = page(8).getView();

        assertEquals("近效期提醒", text(expiry, R.id.tv_details_title));
        RecyclerView rows = expiry.findViewById(R.id.rv_details);
        assertEquals(2, rows.getChildCount());
        assertEquals("阿莫西林", text(rows.getChildAt(0), R.id.tv_details_name));
        // The number cell holds the batch and the expiry on two lines, batch first.
        assertEquals("B2301\n2027-01-31", text(rows.getChildAt(0), R.id.tv_details_num));
        assertEquals("B2302\n2027-02-15", text(rows.getChildAt(1), R.id.tv_details_num));
    }

    /**
     * Lets the pages turn a second at a time; true once the given last page has been shown and
     * home is back.
     */
    private boolean turnPastLastPage(int last) throws InterruptedException {
        // lastShown keeps its true value through |=, so reaching the last page once is enough. The
        // loop stops as soon as home comes back after that, or after 200 simulated seconds.
        boolean lastShown = false;
        for (int second = 0; second < 200 && !(lastShown && activity.vpMain.getCurrentItem() == 0); second++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            // settle after each second lets any reload started by the wrap finish before the
            // current page is read.
            settle();
            lastShown |= activity.vpMain.getCurrentItem() == last;
        }
        // This is false when 200 seconds pass without the last page being followed by home.
        return lastShown && activity.vpMain.getCurrentItem() == 0;
    }

    @Test
    public void lastPageWrapsToHomeAndTheNewReportReplacesTheData() throws Exception {
        startApp();
        RecyclerView fhRows = page(1).getView().findViewById(R.id.rv_details);
        // Only the served text changes, so the reload after the wrap is the only load that sees
        // the new name, the 400 and the first order count of 2.
        served = served.replace("东区仓库", "西区仓库").replace("\"张三\",\"num\":200", "\"张三\",\"num\":400")
                .replace("\"djsh\":\"12\"", "\"djsh\":\"2\"");

        assertTrue(turnPastLastPage(8));
        // Three requests means the two loads at start plus exactly one after the wrap.
        assertEquals(3, server.getRequestCount());

        View home = page(0).getView();
        assertEquals("西区仓库", text(home, R.id.tv_main_gs));
        // The top of the chart's maximum viewport follows the largest column, now 400.
        assertEquals(400, ((ColumnChartView) home.findViewById(R.id.chart_fh)).getMaximumViewport().top, 0);
        // 50 degrees into the order pie lies in the first slice only when the slices follow the
        // new total of 2 + 8.
        PieChartView pie = home.findViewById(R.id.pie_dd);
        // The probe lies at 0.4 of the oval's width from its centre, inside the 0.5 that is its
        // radius, and its angle is offset by the chart's rotation.
        RectF circle = pie.getCircleOval();
        double angle = Math.toRadians(pie.getChartRotation() + 50);
        float radius = circle.width() * 0.4f;
        pie.getChartRenderer().checkTouch(circle.centerX() + radius * (float) Math.cos(angle),
                circle.centerY() + radius * (float) Math.sin(angle));
        assertEquals(0, pie.getChartRenderer().getSelectedValue().getFirstIndex());

        // The page fragment and its list survive the reload, and the new number appears in the
        // existing first row.
        assertSame(fhRows, page(1).getView().findViewById(R.id.rv_details));
        assertEquals("400", text(fhRows.getChildAt(0), R.id.tv_details_num));
    }

    @Test
    public void aSectionBeforeTheOrderAndWarehouseKeysIsTheLastPage() throws Exception {
        String[] sections = report().split("\n");
        served = sections[0] + sections[3] + sections[1] + sections[2].replaceFirst(",$", "}");
        startApp();
        // With this order only two pages are built, so the wrap to home comes after page 1 and
        // gives the third request.
        assertEquals(2, activity.vpMain.getAdapter().getCount());

        assertTrue(turnPastLastPage(1));
        assertEquals(3, server.getRequestCount());
    }
}
