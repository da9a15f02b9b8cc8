package com.norvatra.altitude.gauge.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VipFuncUtilsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstUseIsFreeUnlessTheServerSaysNoVipIsNeeded() throws Exception {
        // Counting is kept per key: after funcAltitude is used once, it is refused, while
        // LHomeFragment, never counted, is still allowed.
        assertTrue(VipFuncUtils.canUseFunc("funcAltitude"));
        VipFuncUtils.countFuncUse("funcAltitude");
        assertFalse(VipFuncUtils.canUseFunc("funcAltitude"));
        assertTrue(VipFuncUtils.canUseFunc("LHomeFragment"));

        // The stand-in server always needs VIP; a config freeing the functions comes from a server of this test's own.
        HttpServer free = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port, and any request on this path gets the same
        // config with if_need_vip false.
        free.createContext("/api/getSwitchConfig", exchange -> {
            byte[] body = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"if_need_vip\":false}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        free.start();
        try {
            ServerConfig.pointAt("http://127.0.0.1:" + free.getAddress().getPort());
            // The fetch finishes on another thread, so the result is awaited before it is
            // asserted.
            VipFuncUtils.fetchSwitchConfig();
            await(() -> VipFuncUtils.canUseFunc("funcAltitude"));
            assertTrue(VipFuncUtils.canUseFunc("funcAltitude"));
        } finally {
            free.stop(0);
        }

        ServerConfig.pointAt(server.getBaseUrl());
        VipFuncUtils.fetchSwitchConfig();
        await(() -> !VipFuncUtils.canUseFunc("funcAltitude"));
        assertFalse(VipFuncUtils.canUseFunc("funcAltitude"));
    }

    /**
     * Polls for up to 250 rounds of a 20 ms sleep and a main-looper idle (about 5 s). It does not
     * assert, so every caller checks the condition itself afterward; WeatherLoaderTest reuses it.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
