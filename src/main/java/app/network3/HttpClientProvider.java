/*
 * Keeps shared OkHttp clients in static fields. The default client is built lazily on its first
 * getDefaultClient call, while the no-redirect, user-agent, follow-redirect and manifest clients
 * are built only by initClients, so their getters return null until it has run. Every client uses
 * the same protocol list and, when the doh setting is on at build time, resolves names through DNS
 * over HTTPS, falling back to the system resolver if that cannot be set up.
 */
package app.network3;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.util2.LogUtils;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.dnsoverhttps.DnsOverHttps;

import org.apache.commons.lang3.StringUtils;

public abstract class HttpClientProvider {
    /**
     * Preference order is HTTP/3, HTTP/2, HTTP/1.1; OkHttp requires HTTP/1.1 in a list like this,
     * so the builders would throw if it were removed.
     */
    final static ArrayList protocols;

    static {
        protocols = new ArrayList<>(Arrays.asList(Protocol.HTTP_3, Protocol.HTTP_2, Protocol.HTTP_1_1));
    }


    static OkHttpClient defaultClient;
    static OkHttpClient noRedirectClient;
    static OkHttpClient userAgentClient;
    static OkHttpClient followRedirectClient;
    static OkHttpClient manifestClient;

    public static OkHttpClient getDefaultClient() {
        if (defaultClient == null) {

            // The default client has only a 2-second connect timeout and no cache; its interceptor
            // logs each URL, sets the User-Agent and, for URLs with the fixed API host prefix,
            // adds one more header.
            OkHttpClient.Builder defaultClientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.SECONDS)
                    .protocols(protocols)
                    .cache(null)
                    .addInterceptor(chain -> {
                        LogUtils.logDebug("LOADING URL: " + chain.request().url());
                        Request originalRequest = chain.request();
                        // header replaces any value already set for that name instead of adding a
                        // second one.
                        Request.Builder builder = originalRequest
                                .newBuilder()
                                .header("User-Agent", "Sync");
                        if (StringUtils.startsWith(originalRequest.url().toString(), "https://api.service-host.example")) {
                            builder.header("Sync", "Sync");
                        }

                        return chain.proceed(builder.build());
                    });
            // The setting is read once when the client is built; changing it later does not affect
            // a client already created.
            if (SettingsSingleton.getSettings().doh) {
                Dns dns = createDohDns(defaultClientBuilder);
                if (dns != null) {
                    defaultClientBuilder = defaultClientBuilder.dns(dns);
                }
            }

            defaultClient = defaultClientBuilder.build();
        }
        return defaultClient;
    }


    public static synchronized OkHttpClient getNoRedirectClient() {
        // Null until initClients has built it.
        return noRedirectClient;
    }

    public static synchronized OkHttpClient getManifestClient() {
        return manifestClient;
    }

    public static synchronized OkHttpClient getUserAgentClient() {
        return userAgentClient;
    }


    public static synchronized OkHttpClient getFollowRedirectClient() {
        return followRedirectClient;
    }

    /**
     * The resolver's own lookups go through a client built from the caller's builder as it stands,
     * before the DoH resolver is attached. The fixed bootstrap addresses let it reach the DNS
     * server without ordinary DNS. Any failure returns null, and every caller then keeps the
     * system resolver.
     */
    public static Dns createDohDns(OkHttpClient.Builder client) {
        try {
            ArrayList dnsBootstrap = new ArrayList();
            dnsBootstrap.add(InetAddress.getByName("8.8.4.4"));
            dnsBootstrap.add(InetAddress.getByName("8.8.8.8"));

            return new DnsOverHttps.Builder()
                    .client(client.build())
                    .url(HttpUrl.get("https://dns.google/dns-query"))
                    .bootstrapDnsHosts(dnsBootstrap)
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each client is built independently from current settings; calling this again replaces all
     * four instances.
     */
    public static void initClients() {
        initNoRedirectClient();
        initUserAgentClient();
        initFollowRedirectClient();
        initManifestClient();
    }

    private static void initNoRedirectClient() {
        // No retries, no HTTP or HTTPS redirects, and 10-second connect, read and write timeouts,
        // so a redirect comes back as the response itself.
        OkHttpClient.Builder noRedirectClientBuilder = new OkHttpClient.Builder()
                .fastFallback(true)
                .protocols(protocols)
                .cache(null)
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .followSslRedirects(false)
                .followRedirects(false);
        if (SettingsSingleton.getSettings().doh) {
            Dns dns = createDohDns(noRedirectClientBuilder);
            if (dns != null) {
                noRedirectClientBuilder = noRedirectClientBuilder.dns(dns);
            }
        }

        noRedirectClient = noRedirectClientBuilder
                .build();
    }



    private static void initManifestClient() {
        OkHttpClient.Builder manifestClientBuilder = new OkHttpClient.Builder()
                .fastFallback(true)
                .protocols(protocols)
                .cache(new Cache(new File(LemmyApplication.getAppContext().getExternalCacheDir(), "manifestCache"), 10 * 1024 * 1024))
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .followSslRedirects(true)
                .followRedirects(true);
        if (SettingsSingleton.getSettings().doh) {
            Dns dns = createDohDns(manifestClientBuilder);
            if (dns != null) {
                manifestClientBuilder = manifestClientBuilder.dns(dns);
            }
        }

        manifestClient = manifestClientBuilder
                .build();
    }

    private static void initUserAgentClient() {
        OkHttpClient.Builder userAgentClientBuilder =
                new OkHttpClient.Builder()
                        .fastFallback(true)
                        .protocols(protocols)
                        .cache(null)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .followSslRedirects(true)
                        .followRedirects(true);
        if (SettingsSingleton.getSettings().doh) {
            Dns dns = createDohDns(userAgentClientBuilder);
            if (dns != null) {
                userAgentClientBuilder = userAgentClientBuilder.dns(dns);
            }
        }
        // Same settings as the follow-redirect client, plus an interceptor that sets only the
        // User-Agent header.
        userAgentClient = userAgentClientBuilder.addInterceptor(chain -> {
                    Request originalRequest = chain.request();
                    Request.Builder builder = originalRequest
                            .newBuilder()
                            .header("User-Agent", "Sync");

                    return chain.proceed(builder.build());
                })
                .build();
    }

    private static void initFollowRedirectClient() {

        // Retries, follows redirects and adds no interceptor, so requests keep OkHttp's own
        // User-Agent.
        OkHttpClient.Builder followRedirectClientBuilder =  new OkHttpClient.Builder()
                .fastFallback(true)
                .protocols(protocols)
                .cache(null)
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .followSslRedirects(true)
                .followRedirects(true);

        if (SettingsSingleton.getSettings().doh) {
            Dns dns = createDohDns(followRedirectClientBuilder);
            if (dns != null) {
                followRedirectClientBuilder = followRedirectClientBuilder.dns(dns);
            }
        }

        followRedirectClient =followRedirectClientBuilder.build();
    }

}
