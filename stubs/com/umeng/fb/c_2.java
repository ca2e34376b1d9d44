package com.umeng.fb;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feedback service SDK that the settings screens hand on to. It shows and sends
 * nothing: each request is kept, for a run or a test to read.
 */
public final class c_2 {
    /** The contexts that asked for the feedback conversation, in order. */
    public static final List<Context> requests = new ArrayList<Context>();

    private final Context context;

    public c_2(Context context) {
        this.context = context;
    }

    public void d() {
        requests.add(context);
    }
}
