/*
 * Lets a caller turn any stored JSONObject into its type, failing with JSONException.
 */
package data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an object from its stored JSON form.
 */
public interface JsonParser<T> {
    T parse(JSONObject object) throws JSONException;
}
