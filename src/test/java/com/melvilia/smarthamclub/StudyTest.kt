/*
 * Checks the 学习 tab against the app's own question bank. The test reads the bank through rule.app.
 * shownQuestion finds which question's text is on screen, so a shown card can be compared with an
 * index in the bank. The session test also leaves the screen and recreates the activity, to show
 * that the saved position reaches the home row and survives a restart.
 */
package com.melvilia.smarthamclub

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvilia.smarthamclub.model.ExamCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The 学习 tab: the banks with their counts, a study session, its saved position and images. */
@RunWith(AndroidJUnit4::class)
class StudyTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun homeListsTheBanksWithTheirCounts() {
        rule.passSplash()
        // Each bank row must show its name and a count: A 44, B 60 and C 90 questions.
        for ((name, count) in listOf("A类题库" to 44, "B类题库" to 60, "C类题库" to 90)) {
            assertTrue(rule.has(name))
            assertTrue(rule.has("共 $count 题"))
        }
        // On a fresh start no position is saved, so no row shows 已学到.
        assertFalse(rule.has("已学到", substring = true))
    }

    @Test
    fun sessionMovesJumpsAndResumesWhereItWasLeft() {
        rule.passSplash()
        // The bank's list order is the session order: bank[0] is 第 1/44 题 and bank[11] is 第 12/44
        // 题.
        val bank = rule.app.questionBank.questions(ExamCategory.A)
        rule.click("A类题库")
        rule.waitFor("第 1/44 题")
        assertEquals(bank[0], rule.shownQuestion(ExamCategory.A))
        // The study card for question 1 shows no 确认提交 button.
        assertFalse(rule.has("确认提交"))
        rule.click("下一题")
        assertEquals(bank[1], rule.shownQuestion(ExamCategory.A))
        rule.click("上一题")
        rule.waitFor("第 1/44 题")
        rule.click("答题卡")
        // click scrolls the answer-card grid when needed, because cell 12 may not be composed yet.
        rule.click("12")
        rule.waitFor("第 12/44 题")
        assertEquals(bank[11], rule.shownQuestion(ExamCategory.A))

        // Leaving the session stores the current question as the position shown on the home row.
        rule.onNodeWithContentDescription("返回").performClick()
        rule.waitFor("已学到第12题")
        // Started again, the app still knows the position.
        rule.activityRule.scenario.recreate()
        rule.passSplash()
        rule.waitFor("已学到第12题")
        rule.click("A类题库")
        // With a saved position, opening the bank offers 继续第 12 题 and 从头开始.
        rule.click("继续第 12 题")
        rule.waitFor("第 12/44 题")

        rule.onNodeWithContentDescription("返回").performClick()
        rule.click("A类题库")
        rule.click("从头开始")
        rule.waitFor("第 1/44 题")
        rule.onNodeWithContentDescription("返回").performClick()
        // Starting over and then leaving at question 1 clears the saved position, so the home row
        // no longer shows 已学到.
        rule.waitFor("已学到第12题", shown = false)
    }

    @Test
    fun imageQuestionShowsItsPicture() {
        rule.passSplash()
        rule.click("A类题库")
        rule.waitFor("第 1/44 题")
        // Question 1 of bank A has no image node.
        assertTrue(rule.onAllNodesWithContentDescription("题目图片").fetchSemanticsNodes().isEmpty())
        rule.click("答题卡")
        rule.click("5")
        rule.waitFor("第 5/44 题")
        // Question 5 of bank A carries a picture, described as 题目图片.
        rule.onNodeWithContentDescription("题目图片").assertExists()
    }
}
