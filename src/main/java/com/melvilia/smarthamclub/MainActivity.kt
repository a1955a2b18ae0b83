/*
 * Starts the app screen by turning on edge-to-edge drawing and then building the Compose content
 * from the application object and a new update manager.
 */
package com.melvilia.smarthamclub

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.melvilia.smarthamclub.data.AppUpdateManager

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Throws ClassCastException unless the application instance is a SmartHamClubApp.
        val app = application as SmartHamClubApp
        val manager = AppUpdateManager(this)
        setContent {
            MainActivityContent(app, manager).Content()
        }
    }
}
