// Stand-in for the app's backend on this machine: starts the HTTP API (as a proxy) and the live-room socket, and points the app at them.
package standin;

import java.io.File;
import java.nio.file.Files;

import standin.routes.DiscoveryRoutes;
import standin.routes.RoomRoutes;
import standin.routes.MessagesRoutes;
import standin.routes.MineRoutes;
import standin.routes.StartRoutes;

/**
 * {@link #start()} starts both servers once per class loader and sets the app's proxy switch:
 * the system properties that android.net.Proxy and the JVM's clients read, the trust in the
 * stand-in's CA, and NineShowApplication.useSystemProxy (read by NSAsyncHttpClient and HttpRequestHelper).
 */
public final class StandInServer {
    /** Every part's endpoints; a part adds its Routes class here. */
    static final Router.Routes[] ROUTES = {
            new StartRoutes(),
            new DiscoveryRoutes(),
            new RoomRoutes(),
            new MessagesRoutes(),
            new MineRoutes(),
            new standin.routes.HallRoutes(),
            new standin.routes.PayRoutes(),
            new standin.routes.ReaderRoutes(),
            new standin.routes.ServiceRoutes(),
            new standin.routes.PkRoutes(),
    };

    private static StandInServer running;

    public final int httpPort;
    public final int roomPort;
    public final Store store;
    public final RoomSocketStandIn rooms;

    private StandInServer(File data) throws Exception {
        store = new Store(data);
        Router router = new Router();
        for (Router.Routes r : ROUTES) {
            r.register(router);
        }
        CertAuthority ca = new CertAuthority();
        HttpStandIn http = new HttpStandIn(router, store, ca);
        rooms = new RoomSocketStandIn(store);
        httpPort = http.port();
        roomPort = rooms.port();
        ca.installTrust(Files.createTempDirectory("standin").toFile());
    }

    /** Starts the stand-in (once) and points the app's HTTP clients at it; returns the running one. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            running = new StandInServer(new File(System.getProperty("standin.data", "stubs/server/data")));
        }
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(running.httpPort));
        }
        useSystemProxy();
        return running;
    }

    /** The running stand-in, or null before start(). */
    public static synchronized StandInServer get() {
        return running;
    }

    /** The address the room socket answers on, as the room API hands it out (g_ip, g_port). */
    public String roomHost() {
        return "127.0.0.1";
    }

    // NineShowApplication.useSystemProxy = true, by name while that class is still left out of the build
    private static void useSystemProxy() {
        try {
            Class.forName("com.ixvavel.sixninexiu.application.NineShowApplication").getField("useSystemProxy").setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // not built yet
        }
    }
}
