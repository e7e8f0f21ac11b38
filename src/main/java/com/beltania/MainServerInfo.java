/*
 * An Activity subclass with no members of its own.
 */
package com.beltania;

import android.app.Activity;

public class MainServerInfo extends Activity {
}
