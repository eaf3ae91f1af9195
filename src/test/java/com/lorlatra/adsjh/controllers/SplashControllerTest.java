/*
 * Tests DAUSplashController drawing into the splash layout's container, for platform 635 with a
 * stocked "splash" code id and for platform 102, whose picture a loopback HTTP server serves. It
 * checks the callback order, the "广告" label, click and skip handling, closing when time runs out,
 * the picture's width, the countdown text, and that the countdown's Timer thread ends once the
 * Activity finishes. @After closes the controller and stops any server.
 */
package com.lorlatra.adsjh.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.pdragon.game.R;
import com.qq.e.ads.nativ.NativeAD;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Set;

import javax.imageio.ImageIO;

public class SplashControllerTest extends AdTestBase {

    DAUSplashController controller;
    HttpServer server;

    @After
    public void stop() {
        controller.close();
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The container from splash_layout, which AdTestBase sets as the content view.
     */
    ViewGroup root() {
        return activity.findViewById(R.id.alimama_layout_iv);
    }

    void showSplash(DAUSplashConfig config) {
        controller = new DAUSplashController(config, activity, root(), listener);
        controller.show();
    }

    /** Platform 102 with its picture served from a loopback HTTP server. */
    void showGdtSplash(double showMaxTime) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 32x48 PNG is enough: only the picture's width is checked, not its pixels.
        ImageIO.write(new BufferedImage(32, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, read back below for the URL and position id.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        // Stocked ads stay for the process: each server gets its own position id.
        int port = server.getAddress().getPort();
        NativeAD.stockAd("gdt" + port, "http://127.0.0.1:" + port + "/ad.png");
        // adIdVals pairs an app id with this server's position id.
        DAUSplashConfig config = config(new DAUSplashConfig(), 30, plat(102, 1, 1, "1101,gdt" + port));
        // showMaxTime sets the countdown's starting text, checked in the gdt tests.
        config.skipBtn = 1;
        config.showMaxTime = showMaxTime;
        showSplash(config);
    }

    @Test
    public void ttSplashShowsWithLabelAndReportsClickSkipAndTimeOver() {
        TTAdManagerFactory.stockAd("splash");
        showSplash(config(new DAUSplashConfig(), 2, plat(635, 1, 1, APP_ID + ",splash")));
        waitFor("show", 1);
        assertEquals(Arrays.asList("success", "show"), events);
        assertNotNull(findByText(root(), "广告"));

        // The ad's view is the first child of the root's first child.
        click(((ViewGroup) root().getChildAt(0)).getChildAt(0));
        assertEquals(1, count("click"));
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        click(findByText(root(), "跳过"));
        assertEquals(1, count("close"));
        controller.close();

        // Cleared so the second splash's views are the only ones under root.
        root().removeAllViews();
        showSplash(config(new DAUSplashConfig(), 2, plat(635, 1, 1, APP_ID + ",splash")));
        waitFor("show", 2);
        // Not skipped this time: the splash is expected to close on its own within 3 s of looper
        // time.
        idle(3000);
        assertEquals(2, count("close"));
    }

    @Test
    public void gdtSplashDrawsPictureLogoAndSkipButtonAndReportsClickAndSkip() throws Exception {
        showGdtSplash(5);
        waitFor("show", 1);
        assertEquals(Arrays.asList("success", "show"), events);
        // The picture is expected to carry id 1 and span the screen width.
        View picture = root().findViewById(1);
        assertTrue(picture instanceof ImageView);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, picture.getLayoutParams().width);
        // showMaxTime 5 appears as countdown text "5" at first.
        assertNotNull(findByText(root(), "5"));

        click(picture);
        assertEquals(1, count("click"));
        click(findByText(root(), "跳过"));
        assertEquals(1, count("close"));
    }

    @Test
    public void gdtSkipCountdownClosesTheSplash() throws Exception {
        showGdtSplash(1);
        waitFor("show", 1);
        assertEquals(0, count("close"));
        // With showMaxTime 1, the countdown closes the splash and leaves "0" shown.
        waitFor("close", 1);
        assertNotNull(findByText(root(), "0"));
    }

    @Test
    public void gdtCountdownStopsWhenTheActivityFinishes() throws Exception {
        // Threads alive before the splash, so only the Timer threads it started are awaited.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        showGdtSplash(5);
        waitFor("show", 1);
        activity.finish();
        // java.util.Timer names its threads "Timer-" plus a number by default.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
    }
}
