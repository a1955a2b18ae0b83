/*
 * Drives the 设置 tab of the real MainActivity under Robolectric, with native graphics so that
 * screenshots hold drawn pixels. Each test passes the splash and opens the tab through
 * openSettings, then clicks a choice and waits for its effect. Text size is measured as the width
 * of the 字号设置 label. The theme is read from the luminance of one screenshot pixel. The restart
 * test recreates the activity to show that choices persist, and the rows test reads the intents
 * that Robolectric's shadow activity records.
 */
package com.melvilia.smarthamclub

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The 设置 tab: text size, theme, the system settings rows and the policy. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Returns the width of the 字号设置 label's bounds: a larger font makes the same text wider, so
     * comparing widths compares text sizes.
     */
    private fun textHeight() = rule.onNodeWithText("字号设置").fetchSemanticsNode().size.width

    /** Whether the screen's background, at its right edge halfway down, is dark. */
    private fun isDark(): Boolean {
        // Lets recomposition after the last click finish, so the pixel copy shows the new theme
        // rather than the old one.
        rule.waitForIdle()
        val bitmap = rule.screenshot()
        // Samples 2 px in from the right edge, at half height, where only background shows.
        // Luminance below 0.5 counts as dark: black (0.0) is dark and white (1.0) is light.
        return Color(bitmap.getPixel(bitmap.width - 2, bitmap.height / 2)).luminance() < 0.5f
    }

    private fun openSettings() {
        // The tabs exist only after the splash, so this must come before the click on 设置.
        rule.passSplash()
        rule.click("设置")
        rule.waitFor("字号设置")
    }

    @Test
    fun textSizeFollowsTheChoice() {
        openSettings()
        // The baseline is whatever size is selected at start, and the checks only compare against
        // it.
        val medium = textHeight()
        rule.click("大")
        // The new size shows only after recomposition, so a plain assertion right after the click
        // could still read the old width.
        rule.waitUntil { textHeight() > medium }
        rule.click("小")
        rule.waitUntil { textHeight() < medium }
    }

    @Test
    @Config(qualifiers = "night")
    fun appearanceSwitchesTheThemeAndSystemFollowsTheSystem() {
        openSettings()
        // Although the system is dark, the app starts light, so its starting theme does not follow
        // the system.
        assertEquals(false, isDark())
        rule.click("深色")
        rule.waitUntil { isDark() }
        rule.click("浅色")
        rule.waitUntil { !isDark() }
        rule.click("系统")
        rule.waitUntil { isDark() }
    }

    @Test
    fun choicesStayAfterARestart() {
        openSettings()
        rule.click("大")
        rule.click("深色")
        rule.waitUntil { isDark() }
        // Recreating the activity brings the splash back, which is why openSettings runs again.
        rule.activityRule.scenario.recreate()
        openSettings()
        rule.onNodeWithText("大").assertIsSelected()
        rule.onNodeWithText("深色").assertIsSelected()
        assertEquals(true, isDark())
    }

    @Test
    fun rowsOpenSystemSettingsAndThePolicyOpensAndCloses() {
        openSettings()
        // The shadow queues every started intent; nextStartedActivity removes them in order, so
        // each row's click is read right after it.
        val app = shadowOf(rule.activity)
        val packageName = rule.activity.packageName
        // The rows are found by content description and scrolled into view first, since they can
        // lie below the visible part of the screen.
        rule.onNodeWithContentDescription("消息通知").performScrollTo().performClick()
        val notifications = app.nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.action)
        assertEquals(packageName, notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        rule.onNodeWithContentDescription("后台运行").performScrollTo().performClick()
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, app.nextStartedActivity.action)
        rule.onNodeWithContentDescription("权限设置").performScrollTo().performClick()
        val details: Intent = app.nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        // The app details screen is chosen by a package: URI carrying this app's package name.
        assertEquals(Uri.parse("package:$packageName"), details.data)

        // The policy page is recognised by a substring of its effective-date line.
        rule.click("用户协议和隐私政策")
        rule.waitFor("生效日期：2026年5月", substring = true)
        // The ← button closes the policy and must lead back to the settings content.
        rule.click("←")
        rule.waitFor("字号设置")
    }
}
