/*
 * Imitates what a WebView would do for an MRAID page in Robolectric tests. load() reaches the
 * SDK's last-made view through two private fields and fetches the URL that view last loaded. It
 * then replays onPageStarted and onPageFinished on the view's WebViewClient, so the SDK reacts as
 * it would after a real load. The instance keeps the view, the fetched HTML and the registered
 * JavaScript interface. offer() later rebuilds the campaign request from the same loaded URL.
 */
package com.valrebex.mraid;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebViewClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valrebex.videotracker.ValreBexResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * What the WebView does for an MRAID page, where Robolectric loads no page and runs no script:
 * the page the SDK's view was asked for is fetched from the ad server and the view's client is
 * told it finished; the page's calls are then made on its bridge (window.AndroidFunction), as the
 * page's script would make them.
 */
public class MraidPage {

    public final BOOMMRAIDView view;
    public final String html;
    public final MRAIDManager.JsBridge bridge;

    private MraidPage(BOOMMRAIDView view, String html) {
        this.view = view;
        this.html = html;
        // The interface is looked up once, so this holds whatever was registered under
        // ANDROID_FUNCTION when load() built the page; one added later is not seen.
        this.bridge = (MRAIDManager.JsBridge) shadowOf(view).getJavascriptInterface(MRAIDManager.ANDROID_FUNCTION);
    }

    /** Loads the page of the view the SDK made last. */
    public static MraidPage load() throws Exception {
        Object manager = field(ValreBexResourceManager.getInstance(), "mManager");
        BOOMMRAIDView view = (BOOMMRAIDView) field(manager, "mMraidView");
        String url = shadowOf(view).getLastLoadedUrl();
        String html = get(url);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Started is reported before finished, the order a real WebView uses; the null is the
        // favicon argument.
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        return new MraidPage(view, html);
    }

    /** The offer list page's offer of that title, as the page gets it from the campaign server. */
    public String offer(String title) throws IOException {
        Uri page = Uri.parse(shadowOf(view).getLastLoadedUrl());
        String offers = get("http://" + page.getHost() + "/MobileWS/GetCampaigns?publisherGUID="
                + page.getQueryParameter("boomid") + "&countrycode=" + page.getQueryParameter("countrycode")
                + "&version=3.0&offerList=Y&Preroll=&Reward=");
        // The answer must be a JSON array; the first element whose Title equals the argument wins,
        // and its JSON text is returned.
        for (JsonElement offer : JsonParser.parseString(offers).getAsJsonArray()) {
            if (title.equals(offer.getAsJsonObject().get("Title").getAsString())) {
                return offer.toString();
            }
        }
        throw new AssertionError("no offer " + title);
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any code other than 200, redirects included, fails the call before the body is read.
        if (connection.getResponseCode() != 200) {
            throw new IOException(url + " answered " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
