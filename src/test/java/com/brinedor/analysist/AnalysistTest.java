/*
 * Robolectric tests of the analytics library's setup, storage and helpers, each against the test
 * application context. They check that build fills new events with the package, the version and
 * the ids kept in the UUID store, and that clearing wipes stored events but keeps that store. They
 * also check that stored events read back as one JSON array, and they cover unit conversion,
 * numeric checks, asset reading, package detection and custom attributes.
 */
package com.brinedor.analysist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** FotoAnswers.build, AnalysistSP, Utils and the custom attributes. */
@RunWith(RobolectricTestRunner.class)
public class AnalysistTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void buildReadsPackageVersionsAndIdsFromTheUuidFile() {
        // The ids are written before build, since the test expects build to pick them up from that
        // store.
        AnalysistSP.setUserDefaultStringForUUID(context, "installationId", "install-1");
        AnalysistSP.setUserDefaultStringForUUID(context, "universalId", "universal-1");
        FotoAnswers.getInstance().build(context);

        // A CustomEvent made after build carries the values that build gathered.
        CustomEvent event = new CustomEvent(new CustomEventParent("open", new AttributesEvent("k", "v")));
        assertEquals("com.brinedor.weather.widget", event.getPackageName());
        assertEquals("1", event.getVersionCode());
        assertEquals("1.0", event.getVersionName());
        assertEquals("install-1", event.getInstallationId());
        assertEquals("universal-1", event.getUniversalId());
    }

    @Test
    public void clearAllDataWipesTheEventsAndKeepsTheUuidFile() {
        FotoAnswers.getInstance().build(context);
        // Events are kept as JSON strings under their own keys, in a store apart from the UUID
        // entries.
        AnalysistSP.setUserDefaultString(context, "1", new Gson().toJson(
                new CustomEvent(new CustomEventParent("a", new AttributesEvent("", "")))));
        AnalysistSP.setUserDefaultStringForUUID(context, "installationId", "install-1");

        AnalysistSP.clearAllData(context);

        // An empty event store reads back as an empty JSON array, not null or an empty string.
        assertEquals("[]", AnalysistSP.getCustomEventJsonString(context));
        assertEquals("install-1", AnalysistSP.getUserDefaultStringForUUID(context, "installationId", null));
    }

    @Test
    public void customEventJsonStringGivesBackEachStoredEvent() {
        FotoAnswers.getInstance().build(context);
        Gson gson = new Gson();
        AnalysistSP.setUserDefaultString(context, "1", gson.toJson(
                new CustomEvent(new CustomEventParent("a", new AttributesEvent("city", "Oslo")))));
        AnalysistSP.setUserDefaultString(context, "2", gson.toJson(
                new CustomEvent(new CustomEventParent("b", new AttributesEvent("", "")))));
        // Removing key "2" leaves only the first event, so the array has one element.
        AnalysistSP.removeUserDefaulPreferences(context, "2");

        JsonArray events = JsonParser.parseString(AnalysistSP.getCustomEventJsonString(context)).getAsJsonArray();
        assertEquals(1, events.size());
        assertEquals("a", events.get(0).getAsJsonObject().getAsJsonObject("custom").get("name").getAsString());
        assertEquals("Oslo", events.get(0).getAsJsonObject().getAsJsonObject("custom")
                .getAsJsonObject("attributes").get("value").getAsString());
    }

    /**
     * hdpi sets the density to 1.5, so 10 dip times 1.5 gives 15 px; 16 px divided by 1.5 is about
     * 10.67, and the expected 11 shows the result is rounded to the nearest whole number.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void utilsConvertUnitsAndCheckInput() {
        assertEquals(15, Utils.dip2px(context, 10));
        assertEquals(11, Utils.px2dip(context, 16));
        assertTrue(Utils.isNumeric("0123"));
        assertFalse(Utils.isNumeric("12a"));
        assertFalse(Utils.isNumeric(""));
    }

    @Test
    public void utilsReadAssetsAndInstalledPackages() {
        assertTrue(Utils.getStringFromAsset(context, "widgets.json").startsWith("["));
        // A missing asset yields an empty string rather than an exception.
        assertEquals("", Utils.getStringFromAsset(context, "missing.json"));

        assertFalse(Utils.isFaceBookInstalled(context));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.android";
        // Installing the package through the shadow package manager flips the check on the same
        // context.
        shadowOf(context.getPackageManager()).installPackage(facebook);
        assertTrue(Utils.isFaceBookInstalled(context));
    }

    /**
     * A minimal subclass that makes the generic event base concrete, so putCustomAttribute returns
     * PurchaseEvent and the calls can chain.
     */
    static class PurchaseEvent extends AnswersEvent<PurchaseEvent> {
    }

    @Test
    public void customAttributesPrintAsAJsonObject() throws Exception {
        PurchaseEvent event = new PurchaseEvent().putCustomAttribute("item", "widget").putCustomAttribute("count", "2");

        // The toString of customAttributes must give a JSON object with one member per attribute
        // put.
        JSONObject json = new JSONObject(event.customAttributes.toString());
        assertEquals(2, json.length());
        assertEquals("widget", json.getString("item"));
        assertEquals("2", json.getString("count"));
    }
}
