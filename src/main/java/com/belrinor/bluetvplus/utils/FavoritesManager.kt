/*
 * Keeps three separate sets of favorite IDs (series, movies, live) in one private
 * SharedPreferences file, each stored as a JSON string array under its own key. Every add or
 * remove loads the whole set, changes a mutable copy, and writes the whole set back as JSON. Int
 * overloads turn the number into its decimal string first, so 42 and "42" name the same entry.
 * Writes go through apply, so SharedPreferences updates its in-memory copy at once and a read that
 * follows in the same process sees the change before it reaches disk. The three groups share the
 * same read, change and write pattern and differ only in key.
 */
package com.belrinor.bluetvplus.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object FavoritesManager {
    private const val PREFS_NAME = "AppFavorites"
    private const val KEY_FAVORITE_SERIES = "favoriteSeries"
    private const val KEY_FAVORITE_MOVIES = "favoriteMovies"
    private const val KEY_FAVORITE_LIVE = "favoriteLive"
    /**
     * One Gson instance serves the JSON encoding and decoding for all three groups.
     */
    private val gson = Gson()

    fun addFavoriteSeries(context: Context, seriesId: String) {
        // The getter returns a read-only set, so it is copied before the change; adding an ID that
        // is already there leaves the set as it was and rewrites the same JSON.
        val currentFavorites = getFavoriteSeriesIds(context).toMutableSet()
        currentFavorites.add(seriesId)
        saveFavoriteSeriesIds(context, currentFavorites)
    }

    /**
     * Converts the number with toString, so 42 is stored as "42" and matches the String overloads.
     */
    fun addFavoriteSeries(context: Context, seriesId: Int) {
        addFavoriteSeries(context, seriesId.toString())
    }

    fun removeFavoriteSeries(context: Context, seriesId: String) {
        val currentFavorites = getFavoriteSeriesIds(context).toMutableSet()
        // Removing an ID that is not present leaves the set unchanged, but it is still saved
        // again.
        currentFavorites.remove(seriesId)
        saveFavoriteSeriesIds(context, currentFavorites)
    }

    fun removeFavoriteSeries(context: Context, seriesId: Int) {
        removeFavoriteSeries(context, seriesId.toString())
    }

    fun isFavoriteSeries(context: Context, seriesId: String): Boolean {
        return getFavoriteSeriesIds(context).contains(seriesId)
    }

    fun isFavoriteSeries(context: Context, seriesId: Int): Boolean {
        return isFavoriteSeries(context, seriesId.toString())
    }

    /**
     * Returns an empty set when the key has never been written, and also when the stored JSON
     * decodes to null, for example the literal string "null".
     */
    fun getFavoriteSeriesIds(context: Context): Set<String> {
        val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonString = prefs.getString(KEY_FAVORITE_SERIES, null)
        return if (jsonString != null) {
            // The anonymous TypeToken subclass keeps the generic type Set<String>, which type
            // erasure would otherwise hide from Gson.
            val type = object : TypeToken<Set<String>>() {}.type
            gson.fromJson(jsonString, type) ?: emptySet()
        } else {
            emptySet()
        }
    }

    private fun saveFavoriteSeriesIds(context: Context, favoriteIds: Set<String>) {
        val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A set holding "7" and "12" is stored as ["7","12"], in the set's iteration order.
        val jsonString = gson.toJson(favoriteIds)
        // apply queues the disk write in the background and returns without reporting whether it
        // succeeded.
        prefs.edit().putString(KEY_FAVORITE_SERIES, jsonString).apply()
    }

    fun addFavoriteMovie(context: Context, movieId: String) {
        // Same copy, add and save steps as the series group, stored under the movies key.
        val currentFavorites = getFavoriteMovieIds(context).toMutableSet()
        currentFavorites.add(movieId)
        saveFavoriteMovieIds(context, currentFavorites)
    }

    fun addFavoriteMovie(context: Context, movieId: Int) {
        addFavoriteMovie(context, movieId.toString())
    }

    fun removeFavoriteMovie(context: Context, movieId: String) {
        val currentFavorites = getFavoriteMovieIds(context).toMutableSet()
        currentFavorites.remove(movieId)
        saveFavoriteMovieIds(context, currentFavorites)
    }

    fun removeFavoriteMovie(context: Context, movieId: Int) {
        removeFavoriteMovie(context, movieId.toString())
    }

    fun isFavoriteMovie(context: Context, movieId: String): Boolean {
        return getFavoriteMovieIds(context).contains(movieId)
    }

    fun isFavoriteMovie(context: Context, movieId: Int): Boolean {
        return isFavoriteMovie(context, movieId.toString())
    }

    /**
     * Same decoding rules as the series getter: a missing key or null JSON gives an empty set.
     */
    fun getFavoriteMovieIds(context: Context): Set<String> {
        val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonString = prefs.getString(KEY_FAVORITE_MOVIES, null)
        return if (jsonString != null) {
            val type = object : TypeToken<Set<String>>() {}.type
            gson.fromJson(jsonString, type) ?: emptySet()
        } else {
            emptySet()
        }
    }

    private fun saveFavoriteMovieIds(context: Context, favoriteIds: Set<String>) {
        val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonString = gson.toJson(favoriteIds)
        prefs.edit().putString(KEY_FAVORITE_MOVIES, jsonString).apply()
    }

    fun addFavoriteLive(context: Context, liveId: String) {
        // Live favorites follow the same pattern, stored under the live key.
        val currentFavorites = getFavoriteLiveIds(context).toMutableSet()
        currentFavorites.add(liveId)
        saveFavoriteLiveIds(context, currentFavorites)
    }

    fun addFavoriteLive(context: Context, liveId: Int) {
        addFavoriteLive(context, liveId.toString())
    }

    fun removeFavoriteLive(context: Context, liveId: String) {
        val currentFavorites = getFavoriteLiveIds(context).toMutableSet()
        currentFavorites.remove(liveId)
        saveFavoriteLiveIds(context, currentFavorites)
    }

    fun removeFavoriteLive(context: Context, liveId: Int) {
        removeFavoriteLive(context, liveId.toString())
    }

    fun isFavoriteLive(context: Context, liveId: String): Boolean {
        return getFavoriteLiveIds(context).contains(liveId)
    }

    fun isFavoriteLive(context: Context, liveId: Int): Boolean {
        return isFavoriteLive(context, liveId.toString())
    }

    /**
     * An empty set means no live favorites have been saved, or the stored JSON was null.
     */
    fun getFavoriteLiveIds(context: Context): Set<String> {
        val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonString = prefs.getString(KEY_FAVORITE_LIVE, null)
        return if (jsonString != null) {
            val type = object : TypeToken<Set<String>>() {}.type
            gson.fromJson(jsonString, type) ?: emptySet()
        } else {
            emptySet()
        }
    }

    private fun saveFavoriteLiveIds(context: Context, favoriteIds: Set<String>) {
        val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonString = gson.toJson(favoriteIds)
        prefs.edit().putString(KEY_FAVORITE_LIVE, jsonString).apply()
    }
}
