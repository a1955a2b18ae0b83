package com.melvilia.smarthamclub

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvilia.smarthamclub.model.ExamCategory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The star, the 收藏 tab and the 错题 tab, each in review mode. */
@RunWith(AndroidJUnit4::class)
class FavoritesAndErrorsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun star() = rule.onNodeWithContentDescription("收藏").performClick()
    private fun back() = rule.onNodeWithContentDescription("返回").performClick()

    /** Hands in an A exam at once, which puts all its 40 questions into the error bank. */
    private fun fillErrorBank() {
        rule.click("考试")
        rule.click("A类模拟考试")
        rule.waitFor("第 1/40 题")
        rule.click("交卷")
        rule.click("确认交卷")
        rule.click("返回考试列表")
        rule.click("错题")
        rule.waitFor("错题本 (40)")
    }

    @Test
    fun starAddsAndRemovesFavouritesInErrorBankExamAndStudy() {
        rule.passSplash()
        fillErrorBank()
        star()
        rule.click("收藏")
        rule.waitFor("收藏 (1)")

        rule.click("考试")
        rule.click("B类模拟考试")
        star()
        back()
        rule.click("收藏")
        rule.waitFor("收藏 (2)")

        rule.click("学习")
        rule.click("C类题库")
        star()
        back()
        rule.click("收藏")
        rule.waitFor("收藏 (3)")
        rule.click("学习")
        rule.click("C类题库")
        star()
        back()
        rule.click("收藏")
        rule.waitFor("收藏 (2)")
    }

    @Test
    fun favouritesReviewRemembersPositionAndSendsWrongAnswersToErrors() {
        rule.passSplash()
        rule.click("收藏")
        rule.waitFor("暂无收藏")
        rule.click("学习")
        rule.click("A类题库")
        star()
        rule.click("下一题")
        star()
        back()
        rule.click("收藏")
        rule.waitFor("收藏 (2)")
        val bank = rule.app.questionBank.questions(ExamCategory.A)
        assertEquals(bank[0], rule.shownQuestion(ExamCategory.A))
        assertTrue(rule.has("📖 查看解析"))

        rule.answer(bank[0], correct = false, confirm = true)
        rule.click("错题")
        rule.waitFor("错题本 (1)")
        rule.click("收藏")
        rule.waitFor("第 1/2 题")
        rule.click("下一题")
        rule.waitFor("第 2/2 题")
        // The position is written in the background; a user takes longer than that to switch tabs.
        rule.waitUntil { runBlocking { rule.app.settingsDataStore.favoritesLastIndex.first() } == 1 }
        rule.click("学习")
        rule.click("收藏")
        rule.waitFor("第 2/2 题")

        star()
        rule.waitFor("收藏 (1)")
        star()
        rule.waitFor("暂无收藏")
    }

    @Test
    fun errorBankStreakOfThreeRemovesTheLastQuestionAndAWrongAnswerResetsIt() {
        rule.passSplash()
        rule.click("错题")
        rule.waitFor("暂无错题")
        fillErrorBank()
        rule.click("答题卡")
        rule.click("40")
        val question = rule.shownQuestion(ExamCategory.A)
        fun answer(correct: Boolean, streak: Int) {
            rule.answer(question, correct, confirm = true)
            rule.waitFor("连续答对：$streak/3")
            // Away and back, so the card takes a new answer.
            rule.click("上一题")
            rule.click("下一题")
        }
        answer(correct = true, streak = 1)
        answer(correct = false, streak = 0)
        answer(correct = true, streak = 1)
        answer(correct = true, streak = 2)
        rule.answer(question, correct = true, confirm = true)
        rule.waitFor("错题本 (39)")
        assertTrue(!rule.has(question.question))

        // The stored position is past the shorter list, which is still loaded on the way back.
        rule.click("学习")
        rule.click("错题")
        rule.waitFor("第 39/39 题")
        rule.click("上一题")
        rule.waitFor("第 38/39 题")
    }
}
