package com.melvilia.smarthamclub.ui.common

/**
 * 题目卡片模式
 */
enum class QuestionCardMode {
    /**
     * Declaration order sets each ordinal, so reordering changes ordinal-based values.
     */
    STUDY,   // 学习模式
    EXAM,    // 考试模式
    REVIEW   // 回顾模式
}
