/*
 * Reads the question bank from the application, with no activity running. It checks that generated
 * exams follow each category's counts and single-before-multi layout, and that the id and
 * explanation lookups behave as described below.
 */
package com.melvilia.smarthamclub.data

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvilia.smarthamclub.SmartHamClubApp
import com.melvilia.smarthamclub.model.ExamCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class QuestionBankTest {
    private val bank = ApplicationProvider.getApplicationContext<SmartHamClubApp>().questionBank

    @Test
    fun generatedExamsHaveTheCategoryCountsSinglesFirstAndDiffer() {
        // For every category, the checks below cover the exam's size, distinct ids, single-choice
        // questions first then multi-choice, and that each question comes from that category's own
        // bank.
        for (category in ExamCategory.entries) {
            val exam = bank.generateExam(category)
            assertEquals(category.totalQuestions, exam.size)
            assertEquals(category.totalQuestions, exam.map { it.id }.toSet().size)
            assertTrue(exam.take(category.singleChoiceCount).none { it.isMultiChoice })
            assertTrue(exam.drop(category.singleChoiceCount).all { it.isMultiChoice })
            assertTrue(exam.all { it in bank.questions(category) })
        }
        // Two draws for A compare unequal, so an exam is not a fixed selection or order.
        assertNotEquals(bank.generateExam(ExamCategory.A), bank.generateExam(ExamCategory.A))
    }

    @Test
    fun lookupsFindTheQuestionItsCategoryAndExplanation() {
        val question = bank.questions(ExamCategory.B)[3]
        // The id lookup returns the question paired with its category. Restricting it to another
        // category gives null, and an unknown id gives null.
        assertEquals(question to ExamCategory.B, bank.questionById(question.id))
        assertNull(bank.questionById(question.id, ExamCategory.A))
        assertNull(bank.questionById("X-001"))
        // A-001 has an explanation with a $ formula; A-004 has none.
        assertTrue(bank.aiExplanation("A-001")!!.contains("$"))
        assertNull(bank.aiExplanation("A-004"))
    }
}
