/*
 * Formats callback payloads and sends them to Unity; every message goes to the SdkCallback object,
 * with the handler method named by the caller.
 */
package com.zenrotix.n3d;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers to Unity: every callback goes to one GameObject, and its method names the handler there.
 */
public class SdkUnityFunction {
    public static final String GAME_OBJECT = "SdkCallback";

    public static void CBUnity(String method, String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, msg);
    }

    /**
     * Joins the parts with the '\1' separator the download callbacks use, e.g. "suc\1success".
     */
    public static String GenerateString(String... parts) {
        return String.join("\1", parts);
    }

    /**
     * Pairs of key and value, in order, as a JSON object's text.
     */
    public static String GenerateJson(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Keys and values alternate; an odd trailing key has no value and is dropped, e.g.
            // ("a","1","b") gives {"a":"1"}. A repeated key keeps its last value.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
