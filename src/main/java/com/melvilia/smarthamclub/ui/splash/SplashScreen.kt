/*
 * Draws a full-screen splash: a background image cropped to fill the box, with a centered column
 * of three white text lines placed over its lower part. The Box draws its children in order, so
 * the image is drawn first and the text column sits on top of it. It reads no state and only lays
 * out fixed resources and strings.
 */
package com.melvilia.smarthamclub.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvilia.smarthamclub.R

@Composable
fun SplashScreen(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Crop scales the image to cover the whole box and trims the overflow, so no empty bands
        // show at any aspect ratio. The null description marks it as decoration for accessibility.
        Image(
            painter = painterResource(R.drawable.splash_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // App info shown near the bottom of the splash image
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 100.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                text = "智慧火腿（SmartHamClub）",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The secondary lines use white at 70% alpha, so they look dimmer than the title
            // above.
            Text(
                text = "Version 1.0",
                color = Color.White.copy(alpha=0.7f),
                fontSize = 13.sp
            )
            Text(
                text = "Alex Doe (XX0ABC)",
                color = Color.White.copy(alpha=0.7f),
                fontSize = 13.sp
            )
        }
    }
}
