/*
 * Sends weather and push-registration requests through Volley, parses the replies with Gson and
 * reports each outcome to one shared OnResponseListener. Both methods build a JsonObjectRequest,
 * give it success and error callbacks, and hand it to the application's request queue. The
 * listener is read when a callback runs, not when the request is made, so it should be set before
 * either method is called. One listener receives results from both kinds of request, and with no
 * listener set every result is dropped.
 */
package com.melberio.giddylizer.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melberio.giddylizer.AppController;
import com.melberio.giddylizer.model.RegisterPushModel;
import com.melberio.giddylizer.model.WeatherInsideModel;
import com.melberio.giddylizer.model.WeatherModel;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchData {

    /**
     * Latitude and longitude are filled in with String.format using %s, so doubles appear in their
     * default text form. The setting giddylizer.weather_url replaces it.
     */
    private String WEATHER_URL = System.getProperty("giddylizer.weather_url", "http://weather.example/api/Weather/Get?latitude=%s&longitude=%s&os=3&appId=5&version=1.0");
    /**
     * The registration request is posted to this URL as it stands. The setting
     * giddylizer.push_url replaces it.
     */
    private String urlRegisterPush = System.getProperty("giddylizer.push_url", "");

    private OnResponseListener mResponseListener;

    /**
     * Returns this so calls can be chained, as in new
     * FetchData().setOnResponseListener(l).getWeather(lat, lng).
     */
    public FetchData setOnResponseListener(OnResponseListener mResponseListener) {
        this.mResponseListener = mResponseListener;
        return this;
    }

    /**
     * The success listener receives the parsed WeatherInsideModel typed as Object, so it must cast
     * it back.
     */
    public void getWeather(double lat, double lng) {
        // Tag used to cancel the request
        String tag_json_obj = "json_obj_req";

        // For lat 10.5 and lng -3.25 the query becomes latitude=10.5&longitude=-3.25.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                String.format(WEATHER_URL,
                        lat,
                        lng),
                new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getting weather at current location
                    Gson gson = new Gson();
                    WeatherModel model = gson.fromJson(response.toString(), WeatherModel.class);
                    // The reply is decoded twice: the outer object's Data field is itself a JSON
                    // string, which is parsed again into the nested weather model.
                    WeatherInsideModel insideModel = gson.fromJson(model.Data, WeatherInsideModel.class);
                    if (mResponseListener != null) {
                        mResponseListener.onResponse(insideModel);
                    }
                } catch (JsonSyntaxException e) {
                    if (mResponseListener != null) {
                        mResponseListener.onErrorResponse("Can't fetch data from server.");
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mResponseListener != null) {
                    // Only a failure caused by an unknown host gets the fixed connectivity
                    // message; any other error passes on Volley's own message, which may be null.
                    if (error.getCause() instanceof UnknownHostException) {
                        mResponseListener.onErrorResponse("Can't connect to internet.");
                    } else {
                        mResponseListener.onErrorResponse(error.getMessage());
                    }
                }
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * On success the listener receives the string "Register success" rather than a model. Like
     * getWeather, this method tags its request "json_obj_req", so the tag does not tell the two
     * kinds of request apart.
     */
    public void registerPush(String deviceId, String regid) {
        // Tag used to cancel the request
        String tag_json_obj = "json_obj_req";
        JSONObject jsonObject = new JSONObject();

        // If adding a field fails, the error is only printed and the request is still sent with
        // the fields added so far.
        try {
            jsonObject.put("platform", 2);
            jsonObject.put("pushUri", regid);
            jsonObject.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                urlRegisterPush, jsonObject,
                new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    RegisterPushModel model = gson.fromJson(response.toString(), RegisterPushModel.class);
                    if (mResponseListener != null) {
                        // Any statusCode other than 0 counts as failure, as does a missing
                        // response object.
                        if (model.response != null && model.response.statusCode == 0) {
                            mResponseListener.onResponse("Register success");
                        } else {
                            mResponseListener.onErrorResponse("Can't fetch data from server.");
                        }
                    }
                } catch (JsonSyntaxException e) {
                    if (mResponseListener != null) {
                        mResponseListener.onErrorResponse("Can't fetch data from server.");
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mResponseListener != null) {
                    if (error.getCause() instanceof UnknownHostException) {
                        mResponseListener.onErrorResponse("Can't connect to internet.");
                    } else {
                        mResponseListener.onErrorResponse(error.getMessage());
                    }
                }
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }

    /**
     * Callbacks shared by both requests; onResponse gets a WeatherInsideModel or a success string,
     * depending on which method made the request.
     */
    public interface OnResponseListener {
        void onResponse(Object response);
        void onErrorResponse(String message);
    }
}
