package com.belrinor.bluetvplus.utils

import com.belrinor.bluetvplus.models.LiveCategory
import com.belrinor.bluetvplus.models.LiveStream

/**
 * Canais e categorias ao vivo em memória, preenchidos pela Splash; null até serem salvos.
 */
object AppStorage {
    private var listaCanais: List<LiveStream>? = null
    private var listaCategorias: List<LiveCategory>? = null

    fun salvarCanais(canais: List<LiveStream>) {
        listaCanais = canais
    }

    fun salvarCategorias(categorias: List<LiveCategory>) {
        listaCategorias = categorias
    }

    fun getCanais(): List<LiveStream>? = listaCanais

    fun getCategorias(): List<LiveCategory>? = listaCategorias
}
