package com.melvilia.smarthamclub

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, as users start the app: the splash, then the main screen with its five tabs. Also
 * the README's start command, which leaves the screen in target/start-screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashThenMainScreenWithFiveTabs() {
        rule.onNodeWithText("Version 1.0").assertExists()
        rule.onNodeWithText("Alex Doe (XX0ABC)").assertExists()
        rule.screenshot(File("target/splash-screen.png"))
        rule.passSplash()
        for (tab in listOf("学习", "考试", "收藏", "错题", "设置")) {
            rule.onNodeWithText(tab, useUnmergedTree = true).assertExists()
        }
        rule.onNodeWithText("A类题库").assertExists()
        rule.screenshot(File("target/start-screen.png"))
    }
}
