package com.veldatra.lockerapp.particle;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

/** Counts the new missed calls in the call log and the unread messages in the SMS inbox. */
final class UnreadCounter {
    static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    int getMissedCallCount(Context context) {
        return count(context, CallLog.Calls.CONTENT_URI,
                CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                String.valueOf(CallLog.Calls.MISSED_TYPE), "1");
    }

    int getUnreadSmsCount(Context context) {
        return count(context, SMS_INBOX, "read = ?", "0");
    }

    /** The rows that match, or 0 where there is no such provider. */
    private static int count(Context context, Uri uri, String selection, String... args) {
        Cursor cursor = context.getContentResolver().query(uri, new String[] {"_id"}, selection,
                args, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
