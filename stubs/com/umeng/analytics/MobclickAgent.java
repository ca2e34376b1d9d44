package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics service SDK's event agent that AdvertReporter calls. It sends
 * nothing: each event is kept as "id" followed by its values, such as "CANewUser {packageName=...}".
 */
public final class MobclickAgent {
    public static final List<String> events = new ArrayList<String>();

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        events.add(eventId + " " + values);
    }
}
