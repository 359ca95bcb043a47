/*
 * Robolectric tests that exercise the app's small helpers one at a time: favorites, the
 * last-watched channel, the saved selection, kids filtering, credential resolution and storage,
 * the custom toast dialog, the background image, and the fields computed for sport events and API
 * timestamps. Every test reads and writes the real SharedPreferences of the application
 * Robolectric builds for it, so each test starts with empty preferences. The toast and background
 * tests share one lazily built Activity. They drive the main looper through idle(), so that dialog
 * shows, dismissals and timers posted by the code actually run.
 */
package com.belrinor.bluetvplus

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.*
import android.widget.*
import com.belrinor.bluetvplus.activities.BackgroundView
import com.belrinor.bluetvplus.models.*
import com.belrinor.bluetvplus.models.SelectionStateManager.SelectionState
import com.belrinor.bluetvplus.utils.*
import com.belrinor.bluetvplus.utils.CredentialsResolver.Result
import com.belrinor.bluetvplus.utils.CredentialsResolver.resolve
import com.google.gson.Gson
import java.io.File
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PartesTest {
    /**
     * A getter rather than a stored value, so each access returns the application Robolectric set
     * up for the current test.
     */
    private val ctx: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Writes string pairs into the named preferences file with commit(), which is synchronous, so
     * the code under test sees them on its very next read.
     */
    private fun prefs(nome: String, vararg kv: Pair<String, String>) =
        ctx.getSharedPreferences(nome, Context.MODE_PRIVATE).edit().apply { kv.forEach { putString(it.first, it.second) } }.commit()
    private fun bundle(vararg kv: Pair<String, String>) = Bundle().apply { kv.forEach { putString(it.first, it.second) } }
    /**
     * Advances the main looper's clock by ms and runs whatever falls due. With the default 0 it
     * only drains tasks already queued, which is enough for dialog show and dismiss calls to take
     * effect.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    // ---- FavoritesManager
    @Test fun favoritos_tres_listas_separadas_com_ids_Int_e_String_iguais() = with(FavoritesManager) {
        // Series and live favorites are added with Int ids and the movie with a String id. The
        // checks below pass the other type, so the manager is expected to compare ids by their
        // string form.
        addFavoriteSeries(ctx, 42); addFavoriteMovie(ctx, "42"); addFavoriteLive(ctx, 7)
        assertTrue(isFavoriteSeries(ctx, "42") && isFavoriteMovie(ctx, 42) && isFavoriteLive(ctx, "7"))
        // The same id in a different list must not match, because the three lists are kept apart.
        assertFalse(isFavoriteLive(ctx, 42))
        // Removing an id that was never added (99) is expected to do nothing rather than fail.
        removeFavoriteSeries(ctx, "42"); removeFavoriteLive(ctx, 7); removeFavoriteMovie(ctx, 99)
        // Expected result: series empty after its removal, movies still {"42"}, live empty after
        // its removal.
        assertEquals(listOf(setOf(), setOf("42"), setOf()), listOf(getFavoriteSeriesIds(ctx), getFavoriteMovieIds(ctx), getFavoriteLiveIds(ctx)))
    }

    @Test fun favoritos_gravados_vazios_dao_lista_vazia() = with(FavoritesManager) {
        // Empty stored strings must parse to empty sets, not to a set holding one empty id.
        prefs("AppFavorites", "favoriteSeries" to "", "favoriteMovies" to "", "favoriteLive" to "")
        assertTrue(getFavoriteSeriesIds(ctx).isEmpty() && getFavoriteMovieIds(ctx).isEmpty() && getFavoriteLiveIds(ctx).isEmpty())
    }

    // ---- LastWatchedManager
    @Test fun ultimo_canal_salvo_volta_inteiro_com_posicao() = with(LastWatchedManager) {
        // Saving the whole stream and reading it back must give an equal data class, with the
        // position stored beside it.
        saveLastChannel(ctx, LiveStream(5, "Globo", "http://i/g.png", "10", null), 1234L)
        assertEquals(LiveStream(5, "Globo", "http://i/g.png", "10", null), getLastChannel(ctx))
        assertEquals(1234L, getLastPosition(ctx))
        // saveLastChannelId replaces only the id and name. The other fields are kept from the
        // earlier save, as the expected LiveStream on the next line shows.
        saveLastChannelId(ctx, 8, "SBT", 9L)
        assertEquals(LiveStream(8, "SBT", "http://i/g.png", "10", null), getLastChannel(ctx))
        assertEquals(9L, getLastPosition(ctx))
    }

    @Test fun ultimo_canal_sem_id_ou_nome_e_nulo_e_posicao_so_com_canal() = with(LastWatchedManager) {
        // With no channel saved, a position update is dropped and the position reads as 0.
        updateLastPosition(ctx, 50L)
        assertEquals(0L, getLastPosition(ctx))
        assertNull(getLastChannel(ctx))
        // A blank name still makes hasLastChannel true, yet getLastChannel is expected to return
        // null because it needs both an id and a non-blank name.
        saveLastChannelId(ctx, 3, " ")
        assertTrue(hasLastChannel(ctx))
        assertNull(getLastChannel(ctx))
        // Once any channel has been recorded, position updates are kept.
        updateLastPosition(ctx, 77L)
        assertEquals(77L, getLastPosition(ctx))
        // Clearing resets both the channel flag and the position to 0.
        clearLastWatched(ctx)
        assertFalse(hasLastChannel(ctx))
        assertEquals(0L, getLastPosition(ctx))
    }

    // ---- SelectionStateManager
    @Test fun selecao_salva_volta_igual_e_limpa_volta_ao_padrao() = with(SelectionStateManager) {
        // A selection that was never saved reads back as SelectionState() with its defaults, so
        // the defaults also mean "nothing saved".
        assertEquals(SelectionState(), getSelection(ctx))
        val s = SelectionState("c1", "Filmes", 9, "Canal", "http://i/c.png", true, 4)
        saveSelection(ctx, s)
        assertEquals(s, getSelection(ctx))
        clearSelection(ctx)
        assertEquals(SelectionState(), getSelection(ctx))
    }

    // ---- KidsFilter
    @Test fun kids_reconhece_categoria_infantil_sem_ligar_para_acento_e_caixa() = with(KidsFilter) {
        // Matching must ignore case and accents: an upper-case accented name matches, and so does
        // a name written without any accent.
        assertTrue(isKidsCategoryName("Cartoon Network") && isKidsCategoryName("INFÂNCIA FELIZ") && isKidsCategoryName("Turma da Monica"))
        // Null is accepted and is simply not a kids category.
        assertFalse(isKidsCategoryName("Filmes de Ação") || isKidsCategoryName(null))
    }

    @Test fun kids_vod_basta_um_campo() = with(KidsFilter) {
        // One of the three fields looking like kids content is enough; here only the third one
        // does.
        assertTrue(isKidsVod("Rocky", null, "Disney+"))
        // An empty string and all-null input both give false.
        assertFalse(isKidsVod("Rocky", "Drama", "") || isKidsVod(null, null, null))
    }

    // ---- CredentialsResolver
    private val padrao get() = "${ctx.packageName}_preferences"
    /**
     * Extras used as a lower-priority source. Their dns value has no trailing slash, so the
     * expected results add one.
     */
    private val extras = bundle("dns" to "http://ex:80", "user" to "ue", "senha" to "pe")

    @Test fun credenciais_do_fragment_com_base_normalizada() {
        // The leading space and the player_api.php path with its query are expected to be
        // stripped, leaving scheme, host, port and a trailing slash. The fragment bundle wins over
        // the extras.
        val frag = bundle("base_url" to " http://h:8080/player_api.php?x=1", "username" to "u", "password" to "p")
        assertEquals(Result("http://h:8080/", "u", "p"), resolve(ctx, frag, extras))
    }

    @Test fun credenciais_seguem_a_ordem_das_fontes() {
        // Each file uses different key names (server/login/pwd against host/uname/passw), so the
        // resolver is expected to try several keys per source.
        prefs(padrao, "server" to "http://pd", "login" to "ud", "pwd" to "pd")
        prefs("settings", "host" to "http://gs", "uname" to "ug", "passw" to "pg")
        // Extras beat the default prefs, and the default prefs beat "settings". Each later source
        // is reached only once the earlier ones are absent or removed.
        assertEquals(Result("http://ex:80/", "ue", "pe"), resolve(ctx, null, extras))
        assertEquals(Result("http://pd/", "ud", "pd"), resolve(ctx))
        // Clearing the default file lets the "settings" file win on the next resolve.
        ctx.getSharedPreferences(padrao, 0).edit().clear().commit()
        assertEquals(Result("http://gs/", "ug", "pg"), resolve(ctx))
    }

    @Test fun fonte_incompleta_e_pulada_inteira() {
        // A blank password makes the fragment incomplete, so none of its fields are used, not even
        // its base; the whole result comes from the extras.
        val frag = bundle("base_url" to "http://frag", "username" to "uf", "password" to " ")
        assertEquals(Result("http://ex:80/", "ue", "pe"), resolve(ctx, frag, extras))
    }

    @Test fun genericas_primeiro_arquivo_completo_vence() {
        // unitv_prefs has no base and login_prefs has no user or password, so partial files are
        // skipped, not merged. credentials wins over settings, which is also complete, so it must
        // come earlier in the resolver's order.
        prefs("unitv_prefs", "user" to "u1", "pass" to "p1")
        prefs("login_prefs", "base_url" to "http://b2")
        prefs("credentials", "endpoint" to "http://b3", "usuario" to "u3", "user_password" to "p3")
        prefs("settings", "base_url" to "http://b4", "user" to "u4", "pass" to "p4")
        assertEquals(Result("http://b3/", "u3", "p3"), resolve(ctx))
    }

    @Test fun stream_icon_da_a_base_e_usuario_e_senha_podem_vir_de_arquivos_diferentes() {
        val icon = "http://cdn.x:8080/images/logo.png"
        // A base taken from the stream icon is not enough on its own: without a user and password
        // the result is null.
        assertNull(resolve(ctx, possibleBaseFromStreamIcon = icon))
        prefs(padrao, "user" to "ud")
        prefs("app_prefs", "pass" to "pa")
        // An icon string with no scheme yields no base, so the result is null even though a user
        // and password now exist.
        assertNull(resolve(ctx, possibleBaseFromStreamIcon = "sem-esquema"))
        // The base is cut to the icon URL's scheme, host and port. The user comes from the default
        // file and the password from app_prefs, so on this path fields may be combined across
        // files.
        assertEquals(Result("http://cdn.x:8080/", "ud", "pa"), resolve(ctx, possibleBaseFromStreamIcon = icon))
    }

    // ---- CredentialsManager
    private fun salvas(vararg kv: Pair<String, String>) = prefs(Constants.PREFS_NAME, *kv).let { CredentialsManager(ctx) }

    @Test fun credenciais_salvas_disponiveis_com_barra_na_base() {
        val cm = salvas(Constants.KEY_BASE_URL to "http://s:80", Constants.KEY_USERNAME to "u", Constants.KEY_PASSWORD to "p")
        // A trailing slash is expected to be added to the saved base.
        assertEquals("http://s:80/", cm.getBaseUrl())
        assertTrue(cm.areCredentialsAvailable())
    }

    @Test fun credencial_em_branco_ou_ausente_conta_como_faltando() {
        // No password is saved, so credentials are not available.
        assertFalse(salvas(Constants.KEY_BASE_URL to "http://s", Constants.KEY_USERNAME to "u").areCredentialsAvailable())
        // Base and user remain from the line above; a password made only of spaces still counts as
        // missing.
        assertFalse(salvas(Constants.KEY_PASSWORD to "  ").areCredentialsAvailable())
        // baseUrl só de espaços: getBaseUrl devolve "   /", que não é branco
        assertFalse(salvas(Constants.KEY_PASSWORD to "p", Constants.KEY_BASE_URL to "   ").areCredentialsAvailable())
    }

    // ---- CustomToast
    private val act: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    /**
     * Shows the toast with a long default duration so it stays up during the checks, drains the
     * looper, and returns the latest dialog from ShadowDialog, which is how the tests reach the
     * toast's views.
     */
    private fun toast(tipo: String, ms: Long = 30000): Dialog {
        CustomToast.show(act, "Olá", tipo, ms); idle()
        return ShadowDialog.getLatestDialog()
    }
    /**
     * Reads, through the Robolectric shadow, the resource id the icon's drawable was created from.
     */
    private fun icone(d: Dialog) = shadowOf(d.findViewById<ImageView>(R.id.toast_icon).drawable).createdFromResId

    @Test fun toast_mostra_icone_do_tipo_e_fecha_no_botao() {
        val d = toast("success")
        assertTrue(d.isShowing)
        assertEquals("Olá", d.findViewById<TextView>(R.id.toast_text).text.toString())
        assertEquals(R.drawable.ic_success, icone(d))
        // Back is expected to be ignored: the dialog stays up, so only the close button or the
        // timeout ends it.
        d.onBackPressed(); idle()
        assertTrue(d.isShowing)
        d.findViewById<View>(R.id.btn_fechar).performClick(); idle()
        assertFalse(d.isShowing)
    }

    @Test fun toast_tipo_ignora_caixa_e_desconhecido_usa_info() {
        // Type matching ignores case and treats "danger" as error; an unknown type falls back to
        // the info icon.
        assertEquals(R.drawable.ic_error, icone(toast("ERROR")))
        assertEquals(R.drawable.ic_error, icone(toast("danger")))
        assertEquals(R.drawable.ic_warning, icone(toast("Warning")))
        assertEquals(R.drawable.ic_info, icone(toast("qualquer")))
    }

    @Test fun toast_fecha_no_tempo_e_o_novo_substitui_o_anterior_e_seu_timer() {
        // a is due to close at 1000 ms and b at 3000 ms. Showing b must close a at once and cancel
        // a's timer. If a's timer fired at 1000 it would close whatever toast is current, so b
        // still showing at 2000 proves the timer was cancelled.
        val a = toast("info", 1000)
        val b = toast("info", 3000)
        assertFalse(a.isShowing)
        idle(2000)
        assertTrue(b.isShowing)
        idle(1000)
        assertFalse(b.isShowing)
    }

    // ---- BackgroundView
    private fun pngNoCache(): File = File(ctx.cacheDir, "bg_cached.png").apply {
        // An 8x6 PNG written where BackgroundView is expected to look for its cache, so a width of
        // 8 later proves the cached file was used.
        outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test fun fundo_de_activity_main_aplica_imagem_em_cache() {
        pngNoCache()
        // The root of activity_main is expected to be a BackgroundView itself, containing
        // fragment_container.
        val raiz = LayoutInflater.from(act).inflate(R.layout.activity_main, null)
        assertTrue(raiz is BackgroundView && raiz.findViewById<View>(R.id.fragment_container) != null)
        act.setContentView(raiz)
        // The image is applied asynchronously, so the test polls with StandIn.esperar instead of
        // checking once.
        assertTrue(StandIn.esperar(10) { raiz.background is BitmapDrawable })
        assertEquals(8, (raiz.background as BitmapDrawable).bitmap.width)
    }

    @Test fun fundo_baixa_a_imagem_do_servidor_aplica_e_guarda_em_cache() {
        // No cached file exists here, so the view must download. The proxy properties send
        // plain-HTTP URL connections through the StandIn's port, whatever host the view asks for.
        StandIn("servidor_imagens.py").use { imagens ->
            System.setProperty("http.proxyHost", "127.0.0.1")
            System.setProperty("http.proxyPort", imagens.porta.toString())
            try {
                val raiz = LayoutInflater.from(act).inflate(R.layout.activity_main, null)
                act.setContentView(raiz)
                assertTrue(StandIn.esperar(10) { raiz.background is BitmapDrawable })
                // 64 is the width of the served image, which tells it apart from the 8-pixel
                // cached file in the other test.
                assertEquals(64, (raiz.background as BitmapDrawable).bitmap.width)
                // The cache must hold the server's bytes unchanged, even though the cache file is
                // named .png and the served file is a jpg.
                val servida = File(System.getProperty("projeto.dir") ?: ".", "stubs/data/bg.jpg").readBytes()
                assertArrayEquals(servida, File(ctx.cacheDir, "bg_cached.png").readBytes())
                assertTrue(imagens.log.any { it.endsWith("/public/images/bg.jpg -> 200") })
            } finally {
                // Cleared in finally so the proxy settings don't reach later tests running in the
                // same JVM.
                System.clearProperty("http.proxyHost")
                System.clearProperty("http.proxyPort")
            }
        }
    }

    // ---- SportEvent
    @Test fun evento_placar_hora_e_canais_calculados() {
        // scoreDisplay joins the two scores with ×, formattedTime prefers horario over time, and
        // channelNames joins the names with " | ".
        val e = SportEvent(placarTime1 = "2", placarTime2 = "1", time = "20:00", horario = "21:30", canais = listOf(CanalTV("Globo"), CanalTV("SporTV")))
        assertEquals(listOf("2 × 1", "21:30", "Globo | SporTV"), listOf(e.scoreDisplay, e.formattedTime, e.channelNames))
        // With a blank first score the display is only "×". With no horario, formattedTime falls
        // back to time. With no channels the names are empty and hasChannels is false.
        val v = SportEvent(placarTime1 = "", placarTime2 = "x", time = "20:00")
        assertEquals(listOf("×", "20:00", ""), listOf(v.scoreDisplay, v.formattedTime, v.channelNames))
        assertFalse(v.hasChannels())
    }

    @Test fun evento_status_da_cor_rotulo_e_detalhe() {
        // Builds an event with only a status and returns its label, detail and color.
        fun st(s: String) = SportEvent(status = s).run { Triple(statusLabel, statusDetail, statusColor) }
        fun cor(c: String) = Color.parseColor(c)
        assertEquals(Triple("FINALIZADO", "FIM DE JOGO", cor("#FF416C")), st("Fim"))
        assertEquals(Triple("INTERVALO", "INTERVALO", cor("#F093FB")), st("Intervalo"))
        // A live status carrying a minute gives "minute' - half". 67 is past 45, so it is the
        // second half; 45 on the next line still counts as the first half. With no minute the
        // detail is just AO VIVO.
        assertEquals(Triple("AO VIVO", "67' - 2º Tempo", cor("#00FF87")), st("Ao vivo 67'"))
        assertEquals(listOf("45' - 1º Tempo", "AO VIVO"), listOf(st("Em andamento 45'").second, st("ao vivo").second))
        // "2º Tempo" on its own is not treated as live: it gets the waiting label with the live
        // color, while an empty status gets the waiting label with a different color.
        assertEquals(Triple("AGUARDANDO", "AGUARDANDO INÍCIO", cor("#00FF87")), st("2º Tempo"))
        assertEquals(Triple("AGUARDANDO", "AGUARDANDO INÍCIO", cor("#FFA500")), st(""))
    }

    // ---- SportsApiResponse.getTimestampAsLong
    @Test fun timestamp_de_numero_json_ou_texto_de_digitos() {
        // Gson reads an untyped JSON number as a Double, here 1.7E12, and getTimestampAsLong must
        // turn it into 1700000000000.
        assertEquals(1700000000000L, Gson().fromJson("""{"success":true,"timestamp":1.7E12}""", SportsApiResponse::class.java).getTimestampAsLong())
        assertEquals(123L, SportsApiResponse(true, null, timestamp = "123").getTimestampAsLong())
        assertEquals(5L, SportsApiResponse(true, null, timestamp = 5L).getTimestampAsLong())
    }

    @Test fun timestamp_invalido_ou_ausente_vira_agora() {
        val antes = System.currentTimeMillis()
        // A negative value, a digit string too long for a Long, and null must each fall back to
        // the current time, checked to lie between the times before and after the call.
        listOf("-5", "99999999999999999999", null).forEach {
            val t = SportsApiResponse(true, null, timestamp = it).getTimestampAsLong()
            assertTrue("$it", t >= antes && t <= System.currentTimeMillis())
        }
    }
}
