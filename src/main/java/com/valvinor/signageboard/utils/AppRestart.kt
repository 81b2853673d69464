package com.valvinor.signageboard.utils

import android.content.Context
import android.content.Intent
import kotlin.system.exitProcess

/**
 * Fully restarts the app: clears the task and relaunches the launch activity, then exits.
 */
fun Context.restartApp() {
    val intent = packageManager.getLaunchIntentForPackage(packageName)
    if (intent == null) {
        Logger.e("restartApp: no launch intent found for package $packageName")
        return
    }
    // makeRestartActivityTask clears the existing task so the launch activity starts fresh instead
    // of resuming old state.
    val restartIntent = Intent.makeRestartActivityTask(intent.component)
    startActivity(restartIntent)
    // Kills the process right after queuing the new task, so singletons such as Logger are rebuilt
    // on relaunch.
    exitProcess(0)
}
