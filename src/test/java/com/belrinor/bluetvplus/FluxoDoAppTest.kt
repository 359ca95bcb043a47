package com.belrinor.bluetvplus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.media3.ui.PlayerView
import com.belrinor.bluetvplus.activities.*
import com.belrinor.bluetvplus.models.LiveStream
import com.belrinor.bluetvplus.models.SportEvent
import com.belrinor.bluetvplus.utils.Constants
import java.net.InetAddress
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FluxoDoAppTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)

    /** Espera a próxima activity iniciada e a retira da fila. */
    private fun proxima(): Intent {
        assertTrue("nenhuma activity iniciada", StandIn.esperar { shadowOf(app).peekNextStartedActivity() != null })
        return shadowOf(app).nextStartedActivity
    }

    /** Abre a activity que o app pediu, com o intent que ele mandou. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> abrir(i: Intent, esperado: Class<T>): T {
        assertEquals(esperado.name, i.component?.className)
        return Robolectric.buildActivity(esperado, i).setup().get()
    }

    private fun logar(painel: StandIn, esp: StandIn?, user: String, pass: String) {
        StandIn.apontar(app, painel, esp)
        prefs.edit().putString(Constants.KEY_USERNAME, user).putString(Constants.KEY_PASSWORD, pass).commit()
    }

    /** Linhas já desenhadas de uma RecyclerView (espera ter itens). */
    private fun linhas(rv: RecyclerView): List<View> {
        assertTrue("lista vazia", StandIn.esperar { (rv.adapter?.itemCount ?: 0) > 0 && rv.visibility == View.VISIBLE })
        rv.measure(makeMeasureSpec(1280, EXACTLY), makeMeasureSpec(4000, EXACTLY))
        rv.layout(0, 0, 1280, 4000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun texto(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Jogos do stand-in: ao vivo primeiro (por horário), Fortaleza (só canais bloqueados) some. */
    private fun conferirJogos(a: Activity) {
        val rows = linhas(a.findViewById(R.id.rvSportsEvents))
        assertEquals(listOf("Corinthians", "Flamengo", "Santos", "Grêmio", "Bahia"), rows.map { texto(it, R.id.tvHomeTeam) })
        assertEquals("📺 CAZÉ TV", texto(rows[4], R.id.tvChannels)) // YOUTUBE saiu do jogo misto
        assertEquals("AO VIVO", texto(rows[0], R.id.tvMatchScore))
    }

    @Test
    fun primeiroLancamentoVaiDaIntroParaSplashEDaiParaLogin() {
        abrir(Intent(app, IntroActivity::class.java), IntroActivity::class.java)
        val splash = abrir(proxima(), SplashActivity::class.java)
        assertEquals(LoginActivity::class.java.name, proxima().component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun loginRecusaVazioESenhaErradaEAceitaDemoAteALista() {
        StandIn("painel_iptv.py").use { painel -> StandIn("api_esportes.py").use { esp ->
            StandIn.apontar(app, painel, esp)
            val login = abrir(Intent(app, LoginActivity::class.java), LoginActivity::class.java)
            val user = login.findViewById<TextView>(R.id.edtUser)
            val pass = login.findViewById<TextView>(R.id.edtPass)
            val status = login.findViewById<TextView>(R.id.statusMessage)
            val entrar = login.findViewById<View>(R.id.btnEntrar)

            user.text = "demo"; entrar.performClick(); StandIn.esperar { true }
            assertEquals("Preencha usuário e senha.", status.text.toString())
            assertTrue(painel.log.isEmpty())

            pass.text = "errada"; entrar.performClick()
            assertTrue(StandIn.esperar { status.text.toString() == "Usuário ou senha inválidos." })
            assertNull(shadowOf(app).peekNextStartedActivity())
            assertFalse(login.isFinishing)
            assertNull(prefs.getString(Constants.KEY_USERNAME, null))

            pass.text = "demo123"; entrar.performClick()
            val splash = proxima()
            assertEquals("demo", prefs.getString(Constants.KEY_USERNAME, null))
            assertEquals("demo123", prefs.getString(Constants.KEY_PASSWORD, null))
            assertEquals(painel.url, prefs.getString(Constants.KEY_BASE_URL, null))
            abrir(splash, SplashActivity::class.java)
            conferirJogos(abrir(proxima(), MainActivity::class.java))
        } }
    }

    @Test
    fun relancarComCredenciaisVaiDaSplashDiretoParaMain() {
        StandIn("painel_iptv.py").use { painel -> StandIn("api_esportes.py").use { esp ->
            logar(painel, esp, "demo", "demo123")
            abrir(Intent(app, IntroActivity::class.java), IntroActivity::class.java)
            abrir(proxima(), SplashActivity::class.java)
            abrir(proxima(), MainActivity::class.java)
            assertTrue(painel.log.any { "action=get_live_streams" in it })
        } }
    }

    @Test
    fun contaVaziaCaiNaTelaDeErroComUsuarioEVencimento() {
        StandIn("painel_iptv.py").use { painel ->
            StandIn.apontar(app, painel, null)
            val login = abrir(Intent(app, LoginActivity::class.java), LoginActivity::class.java)
            login.findViewById<TextView>(R.id.edtUser).text = "vazio"
            login.findViewById<TextView>(R.id.edtPass).text = "vazio123"
            login.findViewById<View>(R.id.btnEntrar).performClick()
            abrir(proxima(), SplashActivity::class.java)
            val erro = abrir(proxima(), ErrorActivity::class.java)
            assertEquals("Usuário: vazio", texto(erro.window.decorView, R.id.txtUsuarioLogado))
            // exp_date de stubs/data/painel.json
            val venc = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(1830297599L * 1000))
            assertEquals("Vencimento: $venc", texto(erro.window.decorView, R.id.txtVencimento))

            erro.findViewById<View>(R.id.btnRetry).performClick()
            assertTrue(StandIn.esperar { ShadowToast.getTextOfLatestToast() == "Sua lista ainda não está disponível." })
            assertNull(shadowOf(app).peekNextStartedActivity())

            erro.findViewById<View>(R.id.btnGoLogin).performClick()
            assertEquals(LoginActivity::class.java.name, proxima().component?.className)
        }
    }

    @Test
    fun semApiDeEsportesMostraErroEToqueRecarregaQuandoElaVolta() {
        val parada = StandIn("api_esportes.py").also { it.close() }
        StandIn.apontar(app, null, parada)
        val main = abrir(Intent(app, MainActivity::class.java), MainActivity::class.java)
        val vazio = main.findViewById<TextView>(R.id.tvEmptyState)
        assertTrue(StandIn.esperar { vazio.visibility == View.VISIBLE && vazio.text.endsWith("Toque para tentar novamente.") })
        assertTrue(vazio.text.startsWith("Erro: "))

        StandIn("api_esportes.py").use { esp ->
            StandIn.apontar(app, null, esp)
            vazio.performClick()
            conferirJogos(main)
            assertEquals(View.GONE, vazio.visibility)
        }
    }

    @Test
    fun sairDaListaDuranteACargaNaoDerrubaOApp() {
        val erros = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val anterior = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> erros += e }
        try {
            ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { mudo -> // aceita e não responde
                prefs.edit().putString(Constants.KEY_SPORTS_BASE_URL, "http://127.0.0.1:${mudo.localPort}/").commit()
                val ctrl = Robolectric.buildActivity(MainActivity::class.java).setup()
                mudo.soTimeout = 10_000
                mudo.accept().use { ctrl.pause().stop().destroy() } // sai com a carga no meio
            } // fechado: a carga falha depois que a tela já se foi
            assertTrue(StandIn.esperar { ShadowLog.getLogsForTag("SportsRepository").any { it.msg.startsWith("Falha") } })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        } finally {
            thread.uncaughtExceptionHandler = anterior
        }
        assertEquals(emptyList<Throwable>(), erros)
    }

    @Test
    fun cartaoDoJogoAbreCanaisECanalOfereceStreamsEAbrePlayer() {
        StandIn("painel_iptv.py").use { painel -> StandIn("api_esportes.py").use { esp ->
            logar(painel, esp, "demo", "demo123")
            abrir(Intent(app, SplashActivity::class.java), SplashActivity::class.java) // preenche AppStorage
            val main = abrir(proxima(), MainActivity::class.java)
            val gremio = linhas(main.findViewById(R.id.rvSportsEvents))[3]
            gremio.findViewById<View>(R.id.cardEvent).performClick()

            val intent = proxima()
            assertEquals("Grêmio", (intent.getSerializableExtra("sport_event") as SportEvent).homeTeam)
            val jogo = abrir(intent, GameChannelsActivity::class.java)
            assertEquals("Grêmio", texto(jogo.window.decorView, R.id.tvHomeTeam))
            val cards = linhas(jogo.findViewById(R.id.recyclerCanais))
            assertEquals(listOf("BAND", "SPORTV 2"), cards.map { texto(it, R.id.tvChannelName) })

            val antes = painel.log.size
            cards[1].findViewById<View>(R.id.cardChannel).performClick()
            assertTrue(StandIn.esperar {
                ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.recyclerChannelSelection) != null } == true
            })
            assertTrue(painel.log.drop(antes).any { "action=get_live_streams" in it && "username=demo" in it })
            val opcoes = linhas(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerChannelSelection))
            val nomes = opcoes.map { texto(it, R.id.tvChannelName) }
            // em ordem de pontuação: "SPORTV" (80 + palavra-chave + esporte) vem antes de "SPORTV 2 HD" (90)
            assertEquals(listOf("SPORTV", "SPORTV 2 HD", "SPORTV 3"), nomes)
            val hd = opcoes[nomes.indexOf("SPORTV 2 HD")]
            assertEquals("Esportes", texto(hd, R.id.tvChannelCategory))

            hd.findViewById<View>(R.id.cardChannel).performClick()
            val player = proxima()
            assertEquals(PlayerActivity::class.java.name, player.component?.className)
            assertEquals(102, player.getIntExtra(GameChannelsActivity.EXTRA_SELECTED_CHANNEL_ID, -1))
            assertEquals("SPORTV 2 HD", player.getStringExtra(GameChannelsActivity.EXTRA_SELECTED_CHANNEL_NAME))
            assertEquals("1", player.getStringExtra(GameChannelsActivity.EXTRA_SELECTED_CATEGORY_ID))
        } }
    }

    /** Abre o player no canal dado com as credenciais demo e espera o pedido da playlist ao painel. */
    private fun abrirPlayer(painel: StandIn, id: Int, nome: String) = Robolectric.buildActivity(PlayerActivity::class.java,
        Intent(app, PlayerActivity::class.java)
            .putExtra(GameChannelsActivity.EXTRA_SELECTED_CHANNEL_ID, id)
            .putExtra(GameChannelsActivity.EXTRA_SELECTED_CHANNEL_NAME, nome)
            .putExtra(GameChannelsActivity.EXTRA_SELECTED_CATEGORY_ID, "1")
    ).setup().also {
        assertTrue(StandIn.esperar { painel.log.any { l -> l.startsWith("GET /live/demo/demo123/$id.m3u8") } })
    }

    // As esperas do ExoPlayer andam no relógio do Robolectric: ele anda 100 ms por volta
    private fun esperarNoRelogio(condicao: () -> Boolean) = StandIn.esperar(25) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condicao()
    }

    private fun playerManager(a: PlayerActivity) = PlayerActivity::class.java.getDeclaredField("playerManager")
        .apply { isAccessible = true }.get(a) as PlayerManager

    @Test
    fun playerTocaCanalDaListaELiberaAoFechar() {
        StandIn("painel_iptv.py").use { painel ->
            logar(painel, null, "demo", "demo123")
            val ctrl = abrirPlayer(painel, 102, "SPORTV 2 HD")
            val pm = playerManager(ctrl.get())
            assertTrue(esperarNoRelogio { pm.isPlaying() })
            assertTrue(painel.log.any { it.startsWith("GET /live/demo/demo123/102_0.aac -> 200") })
            assertEquals(View.GONE, ctrl.get().findViewById<View>(R.id.txtStatus).visibility)

            ctrl.pause().stop().destroy()
            assertTrue(pm.isReleased())
        }
    }

    @Test
    fun playerTrocaDeCanalAvisaSoOUltimoEMudaDeTela() {
        StandIn("painel_iptv.py").use { painel ->
            logar(painel, null, "demo", "demo123")
            val ctrl = abrirPlayer(painel, 101, "SPORTV")
            val pm = playerManager(ctrl.get())
            var prontos = 0
            pm.onPlaybackReady = { prontos++ }
            // troca antes de o canal anterior ficar pronto ou falhar
            pm.playChannel(LiveStream(999, "SEM SINAL", "", "1", null), "demo", "demo123", painel.url)
            pm.playChannel(LiveStream(102, "SPORTV 2 HD", "", "1", null), "demo", "demo123", painel.url)
            assertTrue(esperarNoRelogio { pm.isPlaying() })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(1, prontos)

            val nova = PlayerView(ctrl.get())
            pm.attachToView(nova)
            assertNotNull(nova.player)
        }
    }

    @Test
    fun playerDeCanalQueOPainelNaoTemMostraFalha() {
        StandIn("painel_iptv.py").use { painel ->
            logar(painel, null, "demo", "demo123")
            val ctrl = abrirPlayer(painel, 999, "SEM SINAL") // o stand-in não tem
            val status = ctrl.get().findViewById<TextView>(R.id.txtStatus)
            assertTrue(esperarNoRelogio { status.text.toString() == "Falha ao reproduzir, Canal em manutenção." })
            assertEquals(View.VISIBLE, status.visibility)
            assertFalse(playerManager(ctrl.get()).isPlaying())
        }
    }

    @Test
    fun sportActivityMostraAMesmaListaSozinha() {
        StandIn("api_esportes.py").use { esp ->
            StandIn.apontar(app, null, esp)
            conferirJogos(abrir(Intent(app, SportActivity::class.java), SportActivity::class.java))
        }
    }

    @Test
    fun canaisDoJogoSemEventoFecha() {
        val a = Robolectric.buildActivity(GameChannelsActivity::class.java, Intent(app, GameChannelsActivity::class.java)).setup().get()
        assertTrue(a.isFinishing)
    }
}
