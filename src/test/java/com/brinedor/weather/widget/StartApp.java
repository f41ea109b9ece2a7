/*
 * A manual runner that starts MainActivity against a local StatsServer, prints a description of
 * each row, taps the rows listed in the taps property and prints what each tap opened. When
 * anything was tapped, it waits until the server holds at least as many events as were logged,
 * then prints their custom parts.
 */
package com.brinedor.weather.widget;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.analysist.FotoAnalysisTest;
import com.brinedor.stubs.StatsServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as its host would: starts MainActivity in Robolectric, with the stats stand-in behind
 * the proxy settings, and prints each row on the screen. Rows named in -Dtaps (such as 0,2) have
 * their download button, or the header, tapped. Not part of the default test run:
 * mvn -q test -Dtest=StartApp [-Dtaps=0,2]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        StatsServer server = new StatsServer();
        server.useAsProxy();
        // The first child of the content frame is the RecyclerView, whose children are the
        // laid-out rows.
        ViewGroup rows = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);

        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("row " + i + ": " + describe(rows.getChildAt(i)));
        }

        int logged = 0;
        // With no taps property the split yields one empty entry, which the blank check skips;
        // spaces around entries are trimmed.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isBlank()) {
                continue;
            }
            View row = rows.getChildAt(Integer.parseInt(tap.trim()));
            View button = row.findViewById(R.id.fragment_item_down);
            (button == null ? row : button).performClick();
            // A header tap counts as two events and a widget tap as one, matching what
            // MainActivityTest expects them to log.
            logged += button == null ? 2 : 1;
            // Reading the next started activity takes it off the queue, so each tap reports only
            // what it opened.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("tap row " + tap.trim() + ": opened "
                    + (opened == null ? "nothing" : opened.getDataString()
                    + (opened.getPackage() == null ? "" : " in " + opened.getPackage())));
        }
        if (logged > 0) {
            // Copied to an effectively final local so the lambda can capture it.
            int expected = logged;
            FotoAnalysisTest.waitFor(() -> server.events().size() >= expected);
            for (JsonObject event : server.events()) {
                System.out.println("stats server took: " + event.getAsJsonObject("custom"));
            }
        }
        server.stop();
    }

    private static String describe(View row) {
        TextView title = row.findViewById(R.id.fragment_widget_title);
        // Only widget rows have a title view; a row without one is the header, which is itself a
        // TextView.
        if (title == null) {
            return "header \"" + ((TextView) row).getText() + "\"";
        }
        BitmapDrawable label = (BitmapDrawable) ((ImageView) row.findViewById(R.id.fragment_item_label)).getDrawable();
        // A label with no bitmap means no badge; otherwise the resource id tells hot from new.
        String badge = label.getBitmap() == null ? "none"
                : shadowOf(label).getCreatedFromResId() == R.mipmap.widget_hot ? "hot" : "new";
        return title.getText() + ", badge " + badge
                + ", " + (row.findViewById(R.id.fragment_item_down).getVisibility() == View.VISIBLE
                ? "download button" : "already downloaded");
    }
}
