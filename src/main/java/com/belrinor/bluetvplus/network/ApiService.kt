package com.belrinor.bluetvplus.network

import com.belrinor.bluetvplus.models.LiveCategory
import com.belrinor.bluetvplus.models.LiveStream
import com.belrinor.bluetvplus.models.UserApiResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Chamadas ao player_api.php do painel IPTV. Sem action o painel devolve user_info (login).
 */
interface ApiService {

    @GET("player_api.php")
    suspend fun getUserInfo(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<UserApiResponse>

    @GET("player_api.php")
    suspend fun getLiveCategories(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_live_categories"
    ): Response<List<LiveCategory>>

    @GET("player_api.php")
    suspend fun getLiveStreams(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_live_streams"
    ): Response<List<LiveStream>>
}
