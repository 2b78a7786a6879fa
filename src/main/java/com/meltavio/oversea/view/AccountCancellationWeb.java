package com.meltavio.oversea.view;

import android.app.Activity;

/**
 * Adds nothing to Activity; it runs with Activity's defaults only.
 */
public class AccountCancellationWeb extends Activity {
}
