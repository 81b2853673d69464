/*
 * Fills %s placeholders left to right; surplus arguments are ignored.
 */
package com.valvinor.signageboard.utils

fun String.format(vararg args: String): String {
    var result = this
    for (i in args.indices) {
        result = result.replaceFirst("%s", args[i], false)
    }

    return result
}
