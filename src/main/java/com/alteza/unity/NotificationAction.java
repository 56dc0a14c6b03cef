/*
 * Describes a notification action as an image name, text and a list of Parameter values, and
 * converts it to and from JSON. The array form of fromJson parses each element with the
 * single-object form. toPendingIntent uses only the context, so every action yields the same
 * intent that launches the app; on screen, actions differ only by text and icon.
 */
package com.alteza.unity;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a notification action, that can be shown with the notification
 */
public class NotificationAction {

    private static final String TAG = "landetia";

    public String image;
    public String text;
    public List<Parameter> parameters = new ArrayList<Parameter>();

    public NotificationAction() {
    }

    public NotificationAction(String image, String text, List<Parameter> parameters) {
        this.image = image;
        this.text = text;
        this.parameters = parameters;
    }

    public static NotificationAction fromJson(JSONObject json) {
        try {
            // The null fallback keeps a missing text or image as null, unlike
            // Notification.fromJson, whose optString calls give "". A missing parameters key
            // passes null to Parameter.fromJson.
            String text = json.optString("text", null);
            String image = json.optString("image", null);
            JSONArray params = json.optJSONArray("parameters");
            List<Parameter> parameters = Parameter.fromJson(params);
            return new NotificationAction(image, text, parameters);
        } catch (Throwable t) {
            throw new RuntimeException("Can't parse NotificationAction: " + json.toString(), t);
        }
    }

    /**
     * One failing or non-object element aborts the whole list with a RuntimeException that
     * includes the array text.
     */
    public static List<NotificationAction> fromJson(JSONArray array) {
        try {
            List<NotificationAction> actions = new ArrayList<NotificationAction>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                actions.add(NotificationAction.fromJson(object));
            }
            return actions;
        } catch (Throwable t) {
            throw new RuntimeException("Can't parse NotificationActions: " + array.toString(), t);
        }
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("text", text);
            json.put("image", image);
            JSONArray paramsJ = new JSONArray();
            // Iterates parameters directly, so the list must not be null here.
            for (Parameter parameter : parameters) {
                paramsJ.put(parameter.toJson());
            }
            json.put("parameters", paramsJ);
            return json;
        } catch (Throwable t) {
            throw new RuntimeException("Can't generate NotificationAction", t);
        }
    }

    /**
     * Builds a pending intent that launches the application
     */
    public PendingIntent toPendingIntent(Context context) {
        // The launch intent for this package. Request code 0 with FLAG_UPDATE_CURRENT means every
        // action resolves to the same PendingIntent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
