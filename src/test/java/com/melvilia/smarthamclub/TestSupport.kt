package com.melvilia.smarthamclub

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.melvilia.smarthamclub.model.ExamCategory
import com.melvilia.smarthamclub.model.Question
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File

typealias AppRule = AndroidComposeTestRule<*, MainActivity>

val AppRule.app get() = activity.application as SmartHamClubApp

/** Moves the app's clock past the 3 s splash, once the banks have been preloaded. */
fun AppRule.passSplash() {
    mainClock.autoAdvance = false
    waitUntil(20_000) {
        mainClock.advanceTimeBy(500)
        onAllNodesWithText("Version 1.0").fetchSemanticsNodes().isEmpty()
    }
    mainClock.autoAdvance = true
    waitForIdle()
}

fun AppRule.has(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

/** Waits until the text shows (or is gone), as Room and DataStore answer on their own threads. */
fun AppRule.waitFor(text: String, shown: Boolean = true, substring: Boolean = false) =
    waitUntil(10_000) { has(text, substring) == shown }

/** Clicks the node with this text, scrolled into view where it lies in a scrolling container. */
fun AppRule.click(text: String) {
    if (!has(text)) {
        // Not composed yet: scroll the lazy lists and grids until it is.
        val lists = onAllNodes(hasScrollToIndexAction())
        lists.fetchSemanticsNodes().indices.forEach { runCatching { lists[it].performScrollToNode(hasText(text)) } }
    }
    val node = onNodeWithText(text)
    runCatching { node.performScrollTo() }
    node.performClick()
}

/** The question of the category whose text the screen shows. */
fun AppRule.shownQuestion(category: ExamCategory): Question =
    app.questionBank.questions(category).first { has(it.question) }

/**
 * Taps the question's correct options, or one wrong option, and 确认提交 where the card waits for
 * it.
 */
fun AppRule.answer(question: Question, correct: Boolean, confirm: Boolean) {
    val keys = if (correct) question.correctAnswers else listOf((question.options.keys - question.correctAnswers.toSet()).first())
    keys.forEach { clickOption(question, it) }
    if (confirm) click("确认提交")
}

/** Clicks the option row that shows this key and its text. */
fun AppRule.clickOption(question: Question, key: String) {
    val row = listOf(key, question.options.getValue(key))
    val node = onNode(SemanticsMatcher("option $row") { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } == row
    })
    node.performScrollTo()
    node.performClick()
}

/** The first WebView in any of the app's windows (the explanation sheet has its own). */
fun findWebView(): WebView? {
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    fun search(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { search(view.getChildAt(it)) }
        else -> null
    }
    return ReflectionHelpers.getField<List<View>>(global, "mViews").firstNotNullOfOrNull { search(it) }
}

/** Writes what the activity's window shows to a PNG file and returns the picture. */
fun AppRule.screenshot(file: File? = null): Bitmap {
    val window = activity.window
    val view = window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
    shadowOf(Looper.getMainLooper()).idle()
    file?.let {
        it.parentFile?.mkdirs()
        it.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
    }
    return bitmap
}
