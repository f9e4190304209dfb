/*
 * Supplies this app's QR-finished action, copied into Constants at startup.
 */
package com.rd.android.appprod;

import com.rd.android.core.utils.Constants;

public class AppConstants extends Constants {
    public static final String ACTION_QR_FINISHED = "com.rd.android.appprod.action.QR_FINISHED";
}
