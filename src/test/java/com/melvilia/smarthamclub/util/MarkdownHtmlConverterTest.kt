/*
 * One conversion checks the full document prefix, the heading, bold text, line breaks, HTML
 * escaping and both list kinds.
 */
package com.melvilia.smarthamclub.util

import org.junit.Assert.assertTrue
import org.junit.Test

class MarkdownHtmlConverterTest {
    @Test
    fun markdownBecomesEscapedHtmlAndFormulasStayAsWritten() {
        val html = MarkdownHtmlConverter.convert(
            """
            ## 欧姆定律
            电流 **I** 与电压成正比：
            ${'$'}I = U / R${'$'}，且 ${'$'}a**2 < b${'$'}

            - 第一项 <b>
            - 第二项
            1. 步骤一
            2. 步骤二
            """.trimIndent()
        )
        assertTrue(html.startsWith("<!DOCTYPE html>"))
        assertTrue(html.contains("<h2>欧姆定律</h2>"))
        // Inside $…$ the ** stays literal, while < is still escaped. Lines of one paragraph are
        // joined with <br>.
        assertTrue(html.contains("<p>电流 <strong>I</strong> 与电压成正比：<br>\n${'$'}I = U / R${'$'}，且 ${'$'}a**2 &lt; b${'$'}</p>"))
        assertTrue(html.contains("<ul>\n<li>第一项 &lt;b&gt;</li>\n<li>第二项</li>\n</ul>\n<ol>\n<li>步骤一</li>\n<li>步骤二</li>\n</ol>"))
    }
}
