/*
 * Starts MainActivity once the device finishes booting, so the board comes up with no user action.
 * A missing overlay permission is only logged, and the launch goes ahead either way.
 */
package com.valvinor.signageboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.valvinor.signageboard.utils.Logger

class BootReceiver : BroadcastReceiver() {
    
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            Logger.i("Device boot completed, launching SignageBoard")
            
            // Check for overlay permission
            if (!Settings.canDrawOverlays(context)) {
                Logger.w("Cannot draw overlays - permission not granted")
            }
            
            val launchIntent = Intent(context, MainActivity::class.java).apply {
                // NEW_TASK is needed because a receiver's context has no task of its own to start
                // an activity in.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            
            context.startActivity(launchIntent)
        }
    }
}
