/*
 * Shows a mm:ss countdown beside a clock icon and calls onTimeUp once when the count reaches zero.
 * One coroutine, started on first composition, lowers the remembered remainingSeconds once per
 * second, and each change recomposes the text and its color.
 */
package com.melvilia.smarthamclub.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun CountdownTimer(
    totalSeconds: Int,
    onTimeUp: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The count is seeded only on first composition, because remember has no key, so a later
    // totalSeconds value does not restart it.
    var remainingSeconds by remember { mutableIntStateOf(totalSeconds) }
    var timeIsUp by remember { mutableStateOf(false) }

    // Keyed on Unit, so the loop launches once and is cancelled when the timer leaves composition.
    LaunchedEffect(Unit) {
        while (remainingSeconds > 0 && !timeIsUp) {
            delay(1000L)
            remainingSeconds--
        }
        // A zero or negative totalSeconds skips the loop and fires onTimeUp at once, and the flag
        // limits it to one call.
        if (!timeIsUp) {
            timeIsUp = true
            onTimeUp()
        }
    }

    // For example, 125 seconds gives 2 minutes and 5 seconds, shown as 02:05.
    val minutes = remainingSeconds / 60
    val seconds = remainingSeconds % 60

    val timeText = String.format("%02d:%02d", minutes, seconds)
    val textColor = when {
        // The color turns red from 04:59 down, and exactly 300 seconds keeps the normal color.
        remainingSeconds < 300 -> Color.Red // 最后5分钟变红
        else -> MaterialTheme.colorScheme.onSurface
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.Default.Schedule,
            contentDescription = "计时",
            modifier = Modifier.size(20.dp),
            tint = textColor
        )

        Text(
            text = timeText,
            style = MaterialTheme.typography.titleMedium,
            color = textColor,
            fontFamily = FontFamily.Monospace
        )
    }
}
