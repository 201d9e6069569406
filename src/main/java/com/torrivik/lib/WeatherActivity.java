/*
 * Downloads weather XML on a background AsyncTask each time the screen resumes, then parses it on
 * the UI thread with a SAX handler that writes values straight into the layout's views. Fetcher
 * turns the HTTP body into a string and shows a no-internet toast when nothing arrived. Otherwise
 * it sets the shared mIsMetric flag before handing the text to XMLHandler. XMLHandler tracks which
 * section it is in and how many forecast sections have closed, converts Fahrenheit to Celsius when
 * needed, and downloads condition icons on separate threads that post the bitmap back through a
 * Handler.
 */
package com.torrivik.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherActivity extends Activity {
    private final static String TAG = "WeatherActivity";
    /**
     * Built once per activity instance and appended to every temperature through String.valueOf.
     */
    private Spanned DEGREE = Html.fromHtml("&deg;");
    /**
     * Display units, set by onPostExecute from R.string.units and read by XMLHandler while it
     * fills the views.
     */
    private boolean mIsMetric = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An AsyncTask can execute only once, so each resume builds a new Fetcher; coming back to
        // this screen therefore fetches and repaints everything again.
        Fetcher fetcher = new Fetcher(this);
        fetcher.execute(getString(R.string.weather_query));
        Log.d(TAG, "Fetching weather from " + getString(R.string.weather_query));
    }

    public void onHome(View v) {
        finish();
    }


    // thread to retrieve weather xml
    public class Fetcher extends AsyncTask<String, Void, String> {

        // reference to activity
        private Activity mActivity;

        // constructor
        public Fetcher(Activity activity) {
            super();
            mActivity = activity;
        }

        /**
         * Get the weather xml from the given urls
         * @param urls urls to fetch
         * */
        @Override
        protected String doInBackground(String... urls) {
            // Stays null if every URL fails, which onPostExecute reports as no internet; with
            // several URLs a later success overwrites an earlier one, while a later failure keeps
            // it.
            String response = null;
            for (String url: urls) {
                try {
                    // ISO-8859-1 maps each byte to exactly one char, so any byte sequence decodes;
                    // the parser later reads these chars through a StringReader rather than by the
                    // document's declared encoding.
                    response = new String(getUri(Uri.parse(url)), "ISO-8859-1");
                } catch (HttpException e1) {
                    // Not cancelled: a cancelled task skips onPostExecute and its toast.
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Cancelling means onPostExecute is skipped and the result is dropped, though
                    // the loop still goes on to any remaining URLs.
                    cancel(true);
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String data) {
            // Covers both a failed fetch, which leaves null, and an empty body.
            if (data == null || data.length() == 0) {
                Toast.makeText(mActivity, R.string.no_internet, Toast.LENGTH_SHORT).show();
            } else {
                // Set before the parse below because every startElement callback consults it; only
                // the exact string "Metric" turns it on.
                mIsMetric = "Metric".equals(getString(R.string.units));

                SAXParserFactory spf = SAXParserFactory.newInstance();
                // Namespace awareness makes the parser fill localName, which is the argument
                // XMLHandler matches every element name against.
                spf.setNamespaceAware(true);
                XMLHandler xml_handler = new XMLHandler(mActivity);
                try {
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    // do not resolve external entities from the downloaded document
                    try {
                        // A parser that rejects either feature throws a SAXException subclass,
                        // caught just below so parsing still goes ahead.
                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException e) {
                        // parser does not support these features
                    }
                    xr.setContentHandler(xml_handler);
                    StringReader reader = new StringReader(data);
                    // Runs on the UI thread and calls XMLHandler synchronously; if the document
                    // turns out malformed partway, views set before the error keep their new
                    // values.
                    xr.parse(new InputSource(reader));
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
            }
        }

        // helper to get content from a uri
        private byte[] getUri(Uri uri) throws HttpException {
            // setup http request
            HttpGet httpGet = new HttpGet(uri.toString());
            // add language header
            httpGet.addHeader("Accept-Language", Locale.getDefault().getLanguage());
            // Only the language part of the default locale is sent, e.g. "en" for an en_US device.
            Log.d(TAG, "Getting with language " + Locale.getDefault().getLanguage());

            // create client
            HttpClient httpClient = new DefaultHttpClient();

            // perform get
            HttpResponse response;
            try {
                response = httpClient.execute(httpGet);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                throw new HttpException(e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                throw new HttpException(e.getMessage());
            }

            // check status
            StatusLine statusLine = response.getStatusLine();
            // Any status other than 200 shuts the client down and throws; doInBackground catches
            // that, so this URL simply contributes no response.
            if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                httpClient.getConnectionManager().shutdown();
                throw new HttpException();
            }
            try {
                // read stream into byte buffer
                InputStream inputStream = response.getEntity().getContent();
                // Reads in 4 KB chunks into a growable buffer that starts empty; the body is
                // returned only once the stream reports end with -1.
                byte[] buffer = new byte[4096];
                int bytesRead;
                ByteArrayBuffer baf = new ByteArrayBuffer(0);

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    // Checked per chunk so a cancelled task stops mid-download; the throw still
                    // passes through the finally that shuts the client down.
                    if (isCancelled()) {
                        throw new HttpException("Task Cancelled");
                    }
                    baf.append(buffer, 0, bytesRead);
                }
                return baf.toByteArray();
            } catch (IllegalStateException e) {
                // getContent can throw IllegalStateException; it is wrapped like the I/O errors so
                // the caller handles a single exception type.
                e.printStackTrace();
                throw new HttpException(e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                throw new HttpException(e.getMessage());
            } finally {
                // Closes the response stream and the client's connection.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    // Generic xml handler for current weather and forecasts
    public class XMLHandler extends DefaultHandler {
        private final Activity mActivity;
        /**
         * True only after a unit_system element whose data attribute is exactly "SI"; a missing
         * attribute gives null and so false. Read by convertToMetric.
         */
        private boolean mDataIsMetric = false;
        /**
         * The section flags are set on each section's start tag and cleared on its end tag; if
         * both were true the current-conditions branch would win.
         */
        private boolean inCurrent = false;
        private boolean inForcast = false;
        /**
         * Number of forecast_conditions sections already closed: 0 selects today's high and low, 1
         * to 3 select the day views, 4 or more are ignored.
         */
        private int mForcastCount = 0;
        /**
         * Every value is read from this attribute of the element, not from element text.
         */
        final private String ATTRIBUTE = "data";

        // constructor
        public XMLHandler(Activity activity) {
            super();
            mActivity = activity;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // units
            if ("unit_system".equals(localName)) {
                mDataIsMetric = "SI".equals(attributes.getValue(ATTRIBUTE));
            }
            // section
            if ("current_conditions".equals(localName)) {
                inCurrent = true;
            }
            if ("forecast_conditions".equals(localName)) {
                inForcast = true;
            }

            // handle element
            // current
            if (inCurrent) {
                if ("condition".equals(localName)) {
                    TextView view = mActivity.findViewById(R.id.current_condition);
                    view.setText(attributes.getValue(ATTRIBUTE));
                } else if ("temp_f".equals(localName)) {
                    TextView view = mActivity.findViewById(R.id.current_temp);

                    String value = attributes.getValue(ATTRIBUTE);
                    if (mIsMetric) {
                        try {
                            int temp = Integer.parseInt(value);
                            // Fahrenheit to Celsius with a double divide, then truncation toward
                            // zero: 77 gives 25, 33 gives 0.55 and so 0, and 20 gives -6.67 and so
                            // -6. Non-numeric text is shown unchanged.
                            temp = (int) ((temp - 32) * 5.0 / 9);
                            value = String.valueOf(temp);
                        } catch (NumberFormatException e) {}
                    }
                    view.setText(value + String.valueOf(DEGREE));
                } else if ("humidity".equals(localName)) {
                    TextView view = mActivity.findViewById(R.id.current_humidity);
                    view.setText(attributes.getValue(ATTRIBUTE));
                } else if ("wind_condition".equals(localName)) {
                    TextView view = mActivity.findViewById(R.id.current_wind_condition);
                    view.setText(attributes.getValue(ATTRIBUTE));
                } else if ("icon".equals(localName)) {
                    // An empty icon path starts no download thread.
                    if (attributes.getValue(ATTRIBUTE).length() > 0) {
                        final String iconPath = attributes.getValue(ATTRIBUTE);
                        // async fetch of image
                        final Handler handler = new Handler();
                        // The Handler and ImageView are taken here on the UI thread, where
                        // onPostExecute runs the parse, so the posted runnable sets the image
                        // there; the download itself runs on a new thread to keep network I/O off
                        // the UI thread.
                        final ImageView icon = mActivity.findViewById(R.id.current_image);

                        Thread thread = new Thread() {
                            public void run() {
                                final Bitmap bm = getImageBitmap(iconPath);

                                // A null bitmap, from a failed download or undecodable data,
                                // leaves the view's current image in place.
                                if (bm != null) {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            icon.setImageBitmap(bm);
                                        }
                                    });
                                }
                            }
                        };
                        thread.start();
                    }
                }

            } else if (inForcast) {
                // Forecast

                if (mForcastCount == 0) {
                    // one liner forecast
                    if ("high".equals(localName)) {
                        // First forecast section, before any forecast_conditions has closed: fills
                        // the high and low shown beside today's conditions.
                        TextView view = mActivity.findViewById(R.id.current_hi);
                        String value = attributes.getValue(ATTRIBUTE);
                        if (mIsMetric) {
                            value = convertToMetric(value);
                        }
                        view.setText(value + String.valueOf(DEGREE));
                    } else if ("low".equals(localName)) {
                        TextView view = mActivity.findViewById(R.id.current_lo);
                        String value = attributes.getValue(ATTRIBUTE);
                        if (mIsMetric) {
                            value = convertToMetric(value);
                        }
                        view.setText(value + String.valueOf(DEGREE));
                    }

                } else {
                    // get view baseed on forecast day count
                    View view = null;
                    // Each day view holds the same child ids, so the switch picks the container
                    // and the lookups below search only inside it.
                    switch (mForcastCount) {
                        case 1:
                            view = mActivity.findViewById(R.id.weather_day1);
                            break;
                        case 2:
                            view = mActivity.findViewById(R.id.weather_day2);
                            break;
                        case 3:
                            view = mActivity.findViewById(R.id.weather_day3);
                            break;
                        default:
                            // nothing after 3 days
                            return;
                    }

                    if ("high".equals(localName)) {
                        TextView tv = view.findViewById(R.id.forcast_hi);
                        String value = attributes.getValue(ATTRIBUTE);
                        if (mIsMetric) {
                            value = convertToMetric(value);
                        }
                        tv.setText(value + String.valueOf(DEGREE));
                    } else if ("low".equals(localName)) {
                        TextView tv = view.findViewById(R.id.forcast_lo);
                        String value = attributes.getValue(ATTRIBUTE);
                        if (mIsMetric) {
                            value = convertToMetric(value);
                        }
                        tv.setText(value + String.valueOf(DEGREE));
                    } else if ("day_of_week".equals(localName)) {
                        TextView tv = view.findViewById(R.id.day_of_week);
                        tv.setText(attributes.getValue(ATTRIBUTE));
                    } else if ("condition".equals(localName)) {
                        TextView tv = view.findViewById(R.id.forcast_condition);
                        tv.setText(attributes.getValue(ATTRIBUTE));
                    } else if ("icon".equals(localName)) {
                        // Unlike the current icon, no length check here; an empty path still
                        // starts a thread, but getImageBitmap then returns null without a request,
                        // so nothing is posted.
                        final String iconPath = attributes.getValue(ATTRIBUTE);
                        // async fetch of image
                        final Handler handler = new Handler();
                        final ImageView icon = view.findViewById(R.id.forcast_image);

                        Thread thread = new Thread() {
                            public void run() {
                                final Bitmap bm = getImageBitmap(iconPath);

                                if (bm != null) {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            icon.setImageBitmap(bm);
                                        }
                                    });
                                }
                            }
                        };
                        thread.start();
                    }
                }
            }
        }

        // convert to metric
        private String convertToMetric(String value) {
            // Converts only when the display wants metric and the data was not marked SI; SI data
            // such as 25 passes through unchanged, while 77 in other data becomes 25.
            if (mIsMetric && !mDataIsMetric) {
                try {
                    int temp = Integer.parseInt(value);
                    temp = (int) ((temp - 32) * 5.0 / 9);
                    value = String.valueOf(temp);
                } catch (NumberFormatException e) {}
            }
            return value;
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if ("current_conditions".equals(localName)) {
                inCurrent = false;
            }
            if ("forecast_conditions".equals(localName)) {
                inForcast = false;
                // Only the closing tag advances the counter, so every child element inside one
                // forecast sees the same count.
                mForcastCount++;
            }
        }

        // Get a bitmap from the url passed in
        private Bitmap getImageBitmap(String path) {
            URL url;
            Bitmap bm = null;
            // An empty path returns null at once without opening a connection.
            if (path.length() > 0) {
                try {
                    url = new URL(path);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // decodeStream returns null when the bytes are not an image, which callers
                    // treat the same as a failed download.
                    bm = BitmapFactory.decodeStream(bis);
                    bis.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return bm;
        }

    }

}
