/*
 * Flags content as aimed at children when its name, genre or category text contains any entry of a
 * fixed keyword list, ignoring case and accents and matching by substring.
 */
package com.belrinor.bluetvplus.utils

import java.text.Normalizer
import java.util.Locale

object KidsFilter {
    private val KEYWORDS = listOf(
        "kids", "infantil", "desenho", "cartoon", "animação", "animacao",
        "child", "children", "nick", "disney", "pixar", "dreamworks",
        "cartoon network", "toon", "junior", "baby", "infancia",
        "turma da mônica", "peppa", "patrulha canina"
    )
    
    private fun norm(s: String?): String {
        if (s.isNullOrEmpty()) return ""
        val nrm = Normalizer.normalize(s, Normalizer.Form.NFD)
        // NFD splits "ã" into "a" plus a combining tilde, which this removes, so "Animação"
        // becomes "animacao".
        val noAccents = nrm.replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
        return noAccents.lowercase(Locale.getDefault())
    }
    
    private fun containsKeyword(text: String?): Boolean {
        val s = norm(text)
        if (s.isEmpty()) return false
        // Keywords are normalized the same way, so "turma da mônica" also matches unaccented text.
        // One substring hit is enough: "nick" matches "Nickelodeon".
        return KEYWORDS.any { k -> s.contains(norm(k)) }
    }
    
    fun isKidsCategoryName(categoryName: String?): Boolean {
        return containsKeyword(categoryName)
    }
    
    fun isKidsVod(name: String?, genre: String?, categoryName: String?): Boolean {
        // Evaluation stops at the first field that matches; null fields count as no match.
        return containsKeyword(name) || containsKeyword(genre) || containsKeyword(categoryName)
    }
}
