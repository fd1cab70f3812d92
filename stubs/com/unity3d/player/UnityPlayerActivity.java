// Stand-in for Unity's player activity: a plain Activity in place of the game's engine view.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
