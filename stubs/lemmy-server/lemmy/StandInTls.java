/*
 * Part of the Lemmy stand-in server (test and start scope only, not part of the app): the
 * self-signed certificate for localhost / 127.0.0.1 (and the hosts of HostsProxy) that the stand-in serves, made with the JDK's
 * keytool at first use, and the trust for it in this JVM (JDK default trust store, default
 * SSLContext and HttpsURLConnection), so the app's own Volley and OkHttp clients accept it.
 * The key store lives in -Dlemmy.standin.keystore when set (so another JVM can share it), else
 * in a temporary file.
 */
package lemmy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInTls {

    private static final String PASSWORD = "standin";
    private static final String ALIAS = "lemmy-stand-in";
    private static Path keystore;

    private StandInTls() {
    }

    /** The PKCS12 key store holding the key pair, made on first call. */
    public static synchronized Path keystoreFile() throws Exception {
        if (keystore != null) return keystore;
        String configured = System.getProperty("lemmy.standin.keystore");
        Path file = configured != null ? Paths.get(configured) : Files.createTempDirectory("lemmy-standin").resolve("standin.p12");
        if (!Files.exists(file)) {
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1,dns:lists.example,dns:inbox-api.example,dns:lemmy.example,dns:i.imgur.com",
                    "-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes());
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) throw new IllegalStateException("keytool failed: " + output);
        }
        keystore = file;
        return file;
    }

    private static KeyStore load(Path file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file.toFile())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }

    static SSLContext serverContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(keystoreFile()), PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * Trusts the stand-in's certificate, next to the JDK's own CAs, in this JVM: as the default
     * trust store (read by clients built later, such as OkHttp's), the default SSLContext and
     * HttpsURLConnection's default socket factory (Volley's HurlStack).
     */
    public static synchronized void trustInThisJvm() throws Exception {
        Certificate cert = load(keystoreFile()).getCertificate(ALIAS);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        File cacerts = Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts").toFile();
        if (cacerts.isFile()) {
            KeyStore jdk = KeyStore.getInstance(cacerts, "changeit".toCharArray());
            for (String alias : Collections.list(jdk.aliases())) {
                if (jdk.isCertificateEntry(alias)) trust.setCertificateEntry(alias, jdk.getCertificate(alias));
            }
        }
        trust.setCertificateEntry(ALIAS, cert);
        Path trustFile = keystoreFile().resolveSibling(keystoreFile().getFileName() + ".trust.p12");
        try (OutputStream out = new FileOutputStream(trustFile.toFile())) {
            trust.store(out, PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }
}
