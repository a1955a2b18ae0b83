/*
 * Lists the app's five tabs in display order, each with a Chinese label.
 */
package com.melvilia.smarthamclub.ui

enum class Tab(val label: String) {
    STUDY("学习"),
    EXAM("模拟考试"),
    FAVORITES("收藏题库"),
    ERRORS("错题本"),
    SETTINGS("设置")
}
