/*
 * Gives the SDK's download service a concrete app class, registered at startup.
 */
package com.valvinor.signageboard

import com.valvinor.playerplus.download.PlayerDownloadService

class MyDownloadService : PlayerDownloadService()
