/*
 * The hidden way into the settings screen, and the screen that stores a new server address.
 */
package com.lanrivik.tv_wms;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lanrivik.tv_wms.activity.IpSettingActivity;
import com.lanrivik.tv_wms.utils.IpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IpSettingTest extends AppTestBase {

    /**
     * The field ids are in the order type() fills them: four octets, then the port.
     */
    private static final int[] FIELDS = {R.id.ed_1, R.id.ed_2, R.id.ed_3, R.id.ed_4, R.id.ed_dk};

    private IpSettingActivity settings;

    @Before
    public void serveReport() throws Exception {
        // Each test starts the app, so the two start loads are queued before every test.
        serveStartLoads(report());
    }

    /**
     * Presses are spaced by real sleeps, not looper time, and the test's 600 ms pause is what
     * breaks a run of presses.
     */
    private void pressHidden(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            activity.findViewById(R.id.tv_setting_ip).performClick();
        }
    }

    /**
     * This removes the start it returns, so each check sees only what happened since the last
     * call.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private EditText field(int id) {
        return settings.findViewById(id);
    }

    private void openSettings() throws InterruptedException {
        startApp();
        // The settings screen is built directly, not through the hidden gesture, after the app has
        // stored the server's address.
        ActivityController<IpSettingActivity> controller = Robolectric.buildActivity(IpSettingActivity.class).setup();
        settings = controller.get();
    }

    private void type(String... parts) {
        for (int i = 0; i < parts.length; i++) {
            field(FIELDS[i]).setText(parts[i]);
        }
    }

    @Test
    public void fiveQuickPressesOrDpadDownsOpenSettings() throws Exception {
        startApp();

        // Four presses open nothing. After the 600 ms pause a single press still opens nothing,
        // and four more make five quick presses, which open settings.
        pressHidden(4);
        assertNull(nextStarted());
        Thread.sleep(600);
        pressHidden(1);
        assertNull(nextStarted());
        pressHidden(4);
        assertEquals(IpSettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Each DPAD_DOWN is sent as a down and an up, five times in a row.
        for (int i = 0; i < 5; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        }
        assertEquals(IpSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aConfirmedAddressIsStoredAndTheNextReportComesFromIt() throws Exception {
        openSettings();
        String port = String.valueOf(server.getPort());
        // The fields show the stored address split into octets, with the port taken from the
        // running server.
        String[] shown = {"127", "0", "0", "1", port};
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(shown[i], field(FIELDS[i]).getText().toString());
            assertFalse(field(FIELDS[i]).isEnabled());
        }
        // Until update is pressed, every field and the confirm button stay disabled.
        assertFalse(settings.findViewById(R.id.btn_sure).isEnabled());

        settings.findViewById(R.id.btn_update).performClick();
        assertTrue(field(R.id.ed_1).isEnabled());
        settings.findViewById(R.id.btn_clear).performClick();
        assertEquals("", field(R.id.ed_4).getText().toString());

        // A second server on a new port shows that the next report goes to the newly stored
        // address.
        MockWebServer second = new MockWebServer();
        second.start(InetAddress.getByName("127.0.0.1"), 0);
        second.enqueue(reply("0", report()));
        String newPort = String.valueOf(second.getPort());
        type("127", "0", "0", "1", newPort);
        // Confirming stores the address and locks the fields again, hides clear and shows the
        // success toast. It also triggers one report request to the second server.
        settings.findViewById(R.id.btn_sure).performClick();
        settle();

        assertEquals("http://127.0.0.1:" + newPort, IpHelper.getHttp());
        assertEquals("127.0.0.1", IpHelper.getIp());
        assertEquals(newPort, IpHelper.getDk());
        assertFalse(field(R.id.ed_dk).isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.btn_clear).getVisibility());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, second.getRequestCount());
        second.shutdown();

        // This reply answers the reload that follows switching back to the first port.
        server.enqueue(reply("0", report()));
        settings.findViewById(R.id.btn_update).performClick();
        type("127", "0", "0", "1", port);
        // Enter on the port field confirms the same way the confirm button does.
        field(R.id.ed_dk).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
        assertEquals("http://127.0.0.1:" + port, IpHelper.getHttp());
        // The count is three: the two loads at start plus this reload. The second server took the
        // reload in between.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void anEmptyOctetOrPortIsRefusedAndOctetsCapAt255() throws Exception {
        openSettings();
        settings.findViewById(R.id.btn_update).performClick();

        // An empty port is refused with the invalid-address toast, and the stored address stays
        // the first server's.
        type("1", "2", "3", "4", "");
        settings.findViewById(R.id.btn_sure).performClick();
        assertEquals("IP地址无效", ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1:" + server.getPort(), IpHelper.getHttp());
        // An empty octet is refused as well, and the stored address again stays unchanged.
        type("1", "", "3", "4", "80");
        settings.findViewById(R.id.btn_sure).performClick();
        assertEquals("http://127.0.0.1:" + server.getPort(), IpHelper.getHttp());

        field(R.id.ed_1).requestFocus();
        // A value over 255 is capped to 255, and focus moves on to the next octet.
        field(R.id.ed_1).setText("300");
        assertEquals("255", field(R.id.ed_1).getText().toString());
        assertTrue(field(R.id.ed_2).isFocused());
        // The second field is empty after the last type() call, so DEL there moves focus back to
        // the first field.
        field(R.id.ed_2).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(field(R.id.ed_1).isFocused());
    }

    @Test
    public void checkIpTakesOnlyFourNumbersUpTo255() {
        // Each octet may be 0 to 255 with up to three digits, and there must be exactly four of
        // them.
        for (String valid : new String[]{"0.0.0.0", "192.168.1.20", "255.255.255.255", "10.0.0.1"}) {
            assertTrue(valid, IpHelper.checkIP(valid));
        }
        // String.matches must match the whole string, so a trailing space or a leading minus
        // fails, as do empty, missing and extra octets.
        for (String invalid : new String[]{"", "1..3.4", "256.1.1.1", "1.2.3", "1.2.3.4.5", "a.b.c.d", "1.2.3.4 ", "-1.2.3.4"}) {
            assertFalse(invalid, IpHelper.checkIP(invalid));
        }
    }
}
