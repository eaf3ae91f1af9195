/*
 * Drives the example end to end on a JVM. A blank 64×96 PNG is served over loopback HTTP, the four
 * code ids are stocked, the Activity is set up, and its main looper is stepped. Then the Activity
 * is destroyed and the server stopped.
 */
package com.lorlatra.adsjh.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.qq.e.ads.nativ.NativeAD;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * The host's part: starts ExampleActivity under Robolectric, stocks the ad stand-ins (the ad
 * servers' part), serves the 102 picture on loopback and runs the main looper on for 10 s.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which the URL below reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/splash.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        NativeAD.stockAd("splash102", "http://127.0.0.1:" + server.getAddress().getPort() + "/splash.png");
        TTAdManagerFactory.stockAd("banner635");
        TTAdManagerFactory.stockAd("inters635");
        TTAdManagerFactory.stockAd("video635");

        // setup takes the Activity through create, start and resume, so onCreate starts all four
        // ads here.
        ActivityController<ExampleActivity> game = Robolectric.buildActivity(ExampleActivity.class).setup();
        // 500 turns of 10 ms real sleep plus 20 ms of looper time come to about 5 s of wall clock
        // and 10 000 ms on the looper. The sleeps let the executor threads and the server post
        // their results.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // destroy runs onDestroy and closes the controllers while the server can still answer.
        game.pause().stop().destroy();
        server.stop(0);
    }
}
