// Stand-in for the Vungle SDK's per-play options (com.vungle.publisher); the project passes none, so the defaults
// apply.
package com.vungle.publisher;

public class AdConfig {
}
