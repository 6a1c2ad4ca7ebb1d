package com.quarinor.host;

import com.quarinor.library.util.ServerSetting;
import com.quarinor.server.CloudServer;

import org.junit.After;
import org.junit.Before;

/**
 * Tests whose app talks to the stand-in server: it runs on a free port and the setting points at it.
 * Each test gets a new server on the same port, as the app's HTTP clients outlive a test.
 */
public abstract class WithServer extends AppTest {
    private static int port;
    protected CloudServer server;

    @Before
    public void startServer() {
        server = CloudServer.start(port);
        port = server.port();
        System.setProperty(ServerSetting.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }
}
