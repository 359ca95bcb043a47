/*
 * Robolectric smoke tests that check how resources and screens fit together. Each ViewBinding must
 * inflate the same root as its layout, and each adapter must create a row holding its key view.
 * Each activity must set up with its main view present, and the toast, loading and selection
 * dialogs must inflate from code. Every R field named in sources or res must resolve back to the
 * same name. Activities opened through abrir are kept in controles and StandIn servers in abertos,
 * and fechar tears both down after each test.
 */
package com.belrinor.bluetvplus

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.belrinor.bluetvplus.activities.ErrorActivity
import com.belrinor.bluetvplus.activities.GameChannelsActivity
import com.belrinor.bluetvplus.activities.IntroActivity
import com.belrinor.bluetvplus.activities.LoginActivity
import com.belrinor.bluetvplus.activities.MainActivity
import com.belrinor.bluetvplus.activities.PlayerActivity
import com.belrinor.bluetvplus.activities.SplashActivity
import com.belrinor.bluetvplus.activities.SportActivity
import com.belrinor.bluetvplus.adapters.CategoriaAdapter
import com.belrinor.bluetvplus.adapters.EpisodioAdapter
import com.belrinor.bluetvplus.adapters.GameChannelAdapter
import com.belrinor.bluetvplus.adapters.SportEventsAdapter
import com.belrinor.bluetvplus.adapters.TemporadaAdapter
import com.belrinor.bluetvplus.adapters.VodStreamAdapter
import com.belrinor.bluetvplus.databinding.*
import com.belrinor.bluetvplus.models.CanalTV
import com.belrinor.bluetvplus.models.SportEvent
import com.belrinor.bluetvplus.utils.Constants
import com.belrinor.bluetvplus.utils.CustomToast
import java.io.File
import java.lang.reflect.InvocationTargetException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RecursosTest {

    private val app = RuntimeEnvironment.getApplication()
    private val controles = mutableListOf<ActivityController<*>>()
    private val abertos = mutableListOf<StandIn>()

    @After
    fun fechar() {
        // runCatching keeps an exception in one teardown from skipping the rest or hiding the
        // test's own result.
        controles.forEach { runCatching { it.pause().stop().destroy() } }
        abertos.forEach { it.close() }
    }

    /**
     * Builds the activity, records its controller for fechar, and runs setup (create, start,
     * resume). The intent defaults to one that targets the class.
     */
    private fun <A : AppCompatActivity> abrir(classe: Class<A>, intent: Intent = Intent(app, classe)): A =
        Robolectric.buildActivity(classe, intent).also { controles += it }.setup().get()

    /**
     * The event carries a single channel, which the dialog test later searches for by name.
     */
    private fun jogo() = Intent(app, GameChannelsActivity::class.java).putExtra("sport_event",
        SportEvent(id = "1", homeTeam = "Flamengo", awayTeam = "Palmeiras", status = "Ao Vivo",
            horario = "19:00", canais = listOf(CanalTV("SPORTV"))))

    private fun prefs() = app.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)

    @Test
    fun `cada ViewBinding infla o seu layout`() {
        val inflater = LayoutInflater.from(abrir(LoginActivity::class.java))
        val classes = listOf(ActivityErrorBinding::class.java, ActivityGameChannelsBinding::class.java,
            ActivityIntroBinding::class.java, ActivityLoginBinding::class.java, ItemCanalBinding::class.java,
            ItemCategoriaBinding::class.java, ItemChannelSelectionBinding::class.java, ItemEpisodioBinding::class.java,
            ItemGameChannelCardBinding::class.java, ItemSearchHeaderBinding::class.java, ItemSerieBinding::class.java,
            ItemSerieSearchBinding::class.java, ItemSportEventBinding::class.java, ItemTemporadaBinding::class.java)
        for (c in classes) {
            // Derives the layout name from the binding class: drop "Binding", put "_" before each
            // capital after the first character, then lower-case. Example:
            // ItemGameChannelCardBinding → ItemGameChannelCard → Item_Game_Channel_Card →
            // item_game_channel_card.
            val layout = c.simpleName.removeSuffix("Binding").replace(Regex("(?<=.)([A-Z])"), "_$1").lowercase()
            val binding = try {
                // The static inflate(LayoutInflater) is called by reflection. An inflation error
                // arrives wrapped in InvocationTargetException, so its cause is rethrown as an
                // AssertionError naming the class.
                c.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            } catch (e: InvocationTargetException) {
                throw AssertionError("${c.simpleName}: ${e.cause}", e.cause)
            }
            // Inflates the same layout directly through its R.layout field, to compare root class
            // and id with the binding's root.
            val direto = inflater.inflate(R.layout::class.java.getField(layout).getInt(null), null)
            assertEquals(layout, direto.javaClass, binding.root.javaClass)
            assertEquals(layout, direto.id, binding.root.id)
        }
    }

    @Test
    fun `cada adapter cria a sua linha`() {
        val atividade = abrir(GameChannelsActivity::class.java, jogo())
        // The parent needs a layout manager before view holders can be created for it.
        val pai = RecyclerView(atividade).apply { layoutManager = LinearLayoutManager(atividade) }
        // onCreateViewHolder is called with view type 0, and the row passes if its item view
        // contains the given id.
        fun linha(a: RecyclerView.Adapter<*>, id: Int) =
            assertNotNull(a.javaClass.simpleName, a.onCreateViewHolder(pai, 0).itemView.findViewById<View>(id))
        linha(CategoriaAdapter(emptyList()) {}, R.id.txtCategoria)
        linha(EpisodioAdapter(emptyList()) {}, R.id.imgEpisodioCover)
        linha(TemporadaAdapter(emptyList()) {}, R.id.txtTemporada)
        linha(VodStreamAdapter(emptyList()) {}, R.id.imgVodStreamCover)
        linha(GameChannelAdapter(emptyList()) {}, R.id.ivChannelLogo)
        linha(SportEventsAdapter(), R.id.tvChannels)
        // ChannelSelectionAdapter is an inner class, so it is created on the activity instance.
        linha(atividade.ChannelSelectionAdapter(emptyList()) {}, R.id.tvChannelCategory)
    }

    @Test
    fun `cada tela monta o seu layout`() {
        // Gives screens that read the sports base URL an address on the loopback interface at port
        // 1.
        prefs().edit().putString(Constants.KEY_SPORTS_BASE_URL, "http://127.0.0.1:1/").commit()
        val telas = listOf(IntroActivity::class.java to R.id.videoView, ErrorActivity::class.java to R.id.btnRetry,
            LoginActivity::class.java to R.id.btnEntrar, SplashActivity::class.java to R.id.progressBar,
            MainActivity::class.java to R.id.rvSportsEvents, SportActivity::class.java to R.id.tvEmptyState,
            PlayerActivity::class.java to R.id.playerView)
        for ((classe, id) in telas) {
            // Each screen is set up and must contain its key view; only the view's presence is
            // checked.
            assertNotNull(classe.simpleName, abrir(classe).findViewById<View>(id))
        }
        assertNotNull(abrir(GameChannelsActivity::class.java, jogo()).findViewById<View>(R.id.recyclerCanais))
    }

    @Test
    fun `dialogos de carregamento, selecao e toast inflam pelo codigo`() {
        // The server is registered in abertos for fechar; apontar stores its address in the
        // settings, with null for the sports server.
        val painel = StandIn("painel_iptv.py").also { abertos += it }
        StandIn.apontar(app, painel, null)
        prefs().edit().putString(Constants.KEY_USERNAME, "demo").putString(Constants.KEY_PASSWORD, "demo123").commit()
        val atividade = abrir(GameChannelsActivity::class.java, jogo())

        CustomToast.show(atividade, "x", "success")
        assertEquals("x", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.toast_text).text.toString())
        CustomToast.dismiss()

        val lista = atividade.findViewById<RecyclerView>(R.id.recyclerCanais)
        // Clicking the first channel card is expected to show a loading dialog first, which the
        // selection dialog replaces once the search returns.
        lista.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cardChannel).performClick()
        val carregando = ShadowDialog.getLatestDialog()
        assertEquals("Buscando canais...", carregando.findViewById<TextView>(R.id.tvLoadingMessage).text.toString())

        // Waits until some dialog other than the loading one is the latest. It compares identity
        // (!==) because both are plain Dialogs.
        assertTrue(StandIn.esperar { ShadowDialog.getLatestDialog() !== carregando })
        val selecao = ShadowDialog.getLatestDialog()
        assertEquals("Canais relacionados a \"SPORTV\"", selecao.findViewById<TextView>(R.id.tvDialogTitle).text.toString())
        // The selection list must offer at least three related channels.
        assertTrue(selecao.findViewById<RecyclerView>(R.id.recyclerChannelSelection).adapter!!.itemCount >= 3)
        assertNotNull(selecao.findViewById<View>(R.id.btnCancelar))
    }

    @Test
    fun `ids do R resolvem para os nomes que o codigo e o res usam`() {
        // Resource types covered by both the source scan and the res scan below.
        val tipos = "anim|color|dimen|drawable|layout|string|style|id"
        val nomes = sortedSetOf<String>()
        // Walks src/main under projeto.dir, or the working directory when the property is unset,
        // skipping any R.java.
        File(System.getProperty("projeto.dir") ?: ".", "src/main").walk().filter { it.isFile && it.name != "R.java" }.forEach { f ->
            val dir = f.parentFile.name.substringBefore('-')
            if (f.extension == "kt" || f.extension == "java") {
                // Collects R.<type>.<name> uses from Kotlin and Java. The lookbehind skips matches
                // preceded by a word character or a dot, such as android.R.id.x.
                Regex("(?<![\\w.])R\\.($tipos)\\.(\\w+)").findAll(f.readText()).forEach { nomes += "${it.groupValues[1]}/${it.groupValues[2]}" }
            } else if (f.parentFile.parentFile.name == "res") {
                // File-based resources are named by the file name up to the first dot.
                if (dir in setOf("anim", "drawable", "layout")) nomes += "$dir/${f.name.substringBefore('.')}"
                if (f.extension == "xml") {
                    val t = f.readText()
                    // Ids declared with @+id, plus value resources declared by name. Style names
                    // may contain dots.
                    Regex("@\\+id/(\\w+)").findAll(t).forEach { nomes += "id/${it.groupValues[1]}" }
                    Regex("<(color|dimen|string|style) name=\"([\\w.]+)\"").findAll(t).forEach { nomes += "${it.groupValues[1]}/${it.groupValues[2]}" }
                }
            }
        }
        val falhas = nomes.mapNotNull { nome ->
            val (tipo, n) = nome.split('/')
            // R fields replace dots with underscores; a name with no field is skipped rather than
            // failed.
            val campo = runCatching { Class.forName("com.belrinor.bluetvplus.R\$$tipo").getField(n.replace('.', '_')) }
                .getOrNull() ?: return@mapNotNull null // só no res, sem campo no R
            // Expected full name is package:type/name. Style names are turned back to dots, e.g.
            // Theme_UniTV → Theme.UniTV, so names from code and from res compare alike.
            val esperado = "com.belrinor.bluetvplus:$tipo/" + if (tipo == "style") n.replace('_', '.') else n
            // An id that doesn't resolve becomes null and is reported as a mismatch.
            val achado = try { app.resources.getResourceName(campo.getInt(null)) } catch (e: Resources.NotFoundException) { null }
            if (achado == esperado) null else "$esperado -> $achado"
        }
        assertEquals(emptyList<String>(), falhas)
        // Guards against a scan that silently finds nothing: known names of every type must be
        // present.
        assertTrue(nomes.size.toString(), nomes.containsAll(listOf("anim/zoom_in", "color/live_green", "dimen/focus_stroke_width",
            "drawable/ic_placeholder", "layout/activity_main", "id/fragment_container", "style/Theme.UniTV", "string/app_name")))

        // The zoom_in animation must load as a ScaleAnimation lasting 150 ms.
        val zoom = AnimationUtils.loadAnimation(app, R.anim.zoom_in)
        assertTrue(zoom is ScaleAnimation)
        assertEquals(150L, zoom.duration)
    }
}
