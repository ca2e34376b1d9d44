package com.umeng.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service SDK's agent that the lock calls. It sends nothing: it keeps
 * what it is asked, for a run or a test to read.
 */
public final class a_2 {
    /** Events asked for, each as "name=value". */
    public static final List<String> events = new ArrayList<String>();
    /** The other calls in order, each as its name and argument types, such as "b(Context)". */
    public static final List<String> calls = new ArrayList<String>();

    public static void a() {
        calls.add("a()");
    }

    public static void b() {
        calls.add("b()");
    }

    public static void c(Context context) {
        calls.add("c(Context)");
    }

    public static void a(Context context) {
        calls.add("a(Context)");
    }

    public static void b(Context context) {
        calls.add("b(Context)");
    }

    public static void a(Context context, String event, String value) {
        events.add(event + "=" + value);
    }
}
