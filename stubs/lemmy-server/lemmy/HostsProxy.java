/*
 * Part of the Lemmy stand-in server (test and start scope only, not part of the app): the other
 * hosts that the app names (lists.example, inbox-api.example, the image host i.imgur.com) and a peer instance (lemmy.example), on this machine. A loopback proxy
 * takes CONNECT for those hosts and tunnels it to the stand-in, which serves their paths under a
 * certificate that names them. use() makes it this JVM's HTTPS proxy through the standard
 * https.proxyHost / https.proxyPort settings (read by HttpsURLConnection and OkHttp), so the app's
 * code reaches them unchanged; localhost stays direct. Other hosts are refused.
 */
package lemmy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class HostsProxy {

    /** The image host whose pictures the push notifications show. */
    static final String IMAGE_HOST = "i.imgur.com";
    static final List<String> HOSTS = List.of("lists.example:443", "inbox-api.example:443", LemmyStore.PEER + ":443", IMAGE_HOST + ":443");

    private final ServerSocket socket;
    private final int target;

    private HostsProxy(int target) throws IOException {
        this.target = target;
        this.socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept);
    }

    /** Starts the proxy for the stand-in and sets it as this JVM's HTTPS proxy. */
    public static HostsProxy use(LemmyStandIn standIn) throws IOException {
        HostsProxy proxy = new HostsProxy(Integer.parseInt(standIn.host().substring(standIn.host().lastIndexOf(':') + 1)));
        System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(proxy.socket.getLocalPort()));
        return proxy;
    }

    public void close() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        socket.close();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                daemon(() -> tunnel(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (client) {
            String[] request = head(client.getInputStream()).split(" ");
            OutputStream out = client.getOutputStream();
            if (request.length < 2 || !request[0].equals("CONNECT") || !HOSTS.contains(request[1])) {
                out.write("HTTP/1.1 403 Forbidden\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), target)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                daemon(() -> pipe(server, client));
                pipe(client, server);
            }
        } catch (IOException ignored) {
        }
    }

    /** The request line; the headers up to the blank line are read and dropped. */
    private static String head(InputStream in) throws IOException {
        StringBuilder all = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            all.append((char) c);
            if (all.length() >= 4 && all.substring(all.length() - 4).equals("\r\n\r\n")) break;
        }
        return all.toString().split("\r\n", 2)[0];
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "hosts-proxy");
        t.setDaemon(true);
        t.start();
    }
}
