/*
 * Holds one sports match read from JSON through Gson's SerializedName keys, and derives display
 * values for scores, time, channels and status. Every derived getter recomputes from the raw
 * strings on each access; nothing is cached. The three status getters test the upper-cased status
 * for substrings in a fixed order, and the first branch that matches wins.
 */
package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable, so every field type, including each CanalTV in canais, must also be
 * serializable for the object to be written out whole.
 */
data class SportEvent(
    @SerializedName("idEvent")
    val id: String = "",
    
    @SerializedName("strEvent")
    val eventName: String = "",
    
    @SerializedName("strHomeTeam")
    val homeTeam: String = "",
    
    @SerializedName("strAwayTeam")
    val awayTeam: String = "",
    
    @SerializedName("strHomeTeamBadge")
    val homeTeamBadge: String? = null,
    
    @SerializedName("strAwayTeamBadge")
    val awayTeamBadge: String? = null,
    
    @SerializedName("dateEvent")
    val date: String = "",
    
    @SerializedName("strTime")
    val time: String = "",
    
    @SerializedName("adjustedTime")
    val adjustedTime: String? = null,
    
    @SerializedName("strTimeLocal")
    val timeLocal: String? = null,
    
    @SerializedName("strLeague")
    val league: String = "",
    
    @SerializedName("strLeagueBadge")
    val leagueBadge: String? = null,
    
    @SerializedName("strVenue")
    val venue: String? = null,
    
    @SerializedName("strCity")
    val city: String? = null,
    
    @SerializedName("strCountry")
    val country: String? = null,
    
    @SerializedName("strStatus")
    val status: String = "",
    
    @SerializedName("canais")
    val canais: List<CanalTV>? = null,
    
    @SerializedName("horario")
    val horario: String? = null,
    
    @SerializedName("placar_time1")
    val placarTime1: String = "0",
    
    @SerializedName("placar_time2")
    val placarTime2: String = "0",
    
    @SerializedName("competicao")
    val competicao: String? = null
) : Serializable {
    
    // Propriedades calculadas para facilitar o uso
    val placar1: Int 
        get() = try { placarTime1.toIntOrNull() ?: 0 } catch (e: Exception) { 0 }
    
    /**
     * Same rule as placar1: toIntOrNull yields null for any non-numeric text, which becomes 0, so
     * "3" gives 3 while "" or "-" gives 0.
     */
    val placar2: Int
        get() = try { placarTime2.toIntOrNull() ?: 0 } catch (e: Exception) { 0 }
    
    /**
     * When both scores are 0 or unparsable, only "×" is shown, so a 0-0 match and one not started
     * look alike; placar 2 and 1 gives "2 × 1".
     */
    val scoreDisplay: String
        get() = if (placar1 > 0 || placar2 > 0) "$placar1 × $placar2" else "×"
    
    /**
     * horario takes precedence whenever it is non-null, even if it is an empty string.
     */
    val formattedTime: String
        get() = horario ?: time
    
    /**
     * Returns false both when canais is null and when it is an empty list.
     */
    fun hasChannels(): Boolean = !canais.isNullOrEmpty()
    
    /**
     * Channel names "A" and "B" give "A | B"; a null list gives an empty string.
     */
    val channelNames: String
        get() = canais?.joinToString(" | ") { it.nome } ?: ""
    
    val statusColor: Int
        get() {
            val statusUpper = status.uppercase()
            return when {
                // Order matters here: any status containing "INT", such as "INTERVALO", reaches
                // this branch only if it contains neither "FIM" nor "FINALIZADO".
                statusUpper.contains("FIM") || statusUpper.contains("FINALIZADO") -> 
                    android.graphics.Color.parseColor("#FF416C")
                statusUpper.contains("INT") || statusUpper.contains("INTERVALO") -> 
                    android.graphics.Color.parseColor("#F093FB")
                // Only this getter also treats "TEMPO" as live; statusLabel and statusDetail do
                // not check it.
                statusUpper.contains("VIVO") || statusUpper.contains("ANDAMENTO") || statusUpper.contains("TEMPO") -> 
                    android.graphics.Color.parseColor("#00FF87")
                else -> android.graphics.Color.parseColor("#FFA500")
            }
        }
    
    val statusLabel: String
        get() {
            val statusUpper = status.uppercase()
            return when {
                statusUpper.contains("FIM") || statusUpper.contains("FINALIZADO") -> "FINALIZADO"
                statusUpper.contains("INT") || statusUpper.contains("INTERVALO") -> "INTERVALO"
                statusUpper.contains("VIVO") || statusUpper.contains("ANDAMENTO") -> "AO VIVO"
                else -> "AGUARDANDO"
            }
        }
    
    val statusDetail: String
        get() {
            val statusUpper = status.uppercase()
            return when {
                statusUpper.contains("FIM") || statusUpper.contains("FINALIZADO") -> "FIM DE JOGO"
                statusUpper.contains("INT") || statusUpper.contains("INTERVALO") -> "INTERVALO"
                // Looks for the first run of digits followed by an apostrophe: "AO VIVO 67'" gives
                // "67' - 2º Tempo", while 45 or less counts as the first half.
                statusUpper.contains("VIVO") || statusUpper.contains("ANDAMENTO") -> {
                    // Extrair tempo se presente no status
                    val tempoMatch = Regex("""(\d+)'""").find(statusUpper)
                    if (tempoMatch != null) {
                        val tempo = tempoMatch.groupValues[1]
                        "${tempo}' - ${if (tempo.toInt() <= 45) "1º Tempo" else "2º Tempo"}"
                    } else {
                        "AO VIVO"
                    }
                }
                else -> "AGUARDANDO INÍCIO"
            }
        }
}
