/*
 * Robolectric tests that start MainActivity, or a bare activity holding a WidgetAdapter, and
 * inspect the rows: header presence, titles, badges, download markers, recycled rows, and what
 * taps open and log. The device is set offline before each test, so logged events stay in the
 * library's store, where storedEventNames reads them back. The counts and titles come from the
 * bundled widgets.json, which the expected values take to hold four widgets.
 */
package com.brinedor.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.analysist.AnalysistSP;
import com.brinedor.analysist.FotoAnalysisTest;
import com.brinedor.analysist.FotoAnswers;
import com.brinedor.weather.api.model.NewWidgetBean;
import com.brinedor.weather.widget.views.WidgetAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** MainActivity's list, its rows and their taps. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void offline() {
        // Logged events stay in the store, where the tests read them.
        FotoAnalysisTest.setOnline(context, false);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * setup takes the activity through create, start and resume, so onCreate has filled the list
     * by the time the content view is read.
     */
    private static ViewGroup start() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private static ViewGroup rows(ViewGroup content) {
        // The RecyclerView is the only child that MainActivity's setContentView put under the
        // content frame.
        return (ViewGroup) content.getChildAt(0);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.fragment_widget_title)).getText().toString();
    }

    private static int createdFrom(ImageView view) {
        // Identifies a drawable by the resource id that Robolectric recorded when the drawable was
        // loaded.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private List<String> storedEventNames() {
        List<String> names = new ArrayList<>();
        for (JsonElement event : JsonParser.parseString(AnalysistSP.getCustomEventJsonString(context)).getAsJsonArray()) {
            names.add(event.getAsJsonObject().getAsJsonObject("custom").get("name").getAsString());
        }
        return names;
    }

    @Test
    public void startShowsTheHeaderThenEachWidgetInOrder() {
        ViewGroup rows = rows(start());

        // One header row plus four widgets when the main app is absent.
        assertEquals(5, rows.getChildCount());
        assertEquals(context.getString(R.string.header_promo), ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Clock Weather Widget", title(rows.getChildAt(1)));
        assertEquals("Simple Widget", title(rows.getChildAt(4)));
    }

    @Test
    public void startWithTheMainAppInstalledHasNoHeader() {
        // With the main app present, isInstalled gives the adapter true and the header is left
        // out, so the widgets start at index 0.
        install(MainActivity.MAIN_APP_PACKAGE);
        ViewGroup rows = rows(start());

        assertEquals(4, rows.getChildCount());
        assertEquals("Clock Weather Widget", title(rows.getChildAt(0)));
    }

    @Test
    public void rowsShowBadgesPlaceholderAndTheInstalledMarker() {
        // Installing the package of the fourth widget marks only that row as already downloaded.
        install("com.brinedor.widget.simple");
        ViewGroup rows = rows(start());

        // The expected badges of widgets one to three, read at row i + 1 because row 0 is the
        // header.
        int[] badges = {R.mipmap.widget_hot, R.mipmap.widget_new, R.mipmap.widget_hot};
        for (int i = 0; i < badges.length; i++) {
            assertEquals(badges[i], createdFrom((ImageView) rows.getChildAt(i + 1).findViewById(R.id.fragment_item_label)));
            assertEquals(View.VISIBLE, rows.getChildAt(i + 1).findViewById(R.id.fragment_item_down).getVisibility());
            assertEquals(View.GONE, rows.getChildAt(i + 1).findViewById(R.id.fragment_item_already_down).getVisibility());
        }
        View plain = rows.getChildAt(4);
        // A widget that is neither hot nor new shows a bitmap drawable holding no bitmap.
        assertNull(((android.graphics.drawable.BitmapDrawable)
                ((ImageView) plain.findViewById(R.id.fragment_item_label)).getDrawable()).getBitmap());
        assertEquals(View.GONE, plain.findViewById(R.id.fragment_item_down).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.fragment_item_already_down).getVisibility());
        // The fourth widget's image shows the placeholder resource.
        assertEquals(R.mipmap.tanchuang_default, createdFrom((ImageView) plain.findViewById(R.id.fragment_item_img)));
    }

    @Test
    public void aRowRecycledFromAnInstalledWidgetShowsTheDownloadButtonAgain() {
        install("com.brinedor.widget.simple");
        // The adapter is never given to a RecyclerView, so setListData lays nothing out and the
        // test calls the adapter directly.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetAdapter adapter = new WidgetAdapter(activity, true);
        adapter.setListData(new Gson().<List<NewWidgetBean>>fromJson(
                "[{\"package\": \"com.brinedor.widget.simple\"}, {\"package\": \"x.y\"}]",
                new TypeToken<List<NewWidgetBean>>() {}.getType()));
        // One holder is bound to the installed entry and then to the other one, as a reused row
        // would be.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new RecyclerView(activity), WidgetAdapter.TYPE_HOLDER_ITEM);

        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.fragment_item_down).getVisibility());
        // The second bind must undo the first: the download button is shown and the installed
        // marker hidden again.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.fragment_item_already_down).getVisibility());
    }

    @Test
    public void tapsOpenTheLinksAndLogTheirEvents() {
        ViewGroup content = start();
        ViewGroup rows = rows(content);

        // Row 1 is the first widget under the header; its download button opens that widget's
        // market link.
        rows.getChildAt(1).findViewById(R.id.fragment_item_down).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.brinedor.widget.clock", market.getDataString());

        // Tapping the image also opens a link, here the second widget's web link.
        rows.getChildAt(2).findViewById(R.id.fragment_item_img).performClick();
        assertEquals("https://widgets.example/transparent",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Tapping the header opens the main app's store page, with the package set so that only
        // the store app handles it.
        rows.getChildAt(0).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.brinedor.temperature.weather&referrer=utm_source%3Dwind", play.getDataString());
        assertEquals("com.android.vending", play.getPackage());

        List<String> names = storedEventNames();
        // Three taps log four events: each widget tap logs the same name, and the header tap logs
        // two names.
        assertEquals(4, names.size());
        assertEquals(2, names.stream().filter("点击推荐widget"::equals).count());
        assertTrue(names.contains("点击主天气推荐") && names.contains("跳到googleplay"));
    }

    @Test
    public void aWidgetWithoutALinkOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // build is called here, since no MainActivity runs to call it.
        FotoAnswers.getInstance().build(activity);
        WidgetAdapter adapter = new WidgetAdapter(activity, true);
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(adapter);
        List<NewWidgetBean> widgets = new Gson().fromJson("[{\"title\": \"No link\", \"package\": \"x.y\"}]",
                new TypeToken<List<NewWidgetBean>>() {}.getType());
        adapter.setListData(widgets);

        // With the adapter attached to a RecyclerView, setListData lays out the single row at
        // index 0.
        list.getChildAt(0).findViewById(R.id.fragment_item_down).performClick();
        // No activity starts because the entry has no download URL, yet the tap is still logged.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(List.of("点击推荐widget"), storedEventNames());
    }
}
