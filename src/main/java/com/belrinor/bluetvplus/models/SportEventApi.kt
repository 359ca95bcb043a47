/*
 * Gson model of one sports event as sent by the JSON API, with a conversion into the internal
 * SportEvent model. toSportEvent builds an id and a display title from the two teams and the
 * kick-off time, then copies the remaining fields across.
 */
package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// Modelo para a API JSON
data class SportEventApi(
    @SerializedName("time1") val time1: String,
    @SerializedName("time2") val time2: String,
    @SerializedName("img_time1_url") val imgTime1Url: String?,
    @SerializedName("img_time2_url") val imgTime2Url: String?,
    @SerializedName("placar_time1") val placarTime1: String = "0",
    @SerializedName("placar_time2") val placarTime2: String = "0",
    @SerializedName("competicao") val competicao: String,
    @SerializedName("horario") val horario: String,
    @SerializedName("status") val status: String,
    @SerializedName("canais") val canais: List<CanalTV>? = emptyList(),
    @SerializedName("data") val data: String? = null
) : Serializable {
    // Conversão para o modelo interno
    fun toSportEvent(): SportEvent {
        // The id is the decimal String hashCode of time1, time2 and horario joined by underscores.
        // Equal triples always give equal ids, but different triples can collide, and the result
        // may be negative.
        val eventId = "${time1}_${time2}_${horario}".hashCode().toString()
        val eventTitle = "$time1 vs $time2"
        
        // date falls back to "" when data is absent. horario and competicao each fill two
        // fields.
        return SportEvent(
            id = eventId,
            eventName = eventTitle,
            homeTeam = time1,
            awayTeam = time2,
            homeTeamBadge = imgTime1Url,
            awayTeamBadge = imgTime2Url,
            date = data ?: "",
            time = horario,
            league = competicao,
            status = status,
            canais = canais,
            horario = horario,
            placarTime1 = placarTime1,
            placarTime2 = placarTime2,
            competicao = competicao
        )
    }
}
