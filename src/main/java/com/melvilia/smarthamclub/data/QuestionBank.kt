package com.melvilia.smarthamclub.data

import android.content.Context
import com.melvilia.smarthamclub.model.ExamCategory
import com.melvilia.smarthamclub.model.Question
import kotlinx.serialization.json.Json

/**
 * The question banks and their explanations, read from the app's assets: one JSON list of
 * questions per category (ExamCategory.jsonFileName) and explanations.json, a Markdown text per
 * question id. Each file is read once, on first use.
 */
class QuestionBank(private val context: Context) {
    private val banks = ExamCategory.entries.associateWith { category ->
        lazy { read<List<Question>>("${category.jsonFileName}.json") }
    }
    private val explanations by lazy { read<Map<String, String>>("explanations.json") }

    private inline fun <reified T> read(fileName: String): T =
        Json.decodeFromString(context.assets.open(fileName).bufferedReader().use { it.readText() })

    /** The category's questions in file order. */
    fun questions(category: ExamCategory): List<Question> = banks.getValue(category).value

    fun questionById(id: String, category: ExamCategory): Question? =
        questions(category).find { it.id == id }

    /** Looks the id up in every category; the second value is the category that holds it. */
    fun questionById(id: String): Pair<Question, ExamCategory>? =
        ExamCategory.entries.firstNotNullOfOrNull { category ->
            questionById(id, category)?.let { it to category }
        }

    fun aiExplanation(questionId: String): String? = explanations[questionId]

    /**
     * A random exam: singleChoiceCount single-choice questions of the category, then
     * multiChoiceCount multi-choice ones.
     */
    fun generateExam(category: ExamCategory): List<Question> {
        val (multi, single) = questions(category).partition { it.isMultiChoice }
        return single.shuffled().take(category.singleChoiceCount) +
            multi.shuffled().take(category.multiChoiceCount)
    }
}
