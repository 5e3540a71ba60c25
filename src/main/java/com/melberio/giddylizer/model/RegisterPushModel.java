/*
 * Gson target for the registration reply, whose response object holds a status code.
 */
package com.melberio.giddylizer.model;

import com.google.gson.annotations.SerializedName;

public class RegisterPushModel {

    public class ResponseObject {
        public int statusCode;
    }

    @SerializedName("response")
    public ResponseObject response;
}
