/*
 * Holds one local notification and converts it to and from JSON. toJson writes every field, and
 * fromJson reads them back with opt getters, so missing keys give defaults instead of errors.
 * Actions are stored as a JSON array and the default action as a string containing its JSON, which
 * is why fromJson parses both again from strings. Any failure in either direction is rethrown as
 * RuntimeException.
 */
package com.alteza.unity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a local notification to be shown to the user.
 */
public class Notification {
    private int id;
    private String title;
    private String subtitle;
    private String icon;
    private String ticker;
    private String bigTitle;
    private String bigLargeIcon;
    private String bigImage;
    /**
     * Starts as an empty list so actionsJson and toJson can iterate without any setup.
     */
    private List<NotificationAction> actions = new ArrayList<NotificationAction>();
    private NotificationAction defaultAction;

    public static Notification fromJson(JSONObject json) {
        try {
            Notification n = new Notification();
            // optInt gives 0 for a missing id, and optString gives "" for a missing key. So a
            // string field that was null when saved, and therefore absent, comes back as "" and
            // not null.
            n.id = json.optInt("id");
            n.title = json.optString("title");
            n.subtitle = json.optString("subtitle");
            n.icon = json.optString("icon");
            n.ticker = json.optString("ticker");
            n.bigTitle = json.optString("bigTitle");
            n.bigImage = json.optString("bigImage");
            n.bigLargeIcon = json.optString("bigLargeIcon");
            if (json.has("actions")) {
                // getString returns the stored array as text, which is then parsed again; this
                // accepts a nested array, as toJson writes, and also a string holding one.
                n.actions = NotificationAction.fromJson(new JSONArray(json.getString("actions")));
            }
            if (json.has("defaultAction")) {
                // toJson stores the default action as a string, so it is parsed back into an
                // object here; if the key is absent, defaultAction stays null.
                n.defaultAction = NotificationAction.fromJson(new JSONObject(json.getString("defaultAction")));
            }
            return n;
        } catch (Throwable t) {
            throw new RuntimeException("Can't parse Notification", t);
        }
    }

    public JSONArray actionsJson() {
        JSONArray array = new JSONArray();
        for (NotificationAction action : actions) {
            array.put(action.toJson());
        }
        return array;
    }

    public List<NotificationAction> getActions() {
        return actions;
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getBigLargeIcon() {
        return bigLargeIcon;
    }

    public String getBigTitle() {
        return bigTitle;
    }

    public NotificationAction getDefaultAction() {
        return defaultAction;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTicker() {
        return ticker;
    }

    public String getTitle() {
        return title;
    }

    public void setActions(List<NotificationAction> actions) {
        this.actions = actions;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public void setBigLargeIcon(String bigLargeIcon) {
        this.bigLargeIcon = bigLargeIcon;
    }

    public void setBigTitle(String bigTitle) {
        this.bigTitle = bigTitle;
    }

    public void setDefaultAction(NotificationAction defaultAction) {
        this.defaultAction = defaultAction;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // put with a null value removes the key, so unset string fields are left out of the
            // output.
            json.put("id", id);
            json.put("title", title);
            json.put("icon", icon);
            json.put("subtitle", subtitle);
            json.put("ticker", ticker);
            json.put("bigTitle", bigTitle);
            json.put("bigImage", bigImage);
            json.put("bigLargeIcon", bigLargeIcon);
            // Always written, as an empty array when there are no actions.
            json.put("actions", actionsJson());
            if (defaultAction != null) {
                // Written as text and not as a nested object; fromJson expects this form.
                json.put("defaultAction", defaultAction.toJson().toString());
            }
            return json;
        } catch (Throwable t) {
            throw new RuntimeException("Can't toJson Notification", t);
        }
    }

}
