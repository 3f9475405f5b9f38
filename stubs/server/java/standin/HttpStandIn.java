// Stand-in for the app's HTTP API: an HTTP proxy on 127.0.0.1 that answers every host itself (CONNECT is ended in TLS here).
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLSocket;

import com.google.gson.JsonElement;

/** Accepts proxy requests (absolute URIs and CONNECT tunnels) and direct ones, and answers them from the routes. */
final class HttpStandIn {
    private final ServerSocket server;
    private final Router router;
    private final Store store;
    private final CertAuthority ca;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });

    HttpStandIn(Router router, Store store, CertAuthority ca) throws IOException {
        this.router = router;
        this.store = store;
        this.ca = ca;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    int port() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            Request first = Request.read(in, null, store);
            if (first != null && "CONNECT".equals(first.method)) {
                int colon = first.host.lastIndexOf(':');
                String host = colon > 0 ? first.host.substring(0, colon) : first.host;
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket tls = (SSLSocket) ca.serverContext(host).getSocketFactory().createSocket(s, host, s.getPort(), true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                InputStream tin = new BufferedInputStream(tls.getInputStream());
                OutputStream tout = new BufferedOutputStream(tls.getOutputStream());
                for (Request r = Request.read(tin, host, store); r != null; r = Request.read(tin, host, store)) {
                    if (!answer(r, tout)) {
                        break;
                    }
                }
                tls.close();
                return;
            }
            for (Request r = first; r != null; r = Request.read(in, null, store)) {
                if (!answer(r, out)) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something unreadable: drop the connection
        }
    }

    /** Writes the answer to one request; false when the connection is to be closed after it. */
    private boolean answer(Request r, OutputStream out) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Router.Handler h = router.find(r.path);
            Object result;
            if (h != null) {
                result = h.handle(r);
            } else if (r.path.matches(".*\\.(png|jpg|jpeg|gif|webp)")) {
                result = placeholderPng(r.path);
            } else {
                System.err.println("[standin] no route for " + r.method + " " + r.host + r.path);
                status = 404;
                result = Router.fail(404, "no such endpoint in the stand-in: " + r.path);
            }
            if (result instanceof byte[]) {
                type = "image/png";
                body = (byte[]) result;
            } else if (result instanceof JsonElement) {
                // answers may hold the store's own rows, so they are written out under its lock
                synchronized (store) {
                    body = result.toString().getBytes(StandardCharsets.UTF_8);
                }
            } else {
                type = "text/plain; charset=utf-8";
                body = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = Router.fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        boolean close = "close".equalsIgnoreCase(r.headers.get("connection"))
                || "close".equalsIgnoreCase(r.headers.get("proxy-connection"));
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (!"HEAD".equals(r.method)) {
            out.write(body);
        }
        out.flush();
        return !close;
    }

    /** A small solid PNG whose colour follows the path, so different images look different. */
    static byte[] placeholderPng(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }
}
