/*
 * Enum of exam classes, each fixing its question counts, time limit in minutes and pass mark.
 */
package com.melvilia.smarthamclub.model

enum class ExamCategory(
    val displayName: String,
    val jsonFileName: String,
    val totalQuestions: Int,
    val singleChoiceCount: Int,
    val multiChoiceCount: Int,
    val durationMinutes: Int,
    val passThreshold: Int,
) {
    /**
     * In every entry the single and multiple choice counts add up to totalQuestions, for example
     * 32 + 8 = 40.
     */
    A("A类", "questions_a", 40, 32, 8, 40, 30),
    B("B类", "questions_b", 60, 45, 15, 60, 45),
    C("C类", "questions_c", 90, 70, 20, 90, 70);

    /**
     * Every class scores out of 100, so A gives 100 / 40 = 2.5 points per question and C about
     * 1.11.
     */
    val fullScore: Int = 100

    /** Points per question (fullScore / totalQuestions). May be fractional. */
    val pointsPerQuestion: Double get() = fullScore.toDouble() / totalQuestions
}
