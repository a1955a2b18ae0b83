package com.melvilia.smarthamclub

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** 查看解析: plain text, or HTML in a web view at the 字号 setting's web font size. */
@RunWith(AndroidJUnit4::class)
class ExplanationTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun explanationShowsAsTextOrAsHtmlInTheWebView() {
        rule.passSplash()
        rule.click("设置")
        rule.click("大")
        rule.click("学习")
        rule.click("A类题库")
        rule.click("答题卡")
        rule.click("4")
        rule.waitFor("第 4/44 题")
        assertFalse(rule.has("📖 查看解析"))

        rule.click("上一题")
        rule.click("上一题")
        rule.waitFor("第 2/44 题")
        rule.click("📖 查看解析")
        rule.waitFor("答案解析")
        assertTrue(rule.has("题目编号：A-002"))
        assertTrue(rule.has("业余业务是供**自我训练", substring = true))
        assertNull(findWebView())
        Espresso.pressBack()
        rule.waitFor("答案解析", shown = false)

        rule.click("上一题")
        rule.click("📖 查看解析")
        rule.waitFor("题目编号：A-001")
        val webView = findWebView()
        assertNotNull(webView)
        assertEquals(18, webView!!.settings.defaultFontSize)
        val page = shadowOf(webView).lastLoadDataWithBaseURL
        assertEquals("text/html", page.mimeType)
        assertTrue(page.data.contains("<h3>波长与频率</h3>"))
        assertTrue(page.data.contains("<strong>2米波段</strong>"))
        assertTrue(page.data.contains("\$\\lambda = c / f\$"))
    }
}
