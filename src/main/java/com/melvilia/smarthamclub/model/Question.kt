/*
 * Serializable question holding option texts by key and its correct keys, graded against a set of
 * selected keys.
 */
package com.melvilia.smarthamclub.model

import kotlinx.serialization.Serializable

@Serializable
data class Question(
    val id: String,
    val chapter: String,
    val imageRef: String,
    val hasImage: Boolean,
    val question: String,
    val correctAnswers: List<String>,
    val isMultiChoice: Boolean,
    val options: Map<String, String>,
) {
    val sortedOptionKeys: List<String>
        get() = options.keys.sorted()

    /**
     * Needs an exact set match: order and duplicate answers are ignored, and any missing or extra
     * key fails.
     */
    fun isCorrect(selected: Set<String>): Boolean {
        return correctAnswers.toSet() == selected
    }
}
