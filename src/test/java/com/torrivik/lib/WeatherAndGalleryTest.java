/*
 * Runs the weather screen and the photo gallery against an HttpServer on localhost, bound to the
 * port named in the weather_query string, so the app's configured URLs reach the test's handler.
 * Each request adds a hit and is answered from the pages map by path, with a 404 for any path not
 * put there. A 4×4 PNG built in setup is served for every icon and photo. The hit count is how the
 * gallery test tells a download from a read of the cache folder, and the @After method flushes
 * that folder between tests.
 */
package com.torrivik.lib;

import static com.torrivik.tpcmichigan.Screens.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torrivik.lib.helpers.ImageCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The weather screen and the photos, against a server of the test's own on the configured port. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAndGalleryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Map<String, byte[]> pages = new HashMap<>();
    /**
     * Atomic because the server's handler thread increments it while the test thread reads it.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private String base;
    private byte[] image;

    @Before
    public void startServer() throws Exception {
        int port = Uri.parse(app.getString(R.string.weather_query)).getPort();
        base = "http://localhost:" + port;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = pages.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer there is no body, which the 404 needs; a found page
            // sends its exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();

        // eraseColor fills all 16 pixels with one opaque colour; the width of 4 is what the photo
        // checks later compare with getIntrinsicWidth.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        image = png.toByteArray();
    }

    @After
    public void stopServer() {
        // stop(0) closes without waiting for open exchanges; the flush keeps cached photos from
        // one test out of the next.
        server.stop(0);
        ImageCache.flush(app);
    }

    @Test
    public void weatherFillsCurrentConditionsAndThreeDays() throws Exception {
        pages.put("/icon.png", image);
        // The weather page's path comes from the same weather_query string as the port. The first
        // forecast day (Thu, low 55, high 75) is expected as today's lo and hi, and weather_day1
        // to weather_day3 show the days after it, so day1 is Fri and day3 is Sun; Mon is never
        // read.
        pages.put(Uri.parse(app.getString(R.string.weather_query)).getPath(), ("<xml_api_reply><weather>"
                + "<forecast_information><unit_system data=\"US\"/></forecast_information><current_conditions>"
                + "<condition data=\"Sunny\"/><temp_f data=\"72\"/><humidity data=\"Humidity: 40%\"/>"
                + "<icon data=\"" + base + "/icon.png\"/><wind_condition data=\"Wind: W at 8 mph\"/>"
                + "</current_conditions>" + day("Thu", 55, 75) + day("Fri", 52, 68) + day("Sat", 48, 60)
                + day("Sun", 50, 66) + day("Mon", 40, 41) + "</weather></xml_api_reply>").getBytes());
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // Icons load asynchronously from /icon.png, so the test waits for the current icon and the
        // day-3 icon before reading any text.
        await(() -> ((ImageView) weather.findViewById(R.id.current_image)).getDrawable() != null
                && ((ImageView) weather.findViewById(R.id.weather_day3).findViewById(R.id.forcast_image)).getDrawable() != null);

        // Temperatures read as the XML's number plus a degree sign, e.g. temp_f 72 becomes "72°".
        assertTexts(weather, R.id.current_condition, "Sunny", R.id.current_temp, "72°",
                R.id.current_humidity, "Humidity: 40%", R.id.current_wind_condition, "Wind: W at 8 mph",
                R.id.current_hi, "75°", R.id.current_lo, "55°");
        assertTexts(weather.findViewById(R.id.weather_day1), R.id.day_of_week, "Fri",
                R.id.forcast_condition, "Clear Fri", R.id.forcast_hi, "68°", R.id.forcast_lo, "52°");
        assertTexts(weather.findViewById(R.id.weather_day3), R.id.day_of_week, "Sun", R.id.forcast_hi, "66°");
    }

    @Test
    public void weatherToastsWhenNothingComesBack() throws Exception {
        // No page is put in the map, so the weather request gets a 404 and the screen is expected
        // to toast the no_internet string.
        Robolectric.buildActivity(WeatherActivity.class).setup();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photosDownloadOnceAndComeFromTheCache() throws Exception {
        String[] urls = app.getResources().getStringArray(R.array.photo_urls);
        for (String url : urls) {
            pages.put(Uri.parse(url).getPath(), image);
        }
        assertAllShown(Robolectric.buildActivity(GalleryActivity.class).setup().get(), urls.length);
        // The first gallery fetches every photo once, so hits equals the number of URLs.
        assertEquals(urls.length, hits.get());
        // Cache entries are keyed by the URL-encoded full URL, not by file name alone.
        assertTrue(ImageCache.isCached(app, Uri.encode(urls[0])));
        assertAllShown(Robolectric.buildActivity(GalleryActivity.class).setup().get(), urls.length);
        // The second gallery reads every photo from the cache, so the hit count is unchanged.
        assertEquals(urls.length, hits.get());

        ImageCache.flush(app);
        assertArrayEquals(new String[0], new File(ImageCache.getCacheFolder(app)).list());
        // After the flush, two preCache calls cost one hit: the first downloads and the second
        // finds the file, giving urls.length + 1.
        ImageCache.preCache(app, urls[0], false);
        ImageCache.preCache(app, urls[0], false);
        assertTrue(ImageCache.isCached(app, Uri.encode(urls[0])));
        assertEquals(urls.length + 1, hits.get());

        // a download that breaks off is fetched again, and a photo that shares a file name is its own
        String broken = base + "/broken/photo1.jpg";
        // "/broken/" is a longer context than "/", so HttpServer routes these requests here. It
        // sends a chunked 200, writes 8 bytes of the PNG and throws, so the client gets a cut-off
        // body. This handler does not count a hit.
        server.createContext("/broken/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(image, 0, 8);
            exchange.getResponseBody().flush();
            throw new java.io.IOException("dropped");
        });
        // After the failed preCache, the full image is served at the same path, and setImage must
        // download it again rather than show the partial bytes. That is one counted hit,
        // urls.length + 2 in all.
        ImageCache.preCache(app, broken, false);
        server.removeContext("/broken/");
        pages.put("/broken/photo1.jpg", image);
        ImageView photo = new ImageView(app);
        ImageCache.setImage(app, broken, photo, new Handler());
        await(() -> photo.getDrawable() != null);
        assertEquals(4, photo.getDrawable().getIntrinsicWidth());
        assertEquals(urls.length + 2, hits.get());
    }

    /**
     * Every day points its icon at the served /icon.png and has the condition "Clear " plus its
     * name, which is what day1's "Clear Fri" checks.
     */
    private String day(String name, int low, int high) {
        return "<forecast_conditions><day_of_week data=\"" + name + "\"/><low data=\"" + low + "\"/><high data=\""
                + high + "\"/><icon data=\"" + base + "/icon.png\"/><condition data=\"Clear " + name
                + "\"/></forecast_conditions>";
    }

    /**
     * Takes pairs of view id and expected text, e.g. (R.id.forcast_hi, "68°"). The screen may be
     * an Activity or a View, because the two share no type that declares findViewById.
     */
    private static void assertTexts(Object screen, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            int id = (Integer) idsAndTexts[i];
            TextView view = screen instanceof Activity ? ((Activity) screen).findViewById(id)
                    : ((android.view.View) screen).findViewById(id);
            assertEquals(idsAndTexts[i + 1], view.getText().toString());
        }
    }

    /**
     * Checks that the column holds exactly count children, then waits for each one's drawable and
     * expects the 4-pixel-wide test image.
     */
    private static void assertAllShown(GalleryActivity gallery, int count) throws Exception {
        LinearLayout column = gallery.findViewById(R.id.gallery);
        assertEquals(count, column.getChildCount());
        for (int i = 0; i < count; i++) {
            ImageView photo = (ImageView) column.getChildAt(i);
            await(() -> photo.getDrawable() != null);
            assertTrue(photo.getDrawable().getIntrinsicWidth() == 4);
        }
    }
}
