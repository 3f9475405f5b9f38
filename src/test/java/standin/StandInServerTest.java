package standin;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's HTTP path (loopj through android.net.Proxy, TLS to a host the code names) reaches the stand-in, and its login screen signs in a user registered there. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    private static JsonObject post(String url, RequestParams params) {
        // built like NSAsyncHttpClient: default scheme registry, proxy from android.net.Proxy
        SyncHttpClient client = new SyncHttpClient(false, 80, 443);
        client.setProxy(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort());
        JsonObject[] out = new JsonObject[1];
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                out[0] = JsonParser.parseString(body).getAsJsonObject();
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable t) {
                throw new AssertionError("request failed: " + status, t);
            }
        });
        return out[0];
    }

    @Test
    public void registrationThenLoginReturnsTheStoredUser() throws Exception {
        StandInServer.start();
        RequestParams reg = new RequestParams("accountname", "newcomer", "password", "s3cret");
        JsonObject registered = post("https://api.streamhub.example/oAuth/regLogin/register", reg);
        assertEquals(200, registered.get("code").getAsInt());
        long uid = registered.getAsJsonObject("data").get("uid").getAsLong();

        JsonObject wrong = post("https://api.streamhub.example/oAuth/regLogin/login",
                new RequestParams("accountname", "newcomer", "password", "guess"));
        assertTrue(wrong.get("code").getAsInt() != 200);

        JsonObject login = post("https://api.streamhub.example/oAuth/regLogin/login",
                new RequestParams("accountname", "newcomer", "password", "s3cret"));
        assertEquals(200, login.get("code").getAsInt());
        assertEquals(uid, login.getAsJsonObject("data").get("uid").getAsLong());
        assertTrue(login.getAsJsonObject("data").get("token").getAsString().length() > 0);

        // the app's own login screen, from the start, signs in the registered user (no one signed in
        // before: app statics outlive a test class in Robolectric's sandbox)
        NineShowApplication.currentUser = null;
        AppStart.launch().as("newcomer", "s3cret").toMain();
        assertEquals(uid, NineShowApplication.currentUser.getUid());
        assertEquals("newcomer", NineShowApplication.currentUser.getUsername());

        // an image URL it hands out loads through the JVM's own proxy settings (image loaders)
        String avatar = login.getAsJsonObject("data").get("headimage120").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(avatar).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals("image/png", c.getContentType());
            assertTrue(in.readAllBytes().length > 0);
        }
        // plain http through the proxy, as HttpRequestHelper.fetchSync opens it
        java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress(
                android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
        HttpURLConnection plain = (HttpURLConnection) new URL("http://api.liveshow.example/v2/common/appConf").openConnection(proxy);
        try (InputStream in = plain.getInputStream()) {
            assertEquals(200, JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject().get("code").getAsInt());
        }
    }
}
