package com.quarinor.host;

import com.quarinor.library.util.ServerSetting;
import com.quarinor.server.CloudServer;

import org.junit.After;
import org.junit.Before;

/** Tests whose app talks to the stand-in server: it runs on a free port and the setting points at it. */
public abstract class WithServer extends AppTest {
    protected CloudServer server;

    @Before
    public void startServer() {
        server = CloudServer.start();
        System.setProperty(ServerSetting.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }
}
