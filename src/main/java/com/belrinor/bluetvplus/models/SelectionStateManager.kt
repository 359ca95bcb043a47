/*
 * Saves the user's last browsing position (category, channel, favorites mode and scroll offset) in
 * one private SharedPreferences file and reads it back. saveSelection writes every SelectionState
 * field in a single editor, and getSelection rebuilds a SelectionState using the same defaults as
 * the data class. clearSelection wipes the file, so the next read returns those defaults. All
 * three methods reach the file through getPrefs.
 */
package com.belrinor.bluetvplus.models

import android.content.Context
import android.content.SharedPreferences

/**
 * Gerenciador de estado da seleção do usuário
 * Salva a posição atual (categoria, canal, scroll) para restaurar depois
 */
object SelectionStateManager {
    /**
     * Every key below lives in this single file, so renaming it leaves any earlier saved state
     * unread.
     */
    private const val PREFS_NAME = "selection_state"
    
    // Keys para SharedPreferences
    private const val KEY_CATEGORY_ID = "category_id"
    private const val KEY_CATEGORY_NAME = "category_name"
    private const val KEY_CHANNEL_ID = "channel_id"
    private const val KEY_CHANNEL_NAME = "channel_name"
    private const val KEY_CHANNEL_ICON = "channel_icon"
    private const val KEY_IS_FAVORITES = "is_favorites"
    private const val KEY_SCROLL_POSITION = "scroll_position"
    
    /**
     * These defaults match the fallbacks in getSelection, so an empty file yields SelectionState()
     * exactly, with channelId -1 and blank strings.
     */
    data class SelectionState(
        val categoryId: String = "",
        val categoryName: String = "",
        val channelId: Int = -1,
        val channelName: String = "",
        val channelIcon: String = "",
        val isFavoritesMode: Boolean = false,
        val scrollPosition: Int = 0
    )
    
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    
    /**
     * Salva o estado atual da seleção
     */
    fun saveSelection(context: Context, state: SelectionState) {
        // All seven values go into one editor, so one apply() stores them together. It writes to
        // disk in the background, but a getSelection right after already sees them.
        getPrefs(context).edit().apply {
            putString(KEY_CATEGORY_ID, state.categoryId)
            putString(KEY_CATEGORY_NAME, state.categoryName)
            putInt(KEY_CHANNEL_ID, state.channelId)
            putString(KEY_CHANNEL_NAME, state.channelName)
            putString(KEY_CHANNEL_ICON, state.channelIcon)
            putBoolean(KEY_IS_FAVORITES, state.isFavoritesMode)
            putInt(KEY_SCROLL_POSITION, state.scrollPosition)
            apply()
        }
    }
    
    /**
     * Recupera o último estado salvo
     */
    fun getSelection(context: Context): SelectionState {
        val prefs = getPrefs(context)
        return SelectionState(
            categoryId = prefs.getString(KEY_CATEGORY_ID, "") ?: "",
            categoryName = prefs.getString(KEY_CATEGORY_NAME, "") ?: "",
            channelId = prefs.getInt(KEY_CHANNEL_ID, -1),
            channelName = prefs.getString(KEY_CHANNEL_NAME, "") ?: "",
            channelIcon = prefs.getString(KEY_CHANNEL_ICON, "") ?: "",
            isFavoritesMode = prefs.getBoolean(KEY_IS_FAVORITES, false),
            scrollPosition = prefs.getInt(KEY_SCROLL_POSITION, 0)
        )
    }
    
    /**
     * Limpa o estado salvo
     */
    fun clearSelection(context: Context) {
        // clear() drops every key in this file, so later reads fall back to the defaults.
        getPrefs(context).edit().clear().apply()
    }
}
