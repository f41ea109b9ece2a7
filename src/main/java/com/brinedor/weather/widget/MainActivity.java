/*
 * Sets up the analytics library, then fills a single RecyclerView with the widget entries that
 * Gson parses from the bundled widgets.json asset. Whether the main weather app is installed is
 * checked once, before any data arrives, and handed to the adapter; the tests show that this flag
 * decides whether a promotional header row comes first.
 */
package com.brinedor.weather.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.brinedor.analysist.FotoAnswers;
import com.brinedor.analysist.Utils;
import com.brinedor.weather.api.model.NewWidgetBean;
import com.brinedor.weather.widget.views.WidgetAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The launcher: shows the recommended widgets from the bundled list.
 */
public class MainActivity extends Activity {

    /** The main weather app that the list's header promotes. */
    static final String MAIN_APP_PACKAGE = "com.brinedor.temperature.weather";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the adapter exists, so any event its rows log comes after the library is set
        // up.
        FotoAnswers.getInstance().build(this);

        WidgetAdapter adapter = new WidgetAdapter(this, isInstalled(MAIN_APP_PACKAGE));
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);

        // The TypeToken keeps the generic List<NewWidgetBean> type, which a plain class literal
        // would lose to erasure.
        List<NewWidgetBean> widgets = new Gson().fromJson(Utils.getStringFromAsset(this, "widgets.json"),
                new TypeToken<List<NewWidgetBean>>() {}.getType());
        adapter.setListData(widgets);
    }

    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
