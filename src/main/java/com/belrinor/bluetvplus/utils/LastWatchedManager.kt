/*
 * Remembers one last-watched live channel and its playback position in a private SharedPreferences
 * file, with one key per field. saveLastChannel writes every field, while saveLastChannelId writes
 * only the ID, name and position. The readers treat a stored ID of -1, or no stored ID, as
 * "nothing saved". getLastChannel rebuilds a LiveStream only when it has both an ID and a name,
 * and getLastWatchedData returns the raw stored values without checks.
 */
package com.belrinor.bluetvplus.utils

import android.content.Context
import com.belrinor.bluetvplus.models.LiveStream

object LastWatchedManager {
    
    private const val PREFS_NAME = "last_watched_prefs"
    private const val KEY_LAST_CHANNEL_ID = "last_channel_id"
    private const val KEY_LAST_CHANNEL_NAME = "last_channel_name"
    private const val KEY_LAST_CHANNEL_ICON = "last_channel_icon"
    private const val KEY_LAST_CATEGORY_ID = "last_category_id"
    private const val KEY_LAST_EPG_CHANNEL_ID = "last_epg_channel_id"
    private const val KEY_LAST_POSITION = "last_position"
    
    
    /**
     * Null icon, category and EPG values are stored as empty strings, so later reads give ""
     * rather than the default. The position defaults to 0.
     */
    fun saveLastChannel(context: Context, channel: LiveStream, position: Long = 0L) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit()
            .putInt(KEY_LAST_CHANNEL_ID, channel.streamId)
            .putString(KEY_LAST_CHANNEL_NAME, channel.name)
            .putString(KEY_LAST_CHANNEL_ICON, channel.streamIcon ?: "")
            .putString(KEY_LAST_CATEGORY_ID, channel.categoryId ?: "")
            .putString(KEY_LAST_EPG_CHANNEL_ID, channel.epgChannelId ?: "")
            .putLong(KEY_LAST_POSITION, position)
            .apply()
    }
    
    
    /**
     * The icon, category and EPG keys keep whatever an earlier saveLastChannel wrote, so
     * getLastChannel may pair this ID with those older values.
     */
    fun saveLastChannelId(context: Context, channelId: Int, channelName: String, position: Long = 0L) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit()
            .putInt(KEY_LAST_CHANNEL_ID, channelId)
            .putString(KEY_LAST_CHANNEL_NAME, channelName)
            .putLong(KEY_LAST_POSITION, position)
            .apply()
    }
    
    
    /**
     * Returns null unless the stored ID is not -1 and the name is not blank. Once the check
     * passes, a blank EPG ID becomes null, while the icon and category stay "". For example, after
     * clearLastWatched the ID reads as -1, so this returns null.
     */
    fun getLastChannel(context: Context): LiveStream? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val id = prefs.getInt(KEY_LAST_CHANNEL_ID, -1)
        val name = prefs.getString(KEY_LAST_CHANNEL_NAME, null)
        val icon = prefs.getString(KEY_LAST_CHANNEL_ICON, "") ?: ""
        val catId = prefs.getString(KEY_LAST_CATEGORY_ID, "") ?: ""
        val epgId = prefs.getString(KEY_LAST_EPG_CHANNEL_ID, "") ?: ""
        
        return if (id != -1 && !name.isNullOrBlank()) {
            LiveStream(
                streamId = id,
                name = name,
                streamIcon = icon,
                categoryId = catId,
                epgChannelId = epgId.ifBlank { null }
            )
        } else {
            null
        }
    }
    
    
    /**
     * Returns -1 when no channel has been saved.
     */
    fun getLastChannelId(context: Context): Int {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getInt(KEY_LAST_CHANNEL_ID, -1)
    }
    
    
    fun getLastChannelName(context: Context): String? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getString(KEY_LAST_CHANNEL_NAME, null)
    }
    
    
    /**
     * Returns 0 when no position has been stored.
     */
    fun getLastPosition(context: Context): Long {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getLong(KEY_LAST_POSITION, 0L)
    }
    
    
    /**
     * Checks only the ID, so this can be true while getLastChannel still returns null because the
     * name is blank.
     */
    fun hasLastChannel(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getInt(KEY_LAST_CHANNEL_ID, -1) != -1
    }
    
    
    /**
     * Removes every key in this preferences file, including the position.
     */
    fun clearLastWatched(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().clear().apply()
    }
    
    
    /**
     * Only the position is removed, so the channel can still be restored and getLastPosition then
     * returns 0.
     */
    fun clearLastPosition(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().remove(KEY_LAST_POSITION).apply()
    }
    
    
    fun updateLastPosition(context: Context, position: Long) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The new position is dropped without notice when no channel ID is stored.
        if (hasLastChannel(context)) {
            prefs.edit().putLong(KEY_LAST_POSITION, position).apply()
        }
    }
    
    
    /**
     * No checks are applied here. Keys that were never written read as null, and the fields that
     * saveLastChannel stored as empty read as "".
     */
    fun getLastWatchedData(context: Context): LastWatchedData {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return LastWatchedData(
            channelId = prefs.getInt(KEY_LAST_CHANNEL_ID, -1),
            channelName = prefs.getString(KEY_LAST_CHANNEL_NAME, null),
            channelIcon = prefs.getString(KEY_LAST_CHANNEL_ICON, null),
            categoryId = prefs.getString(KEY_LAST_CATEGORY_ID, null),
            epgChannelId = prefs.getString(KEY_LAST_EPG_CHANNEL_ID, null),
            position = prefs.getLong(KEY_LAST_POSITION, 0L)
        )
    }
    
    
    /**
     * A plain snapshot of the stored fields, in which -1 and null mean the value was not saved.
     */
    data class LastWatchedData(
        val channelId: Int,
        val channelName: String?,
        val channelIcon: String?,
        val categoryId: String?,
        val epgChannelId: String?,
        val position: Long
    )
}
