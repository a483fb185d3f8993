/*
 * Reuses the Meizu push receiver unchanged, adding no behavior.
 */
package com.bm001.arena.message.push.umeng;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}
