package com.caldavo.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldavo.R;

import java.util.Map;

public class VolleyErrorHelper {

    /**
     * Returns appropriate message which is to be displayed to the user against
     * the specified error object.
     *
     * @param error The error for which the message has to be returned.
     * @param activity Context to resolve correct string
     * @return A message string appropriate for the error object.
     */
    public static String getMessage(Object error, Context activity) {
        // Order matters: a timeout is shown as server down before the other checks. A null or
        // non-Volley error fails every instanceof check and gets the generic message.
        if (error instanceof TimeoutError) {
            return activity.getResources().getString(R.string.generic_server_down);
        } else if (isServerProblem(error)) {
            return handleServerError(error, activity);
        } else if (isNetworkProblem(error)) {
            return activity.getResources().getString(R.string.no_internet);
        }
        return activity.getResources().getString(R.string.generic_error);
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock
     * message or to show a message retrieved from the server.
     */
    private static String handleServerError(Object err, Context context) {
        // The cast holds because this is only reached after isServerProblem matched a Volley error
        // type.
        VolleyError error = (VolleyError) err;

        String result;
        NetworkResponse response = error.networkResponse;

        if (response != null) {
            // For 422, 404 and 401 the body is read as a flat JSON map of strings, and its "error"
            // value is shown. Any other status shows the stock server-down text.
            switch (response.statusCode) {
                case 422:
                case 404:
                case 401:
                    try {
                        // The bytes are decoded with the platform default charset. A body that
                        // doesn't parse lands in the catch and falls back to the exception
                        // message.
                        Map<String,String> jsonResult = new Gson().fromJson(new String(response.data),
                                new TypeToken<Map<String, String>>(){}.getType());

                        if(jsonResult!=null && jsonResult.containsKey("error")) {
                            result = jsonResult.get("error");
                        } else {
                            // Gson returns null for an empty body, so this fallback covers empty
                            // and key-less bodies alike. The message itself may be null.
                            result = error.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = error.getMessage();
                    }
                    break;

                default:
                    result = context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        } else {
            // No response means no status code to check, so the generic message is used.
            result = context.getResources().getString(R.string.generic_error);
        }

        return result;
    }
}
