package com.belrinor.bluetvplus

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.*
import android.widget.*
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrinor.bluetvplus.adapters.*
import com.belrinor.bluetvplus.models.*
import com.squareup.picasso.Picasso
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    private lateinit var act: Activity
    private lateinit var rv: RecyclerView

    @Before fun montar() {
        act = Robolectric.buildActivity(Activity::class.java).setup().get()
        try { Picasso.get() } catch (e: IllegalStateException) { Picasso.setSingletonInstance(Picasso.Builder(act).build()) }
    }

    private fun <VH : RecyclerView.ViewHolder> lista(a: RecyclerView.Adapter<VH>): RecyclerView {
        rv = RecyclerView(act).apply { layoutManager = LinearLayoutManager(act); adapter = a }
        act.setContentView(rv)
        return relayout()
    }
    private fun relayout(): RecyclerView {
        shadowOf(Looper.getMainLooper()).idle()
        rv.measure(makeMeasureSpec(1280, EXACTLY), makeMeasureSpec(720, EXACTLY)); rv.layout(0, 0, 1280, 720)
        return rv
    }
    private fun linha(i: Int): View = rv.findViewHolderForAdapterPosition(i)!!.itemView
    private fun texto(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    // holder novo, com a imagem apagada antes do bind
    private fun <VH : RecyclerView.ViewHolder> ligar(a: RecyclerView.Adapter<VH>, i: Int, img: Int): View {
        val h = a.onCreateViewHolder(FrameLayout(act), 0)
        h.itemView.findViewById<ImageView>(img)?.setImageDrawable(null)
        a.onBindViewHolder(h, i)
        return h.itemView
    }
    private fun imagem(v: View, id: Int) = v.findViewById<ImageView>(id).drawable?.let { shadowOf(it).createdFromResId }

    // ---- CategoriaAdapter
    private data class Cat(override val categoryId: String, override val categoryName: String) : Categorizable

    @Test fun categoria_mostra_nomes_seleciona_a_primeira_e_clique_chama_e_seleciona() {
        val cats = listOf(Cat("1", "Filmes"), Cat("2", "Séries"), Cat("3", "Esportes"))
        val clicadas = mutableListOf<Categorizable>()
        lista(CategoriaAdapter(cats) { clicadas += it })
        assertEquals("Séries", texto(linha(1), R.id.txtCategoria))
        assertTrue(linha(0).isSelected)
        linha(2).performClick(); relayout()
        assertEquals(listOf(cats[2]), clicadas)
        assertTrue(linha(2).isSelected)
        assertFalse(linha(0).isSelected)
    }

    @Test fun categoria_selecao_por_posicao_e_id_fora_da_lista_ignorada_e_lista_menor_ajusta() {
        val a = CategoriaAdapter(listOf(Cat("1", "A"), Cat("2", "B"), Cat("3", "C")), {})
        lista(a)
        a.setSelectedPosition(9); a.selectCategoryById("nao-existe"); relayout()
        assertTrue(linha(0).isSelected)
        a.selectCategoryById("3"); relayout()
        assertTrue(linha(2).isSelected)
        a.updateData(listOf(Cat("1", "A"), Cat("", "B"))); relayout()
        assertTrue(linha(1).isSelected)
        a.updateData(listOf(Cat("", "X"), Cat("", "Y")))
        assertNotEquals(a.getItemId(0), a.getItemId(1))
    }

    // ---- TemporadaAdapter
    @Test fun temporada_mostra_primeira_selecionada_e_clique_troca_e_chama() {
        val escolhidas = mutableListOf<String>()
        lista(TemporadaAdapter(listOf("1", "2", "3")) { escolhidas += it })
        assertEquals("Temp. 2", texto(linha(1), R.id.txtTemporada))
        assertTrue(linha(0).isSelected)
        assertTrue(escolhidas.isEmpty())
        linha(1).performClick(); relayout()
        assertEquals(listOf("2"), escolhidas)
        assertTrue(linha(1).isSelected)
        assertFalse(linha(0).isSelected)
    }

    @Test fun temporada_ok_do_controle_so_no_aperto_e_selecionada_segue_destacada_sem_foco() {
        val escolhidas = mutableListOf<String>()
        lista(TemporadaAdapter(listOf("1", "2", "3")) { escolhidas += it })
        fun tecla(i: Int, acao: Int, cod: Int) = linha(i).run { assertTrue(requestFocus()); dispatchKeyEvent(KeyEvent(acao, cod)) }
        assertTrue(tecla(2, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        assertFalse(tecla(2, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        tecla(1, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)
        assertEquals(listOf("3", "2"), escolhidas)
        relayout()
        linha(1).onFocusChangeListener.onFocusChange(linha(1), false)
        linha(2).onFocusChangeListener.onFocusChange(linha(2), false)
        assertTrue(linha(1).isSelected)
        assertFalse(linha(2).isSelected)
    }

    // ---- EpisodioAdapter
    @Test fun episodio_mostra_numero_titulo_sinopse_e_clique_chama() {
        val ep = Episode(3, "Piloto", EpisodeInfo("", "Começa aqui", null, null))
        val clicados = mutableListOf<Episode>()
        lista(EpisodioAdapter(listOf(ep)) { clicados += it })
        assertEquals("E3: Piloto", texto(linha(0), R.id.txtEpisodioTitle))
        assertEquals("Começa aqui", texto(linha(0), R.id.txtEpisodioPlot))
        linha(0).performClick()
        assertEquals(listOf(ep), clicados)
    }

    @Test fun episodio_sem_info_ou_sem_capa_mostra_sinopse_padrao_e_placeholder() {
        val a = EpisodioAdapter(listOf(Episode(1, "A", null), Episode(2, "B", EpisodeInfo("http://i/e.png", null, null, null))), {})
        val sem = ligar(a, 0, R.id.imgEpisodioCover)
        assertEquals("Sinopse não disponível.", texto(sem, R.id.txtEpisodioPlot))
        assertEquals(R.drawable.ic_placeholder, imagem(sem, R.id.imgEpisodioCover))
        assertEquals(R.drawable.ic_placeholder, imagem(ligar(a, 1, R.id.imgEpisodioCover), R.id.imgEpisodioCover))
    }

    // ---- VodStreamAdapter
    @Test fun vod_mostra_nome_e_clique_chama() {
        val v = VodStream("Rocky", "")
        val clicados = mutableListOf<VodStream>()
        lista(VodStreamAdapter(listOf(v)) { clicados += it })
        assertEquals("Rocky", texto(linha(0), R.id.txtVodStreamName))
        linha(0).performClick()
        assertEquals(listOf(v), clicados)
    }

    @Test fun vod_capa_vazia_ou_null_ou_url_mostra_placeholder() {
        val a = VodStreamAdapter(listOf(VodStream("A", " NULL "), VodStream("B", "http://i/c.png")), {})
        assertEquals(R.drawable.ic_placeholder, imagem(ligar(a, 0, R.id.imgVodStreamCover), R.id.imgVodStreamCover))
        assertEquals(R.drawable.ic_placeholder, imagem(ligar(a, 1, R.id.imgVodStreamCover), R.id.imgVodStreamCover))
    }

    // ---- GameChannelAdapter
    @Test fun canal_do_jogo_mostra_nome_logo_e_clique_chama() {
        val c = listOf(CanalTV("Globo"), CanalTV("SporTV", "http://i/s.png"))
        val clicados = mutableListOf<CanalTV>()
        val a = GameChannelAdapter(c) { clicados += it }
        lista(a)
        assertEquals("SporTV", texto(linha(1), R.id.tvChannelName))
        assertEquals(R.drawable.ic_channel_placeholder, imagem(ligar(a, 0, R.id.ivChannelLogo), R.id.ivChannelLogo))
        linha(1).performClick()
        assertEquals(listOf(c[1]), clicados)
    }

    @Test fun canal_do_jogo_foco_marca_selecionado_e_dados_novos_limpam() {
        val a = GameChannelAdapter(listOf(CanalTV("A"), CanalTV("B")), {})
        lista(a)
        linha(1).onFocusChangeListener.onFocusChange(linha(1), true)
        assertEquals(1, a.selectedPosition)
        a.updateData(listOf(CanalTV("C")))
        assertEquals(-1, a.selectedPosition)
    }

    // ---- SportEventsAdapter
    private fun ev(casa: String = "Flamengo", fora: String = "Vasco", status: String = "", horario: String? = "9:5", time: String = "", canais: String = "") =
        SportEvent(id = casa + status + horario, homeTeam = casa, awayTeam = fora, league = "Brasileirão", status = status, horario = horario,
            time = time, canais = canais.split(",").filter { it.isNotEmpty() }.map { CanalTV(it) }, placarTime1 = "2", placarTime2 = "1")
    private fun esporte(vararg e: SportEvent) = SportEventsAdapter().let { a -> a.submitList(e.toList()); e.indices.map { ligar(a, it, R.id.ivHomeTeam) } }

    @Test fun evento_mostra_times_liga_hora_e_clique_chama() {
        val e = ev(status = "Agendado")
        val clicados = mutableListOf<SportEvent>()
        lista(SportEventsAdapter { clicados += it }.apply { submitList(listOf(e)) })
        val v = linha(0)
        assertEquals(listOf("Flamengo", "Vasco", "Brasileirão", "09:05", "AGUARDANDO", "×"),
            listOf(R.id.tvHomeTeam, R.id.tvAwayTeam, R.id.tvLeague, R.id.tvMatchTime, R.id.tvStatusBadge, R.id.tvMatchScore).map { texto(v, it) })
        assertEquals(View.GONE, v.findViewById<View>(R.id.tvChannels).visibility)
        v.findViewById<View>(R.id.cardEvent).performClick()
        assertEquals(listOf(e), clicados)
    }

    @Test fun evento_encurta_nomes_e_canais() {
        val v = esporte(ev("Sport Club Exemplo", "Internacionalzao", canais = "Globo,SporTV"),
            ev(canais = "Canal Um Longo,Canal Dois,Premiere"), ev(canais = "Canal Muito Comprido,ESPN"))
        assertEquals(listOf("Sport", "Internacio.."), listOf(texto(v[0], R.id.tvHomeTeam), texto(v[0], R.id.tvAwayTeam)))
        assertEquals(listOf("📺 Globo | SporTV", "📺 Canal Um Longo | Canal Dois...", "📺 Canal Muito Compri.."), v.map { texto(it, R.id.tvChannels) })
        assertEquals(R.drawable.ic_soccer_ball_quality, imagem(v[0], R.id.ivHomeTeam))
    }

    @Test fun evento_hora_vazia_longa_invalida_ou_so_time() {
        val v = esporte(ev(horario = ""), ev(horario = "20:30:00"), ev(horario = "abc"), ev(horario = null, time = "18:00"))
        assertEquals(listOf("--:--", "20:30", "abc", "18:00"), v.map { texto(it, R.id.tvMatchTime) })
    }

    @Test fun evento_placar_e_cor_do_selo_seguem_o_status() {
        val v = esporte(ev(status = "FIM"), ev(status = "2º tempo"), ev(status = "Ao Vivo"))
        fun cor(i: Int, id: Int) = v[i].findViewById<TextView>(id).currentTextColor
        assertEquals(listOf("2 × 1", "AO VIVO", "AO VIVO"), v.map { texto(it, R.id.tvMatchScore) })
        assertEquals(listOf(Color.parseColor("#FFD700"), Color.WHITE, Color.BLACK), listOf(cor(0, R.id.tvMatchScore), cor(0, R.id.tvStatusBadge), cor(2, R.id.tvStatusBadge)))
    }
}
