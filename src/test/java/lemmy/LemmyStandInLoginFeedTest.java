/*
 * Runs LemmyStandIn with its seed data once for the class and drives its /api/v3 endpoints over
 * HTTPS. The call helper sends JSON and parses every reply as a JSON object. It records the HTTP
 * code in a static field that each later call overwrites. The one test logs in with a wrong and
 * then the seed password. It then uses the returned jwt for the site, the subscribed feed and a
 * vote, checking the fields the app reads.
 */
package lemmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Login and the posts feed over HTTPS against the Lemmy stand-in, through HttpsURLConnection's
 * defaults (the stack under the app's Volley queues): wrong passwords are refused, the issued
 * token is honoured, and a vote made with it shows in the feed.
 */
public class LemmyStandInLoginFeedTest {

    /**
     * Shared by every test in the class: set in startServer before any test runs and stopped after
     * all of them.
     */
    private static LemmyStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LemmyStandIn.start(0);
        server.seed();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Status of the most recent call only, so a test must read it before making the next call.
     */
    private static int status;

    /**
     * The jwt, when given, goes in a Bearer header and the body as UTF-8 JSON; codes of 400 and up
     * are read from the error stream, because HttpURLConnection's getInputStream throws for them.
     * A reply that is not a JSON object makes the JSONObject constructor throw.
     */
    private static JSONObject call(String method, String path, String jwt, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + server.host() + "/api/v3" + path).openConnection();
        c.setRequestMethod(method);
        if (jwt != null) c.setRequestProperty("Authorization", "Bearer " + jwt);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void loginThenVoteShowsInFeed() throws Exception {
        // Only the status is checked here, but the error body must still parse as a JSON object.
        call("POST", "/user/login", null, "{\"username_or_email\":\"bob\",\"password\":\"wrong-password\",\"totp_2fa_token\":\"\"}");
        assertEquals(400, status);

        String jwt = call("POST", "/user/login", null,
                "{\"username_or_email\":\"bob\",\"password\":\"" + LemmyStandIn.SEED_PASSWORD + "\",\"totp_2fa_token\":\"\"}").getString("jwt");
        // The token is sent both as the auth query parameter and as the header.
        assertEquals("bob", call("GET", "/site?auth=" + jwt, jwt, null)
                .getJSONObject("my_user").getJSONObject("local_user_view").getJSONObject("person").getString("name"));

        JSONArray posts = call("GET", "/post/list?type_=Subscribed&limit=25&page=1&sort=New", jwt, null).getJSONArray("posts");
        assertEquals(2, posts.length());
        // The newest-first order puts the link post at index 0 and the other seeded post at index
        // 1.
        JSONObject linkPost = posts.getJSONObject(0);
        assertEquals("A link post", linkPost.getJSONObject("post").getString("name"));
        assertTrue(linkPost.getJSONObject("community").getString("actor_id").contains("/c/general"));
        assertTrue(linkPost.getJSONObject("post").getString("published").endsWith("Z"));
        assertTrue(!linkPost.getJSONObject("post").has("body"));

        int welcomeId = posts.getJSONObject(1).getJSONObject("post").getInt("id");
        // No header here: the token travels only in the body's auth field, and the reply is
        // ignored.
        call("POST", "/post/like", null, "{\"auth\":\"" + jwt + "\",\"post_id\":" + welcomeId + ",\"score\":-1}");
        // Sorting Old within the link post's community brings the voted post first; a score of 0
        // after a -1 vote means the seed had scored it 1.
        JSONObject welcome = call("GET", "/post/list?community_id=" + linkPost.getJSONObject("community").getInt("id")
                + "&limit=25&page=1&sort=Old", jwt, null).getJSONArray("posts").getJSONObject(0);
        assertEquals(-1, welcome.getInt("my_vote"));
        assertEquals(0, welcome.getJSONObject("counts").getInt("score"));
    }
}
