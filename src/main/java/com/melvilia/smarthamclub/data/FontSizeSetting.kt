package com.melvilia.smarthamclub.data

/**
 * The text size chosen in the settings (小/中/大). spOffset is added to every text style of the
 * theme; webFontSize is the explanation web view's font size.
 */
enum class FontSizeSetting(val spOffset: Int, val webFontSize: Int) {
    SMALL(-2, 14),
    MEDIUM(0, 16),
    LARGE(2, 18),
}
