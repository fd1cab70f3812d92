// Stand-in for IronSource's own ad activity (com.ironsource.sdk.controller.ControllerActivity); the project only
// tells it apart from the host's activities.
package com.ironsource.sdk.controller;

import android.app.Activity;

public class ControllerActivity extends Activity {
}
