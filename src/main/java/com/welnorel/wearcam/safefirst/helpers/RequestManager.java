/*
 * Builds camera request URLs as the camera address, then the resource, then key/value pairs joined
 * by "/". Callers set the resource and put parameters before calling getUrl, and the parameters
 * stay in the map across calls.
 */
package com.welnorel.wearcam.safefirst.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.welnorel.wearcam.safefirst.utils.Constants;

import java.util.HashMap;
import java.util.Map;

public class RequestManager  {

    /**
     * The camera's address; getUrl builds each URL on a copy of it.
     */
    private StringBuffer url = new StringBuffer(Constants.CAMERA_ADDRESS);
    private HashMap<String, Object> urlParams = new HashMap<String, Object>();
    private String resource;
    private Context context;

    private static final String SPRIT = "/";

    public RequestManager(Context context) {
        this.context = context;
    }

    public void put(String key, Object value) {
        // A null or empty key, or a null value, is ignored; a repeated key replaces the earlier
        // value.
        if (!isEmpty(key) && value != null) urlParams.put(key, value);
    }

    public void setResource(String resources) {
        this.resource = resources;
    }

    public String getUrl() {

        StringBuilder result = new StringBuilder();
        // This fixed "key" entry overwrites any value a caller put under "key".
        urlParams.put("key","ssssxxxx");
        // HashMap gives no order, so pairs appear in its iteration order. Resource "r/" with
        // put("a", 1) gives address + "r/" followed by "a/1" and the key pair, in either order,
        // joined by "/".
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            if (result.length() > 0)
                result.append(SPRIT);
            result.append(entry.getKey());
            result.append(SPRIT);
            result.append(entry.getValue());
        }
        // No "/" is added between the resource and the first pair, and a resource that was never
        // set appends the text "null".
        return new StringBuffer(url).append(resource).append(result).toString();
    }

    private boolean isEmpty(String result) {
        return result == null || TextUtils.isEmpty(result);
    }

}
