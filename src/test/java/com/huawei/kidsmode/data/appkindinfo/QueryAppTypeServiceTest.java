/*
 * setUp resets the database singleton and installs three launchable packages on the shadow package
 * manager. runService starts ControlActivity to get the intent it sends to QueryAppTypeService,
 * then calls the service's onHandleIntent by reflection. rows flattens query results into one
 * string for comparison. The online tests point HttpSender at a local AppMarketServer through a
 * system property; tearDown clears that property and stops the server. The remaining tests drive
 * AppAlbumListReq and AppAlbumListResp directly to see what the callback gets on success, on a
 * body that breaks partway, and on a refused request.
 */
package com.huawei.kidsmode.data.appkindinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.kidsmode.R;
import com.huawei.kidsmode.activity.ControlActivity;
import com.huawei.kidsmode.data.appkindinfo.appmarket.AppAlbumListReq;
import com.huawei.kidsmode.data.appkindinfo.appmarket.AppAlbumListResp;
import com.huawei.kidsmode.data.appkindinfo.http.HttpSender;
import com.huawei.kidsmode.storage.db.DBSQLiteOpenHelper;
import com.huawei.kidsmode.storage.db.TestDatabases;

import market.AppMarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * QueryAppTypeService as the app starts it: installed launchable apps are typed from the bundled
 * top-apps list when offline, or by the market stand-in when online, and the kids' apps added.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryAppTypeServiceTest {
    private static final String P = "com.example.kids.";
    /**
     * One row per typed app, as name:type:source sorted by name; the online test shows 1 as the
     * source of a kind taken from the market and 0 for the others.
     */
    private static final String TYPES = "SELECT app_name, app_type_id, app_source FROM app_type_table ORDER BY 1";
    /**
     * Rows as package:launch class:type sorted by package; com.example.unlisted appears in none of
     * the assertions, even when TYPES gives it type 5.
     */
    private static final String KIDS = "SELECT package_name, class_name, info_type FROM app_rest_table ORDER BY 1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private AppMarketServer server;

    @Before
    public void setUp() throws Exception {
        // The database helper is a process-wide singleton: let this test open its own database.
        TestDatabases.reset();
        app = RuntimeEnvironment.getApplication();
        install(P + "pinyin");   // top1000: type 1
        install(P + "numbers");  // top1000: type 2
        // This package is not in the bundled list, so offline it gets no row in either table.
        install("com.example.unlisted");
    }

    @After
    public void tearDown() {
        // System properties last for the whole JVM, so clearing the URL and stopping the server
        // keep one test's endpoint out of the next.
        System.clearProperty(HttpSender.PROPERTY_MARKET_URL);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void offlineTypesListedAppsAndAddsThemOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the service takes the offline path through the bundled list.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The second run must leave exactly the same rows, so a repeated run adds no duplicates.
        for (int run = 0; run < 2; run++) {
            runService();
            assertEquals(P + "numbers:2:0 " + P + "pinyin:1:0", rows(TYPES));
            assertEquals(P + "numbers:" + P + "numbers.Main:2 " + P + "pinyin:" + P + "pinyin.Main:1", rows(KIDS));
        }
    }

    @Test
    public void onlineStoresMarketKindsThenFallsBackWhenMarketIsGone() throws Exception {
        // The catalog is keyed with the app's own enter key so the server accepts its requests;
        // requestSignedWithAnotherKeyIsRefused covers the other case.
        startServer(app.getString(R.string.app_market_kids_enter_key));
        runService();
        // pinyin: the market's kind; numbers and unlisted: unknown to the market, preset type.
        assertEquals(P + "numbers:2:0 " + P + "pinyin:7:1 com.example.unlisted:5:0", rows(TYPES));
        assertEquals(P + "numbers:" + P + "numbers.Main:2 " + P + "pinyin:" + P + "pinyin.Main:7", rows(KIDS));

        // After the stop, requests fail. Nulling the field keeps tearDown from stopping the server
        // twice. Earlier rows must survive, and the newly installed package falls back to its
        // bundled type 3.
        server.stop();
        server = null;
        install(P + "stories");  // top1000: type 3
        runService();
        assertEquals(P + "numbers:2:0 " + P + "pinyin:7:1 " + P + "stories:3:0 com.example.unlisted:5:0",
                rows(TYPES));
        // Rows are sorted by package, so OFFSET 2 skips numbers and pinyin and returns stories as
        // the third row.
        assertEquals(P + "stories:" + P + "stories.Main:3", rows(KIDS + " LIMIT 1 OFFSET 2"));
    }

    @Test
    public void recommendAnswerReachesCallback() throws Exception {
        startServer(app.getString(R.string.app_market_kids_enter_key));
        // Code 0 comes with the server's JSON for source kids. pinyin carries the catalog's kind.
        // numbers is listed in the source but has no app line, so it gets empty strings.
        assertEquals("0 {\"rtnCode\":0,\"list\":[{\"pkgName\":\"" + P + "pinyin\",\"kindId\":\"7\",\"kindName\":"
                + "\"Education\",\"tags\":\"pinyin\"},{\"pkgName\":\"" + P + "numbers\",\"kindId\":\"\","
                + "\"kindName\":\"\",\"tags\":\"\"}]}", recommend());
    }

    @Test
    public void bodyThatFailsPartwayReachesCallbackAsFailure() {
        AppAlbumListReq req = new AppAlbumListReq(AppAlbumListReq.GET_RECOMMEND);
        StringBuilder got = new StringBuilder();
        // The stream yields five bytes of JSON and then throws, so onResp must report a failure
        // instead of parsing a partial body.
        new AppAlbumListResp((tag, code, result, request) -> got.append(code).append(' ').append(result))
                .onResp(new SequenceInputStream(new ByteArrayInputStream("{\"rtn".getBytes()), new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("connection reset");
                    }
                }), req);
        // A failure reaches the callback as -1 with an empty result, the same as a refused
        // request.
        assertEquals("-1 ", got.toString());
    }

    @Test
    public void requestSignedWithAnotherKeyIsRefused() throws Exception {
        startServer("another-key");
        assertEquals("-1 ", recommend());
    }

    private String recommend() {
        AppAlbumListReq req = new AppAlbumListReq(AppAlbumListReq.GET_RECOMMEND);
        // The data source kids matches the source line that startServer writes into the catalog.
        req.setmDataSource("kids");
        StringBuilder got = new StringBuilder();
        HttpSender.send(req, new AppAlbumListResp((tag, code, result, request) -> {
            // The callback must hand back the very request object that was sent.
            assertSame(req, request);
            got.append(code).append(' ').append(result);
        }));
        // Idling the main looper runs any callback queued there before the collected text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return got.toString();
    }

    private void startServer(String key) throws Exception {
        // Lines are '|'-separated: the key that requests are checked against, one app with kind
        // id, kind name and tags, and the source kids listing two packages.
        File catalog = tmp.newFile();
        Files.write(catalog.toPath(), ("key|" + key + "\napp|" + P + "pinyin|7|Education|pinyin\n"
                + "source|kids|" + P + "pinyin," + P + "numbers\n").getBytes("UTF-8"));
        // Port 0 lets the system pick a free port, which getPort reads back for the URL.
        server = AppMarketServer.start(new InetSocketAddress("127.0.0.1", 0), catalog);
        System.setProperty(HttpSender.PROPERTY_MARKET_URL, "http://127.0.0.1:" + server.getPort());
    }

    private void install(String pkg) {
        // Each package gets one activity named package + ".Main" with a MAIN/LAUNCHER filter,
        // which is the class the KIDS rows show.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Starts the app, which starts the service, and runs the service on the intent it was sent. */
    private void runService() throws Exception {
        ControlActivity activity = Robolectric.buildActivity(ControlActivity.class).setup().get();
        Intent intent = shadowOf(activity).getNextStartedService();
        QueryAppTypeService service = Robolectric.buildService(QueryAppTypeService.class, intent).create().get();
        // onHandleIntent runs on the test thread instead of the service's worker, so the database
        // writes are finished before rows are read.
        Method onHandleIntent = QueryAppTypeService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rows(String sql) {
        StringBuilder sb = new StringBuilder();
        // This reads through the same singleton helper the service writes with, so both see one
        // database.
        try (Cursor c = DBSQLiteOpenHelper.getInstance(app).getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Column 0 starts each row with a space and later columns follow a colon, so
                    // two rows read " a:1:0 b:2:0" before trim drops the leading space.
                    sb.append(i == 0 ? " " : ":").append(c.getString(i));
                }
            }
        }
        return sb.toString().trim();
    }
}
