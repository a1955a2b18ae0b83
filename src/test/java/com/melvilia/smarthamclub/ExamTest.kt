package com.melvilia.smarthamclub

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvilia.smarthamclub.model.ExamCategory
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The 考试 tab: a mock exam of category A from the first answer to the result. */
@RunWith(AndroidJUnit4::class)
class ExamTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun startExamA() {
        rule.passSplash()
        rule.click("考试")
        rule.click("A类模拟考试")
        rule.waitFor("第 1/40 题")
    }

    private fun state(text: String, state: String) = rule.onNodeWithText(text)
        .assert(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, state))

    /** The result screen, and the wrong and unanswered questions in the error bank. */
    private fun assertResult(verdict: String, correct: Int, score: Int) {
        rule.waitFor("$correct/40 题正确")
        assertTrue(rule.has(verdict))
        assertTrue(rule.has("得分：$score 分"))
        assertTrue(rule.has("错题已自动加入错题本（共 ${40 - correct} 题）"))
        rule.click("返回考试列表")
        rule.click("错题")
        rule.waitFor("错题本 (${40 - correct})")
    }

    @Test
    fun answersLockOrWaitAndHandingInNeedsConfirmation() {
        startExamA()
        val single = rule.shownQuestion(ExamCategory.A)
        assertFalse(single.isMultiChoice)
        rule.answer(single, correct = false, confirm = false)
        rule.waitFor("已答 1/40")
        // Locked: the right option can no longer be chosen.
        rule.clickOption(single, single.correctAnswers.first())

        rule.click("答题卡")
        rule.click("33")
        rule.waitFor("第 33/40 题")
        val multi = rule.shownQuestion(ExamCategory.A)
        assertTrue(multi.isMultiChoice)
        rule.answer(multi, correct = true, confirm = false)
        assertTrue(rule.has("已答 1/40"))
        rule.click("确认提交")
        rule.waitFor("已答 2/40")

        rule.click("答题卡")
        state("1", "已答")
        state("2", "未答")
        state("33", "当前")
        rule.click("40")
        rule.waitFor("第 40/40 题")

        // The top bar's 交卷, then the one in the navigation bar's last slot.
        rule.onAllNodesWithText("交卷")[0].performClick()
        rule.waitFor("还有 38 题未答，确定要交卷吗？")
        rule.click("继续答题")
        rule.waitFor("交卷确认", shown = false)
        rule.onAllNodesWithText("交卷")[1].performClick()
        rule.click("确认交卷")

        assertResult("未通过", correct = 1, score = 2)
    }

    @Test
    fun timeUpHandsTheExamInAndThirtyRightAnswersPass() {
        startExamA()
        repeat(30) {
            rule.answer(rule.shownQuestion(ExamCategory.A), correct = true, confirm = false)
            rule.click("下一题")
        }
        rule.waitFor("已答 30/40")
        rule.mainClock.autoAdvance = false
        rule.mainClock.advanceTimeBy(ExamCategory.A.durationMinutes * 60_000L + 2_000)
        rule.mainClock.autoAdvance = true

        assertResult("恭喜通过！", correct = 30, score = 75)
    }
}
