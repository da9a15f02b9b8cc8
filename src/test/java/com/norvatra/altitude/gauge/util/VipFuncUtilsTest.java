package com.norvatra.altitude.gauge.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvatra.altitude.gauge.api.ServerConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VipFuncUtilsTest {
    private String needVip;

    @Test
    public void firstUseIsFreeUnlessTheServerSaysNoVipIsNeeded() throws Exception {
        assertTrue(VipFuncUtils.canUseFunc("funcAltitude"));
        VipFuncUtils.countFuncUse("funcAltitude");
        assertFalse(VipFuncUtils.canUseFunc("funcAltitude"));
        assertTrue(VipFuncUtils.canUseFunc("LHomeFragment"));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/getSwitchConfig", exchange -> {
            byte[] body = ("{\"code\":200,\"msg\":\"ok\",\"data\":{\"if_need_vip\":" + needVip + "}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ServerConfig.pointAt("http://127.0.0.1:" + server.getAddress().getPort());
            needVip = "false";
            VipFuncUtils.fetchSwitchConfig();
            await(() -> VipFuncUtils.canUseFunc("funcAltitude"));
            assertTrue(VipFuncUtils.canUseFunc("funcAltitude"));

            needVip = "true";
            VipFuncUtils.fetchSwitchConfig();
            await(() -> !VipFuncUtils.canUseFunc("funcAltitude"));
            assertFalse(VipFuncUtils.canUseFunc("funcAltitude"));
        } finally {
            server.stop(0);
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
