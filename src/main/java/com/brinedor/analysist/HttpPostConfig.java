/*
 * Posts events to a fixed statistics endpoint with Volley. sendOnlineData serializes one event as
 * a one-element JSON array and posts it, then calls sendOfflineData, which gathers every stored
 * event from AnalysistSP into one array and posts that as well. Both requests run asynchronously,
 * so neither waits for the other. The response listeners keep the offline store in step: a flush
 * that succeeds deletes what it sent, and an online post that fails stores its event. Every
 * exception is printed and swallowed.
 */
package com.brinedor.analysist;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class HttpPostConfig {

  private Context context;

  public HttpPostConfig(){

  }

  public HttpPostConfig(Context context){
    this.context = context;
  }

  public void sendOfflineData() {
    try {
      String jsonStr = AnalysistSP.getCustomEventJsonString(context);
      // An empty store serializes to "[]", which is two characters, so this length check skips the
      // post when nothing is queued.
      if (jsonStr != null && jsonStr.length() > 50) {
        volleyAsyncPost(context, jsonStr, false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void sendOnlineData(CustomEvent event) {
    try {
      List<CustomEvent> eventList = new ArrayList<>();
      eventList.add(event);

      Gson gson = new Gson();
      String jsonStr = gson.toJson(eventList);

      volleyAsyncPost(context, jsonStr, true);

      sendOfflineData();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void volleyAsyncPost(final Context context, final String body, final boolean isSendOnlineData) {
    try {
      // A new request queue is created for every post.
      RequestQueue requestQueue = Volley.newRequestQueue(context);

      // The event array travels as a string under "body", not as nested JSON, next to a fixed
      // package value; for example, the body "[{...}]" becomes {"body":"[{...}]","package":...}.
      Map m = new HashMap();
      m.put("body", body);
      m.put("package", "com.example.weather");

      JSONObject jsonObject = new JSONObject(m);

      String url = "http://stats.example/statistics/plugin";

      JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

          LogUtils.e("", "response -> " + response.toString());
          // Only a successful offline flush clears the store, of the events that it sent; events
          // saved after the flush was read stay for the next one.
          if (!isSendOnlineData) {
            for (Map.Entry<String, ?> entry : AnalysistSP.getSysSharedPreferences(context).getAll().entrySet()) {
              if (body.contains(entry.getValue().toString())) {
                AnalysistSP.removeUserDefaulPreferences(context, entry.getKey());
              }
            }
          }
        }
      }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

          LogUtils.e(error.getMessage(), error.getMessage());
          // A failed online send stores its one event, the body's array without its brackets, as an
          // offline event; a failed offline flush is left in place to retry.
          if (isSendOnlineData) {
            AnalysistSP.setUserDefaultString(context, System.currentTimeMillis() + "-" + UUID.randomUUID(),
                body.substring(1, body.length() - 1));
          }
        }
      }) {

        @Override
        public Map<String, String> getHeaders()  {
          HashMap<String, String> headers = new HashMap<String, String>();
          headers.put("Accept", "application/json");
          headers.put("Content-Type", "application/json; charset=UTF-8");
          return headers;
        }
      };

      requestQueue.add(jsonRequest);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
