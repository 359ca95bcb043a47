/*
 * Robolectric tests that run the network layer against StandIn servers started from scripts.
 * RetrofitClient and ApiClient are checked against the panel script and SportsRepository against
 * the sports script, plus date formatting and CacheManager's saved user info. subir starts a
 * server and records it, so that fechar closes it after each test. StandIn.apontar stores a
 * server's address in the app settings before the code under test reads them. Suspend calls are
 * driven with runBlocking.
 */
package com.belrinor.bluetvplus

import android.content.Context
import com.belrinor.bluetvplus.models.LiveStream
import com.belrinor.bluetvplus.models.UserInfo
import com.belrinor.bluetvplus.network.ApiClient
import com.belrinor.bluetvplus.network.RetrofitClient
import com.belrinor.bluetvplus.repository.SportsRepository
import com.belrinor.bluetvplus.utils.CacheManager
import com.belrinor.bluetvplus.utils.Constants
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RedeERepositorioTest {

    private val app = RuntimeEnvironment.getApplication()
    private val abertos = mutableListOf<StandIn>()
    private fun subir(script: String, vararg args: String) = StandIn(script, *args).also { abertos += it }

    @After
    fun fechar() = abertos.forEach { it.close() }

    /**
     * Returns today's date shifted by whole days, formatted yyyy-MM-dd in the default locale:
     * dia(0) is today and dia(1) is tomorrow.
     */
    private fun dia(deslocamento: Int): String {
        val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, deslocamento) }
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.time)
    }

    @Test
    fun `RetrofitClient traz conta e listas do painel e recusa senha errada`() = runBlocking {
        val painel = subir("painel_iptv.py")
        // Retrofit requires a base URL ending in "/", so configureRetrofit must add the slash
        // itself.
        RetrofitClient.configureRetrofit(painel.url.removeSuffix("/")) // sem barra final
        val api = RetrofitClient.api

        // With the right password the panel reports auth 1 and echoes the username.
        val conta = api.getUserInfo("demo", "demo123").body()!!.userInfo!!
        assertEquals(1, conta.auth)
        assertEquals(1830297599L, conta.exp_date)
        assertEquals("demo", conta.username)

        val categorias = api.getLiveCategories("demo", "demo123").body()!!
        assertEquals(listOf("1" to "Esportes", "2" to "Abertos", "3" to "Infantil", "4" to "Variedades"),
            categorias.map { it.categoryId to it.categoryName })

        val canais = api.getLiveStreams("demo", "demo123").body()!!
        assertEquals(14, canais.size)
        // The first stream shows that an empty icon stays empty and the epg id is kept; index 8
        // checks an accented name and a null epg id.
        assertEquals(LiveStream(101, "SPORTV", "", "1", "sportv.br"), canais[0])
        assertEquals(listOf(131, "CAZÉ TV", null), canais[8].let { listOf(it.streamId, it.name, it.epgChannelId) })

        // A wrong password still gets a successful user-info response, with auth 0, while both
        // list calls return a non-success HTTP status.
        assertEquals(0, api.getUserInfo("demo", "errada").body()!!.userInfo!!.auth)
        assertFalse(api.getLiveCategories("demo", "errada").isSuccessful)
        assertFalse(api.getLiveStreams("demo", "errada").isSuccessful)
    }

    @Test
    fun `ApiClient usa o servidor e as credenciais salvos`() = runBlocking {
        val painel = subir("painel_iptv.py")
        StandIn.apontar(app, painel, null)
        app.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(Constants.KEY_USERNAME, "demo").putString(Constants.KEY_PASSWORD, "demo123").commit()
        // Port 1 gives a server that would fail if left in place, so getting 14 streams below
        // shows that initialize replaced it.
        RetrofitClient.configureRetrofit("http://127.0.0.1:1/") // initialize tem de trocar o servidor

        ApiClient.initialize(app)

        assertEquals("demo", ApiClient.getUsername())
        assertEquals("demo123", ApiClient.getPassword())
        val resposta = ApiClient.getClient()
            .getLiveStreams(ApiClient.getUsername(), ApiClient.getPassword(), "get_live_streams")
        assertEquals(14, resposta.body()!!.size)
    }

    @Test
    fun `SportsRepository traz os jogos do dia como SportEvent`() = runBlocking {
        // Only the sports server is set; the panel is null.
        StandIn.apontar(app, null, subir("api_esportes.py"))

        val jogos = SportsRepository(app).fetchNewSportsData().getOrThrow()

        // Games must come back in the order the server sends them.
        assertEquals(listOf("Grêmio", "Flamengo", "Corinthians", "Santos", "Fortaleza", "Bahia"), jogos.map { it.homeTeam })
        val j = jogos[1]
        // The date is today, horario carries the kickoff time, and the scores stay strings.
        assertEquals(listOf("Flamengo", "Palmeiras", "Brasileirão Série A", "19:00", "Ao Vivo 67'", dia(0), "2", "1"),
            listOf(j.homeTeam, j.awayTeam, j.league, j.horario, j.status, j.date, j.placarTime1, j.placarTime2))
        assertEquals(listOf("SPORTV", "PREMIERE"), j.canais!!.map { it.nome })
        // eventName is built as "home vs away".
        assertEquals("Flamengo vs Palmeiras", j.eventName)
        assertTrue(jogos.all { it.date == dia(0) && it.time == it.horario })
    }

    @Test
    fun `SportsRepository devolve falha com token recusado ou sem servidor`() = runBlocking {
        // The server is started expecting a different token, so the app's token is refused. The
        // failure message must carry the status 401 and the server's error text.
        StandIn.apontar(app, null, subir("api_esportes.py", "--token", "outro"))
        val recusa = SportsRepository(app).fetchNewSportsData().exceptionOrNull()!!.message!!
        assertTrue(recusa, recusa.contains("401") && recusa.contains("Token inválido"))

        // A StandIn closed straight away leaves an address where nothing listens. The repository
        // must return a failure with a non-blank message rather than throw.
        StandIn.apontar(app, null, StandIn("api_esportes.py").apply { close() })
        val semServidor = SportsRepository(app).fetchNewSportsData()
        assertTrue(semServidor.isFailure)
        assertFalse(semServidor.exceptionOrNull()!!.message.isNullOrBlank())
    }

    @Test
    fun `formatEventDate da Hoje, Amanha, dd-MM ou o texto sem mudanca`() {
        val repo = SportsRepository(app)
        // Today and tomorrow become words, and any other valid yyyy-MM-dd date becomes dd/MM.
        assertEquals("Hoje", repo.formatEventDate(dia(0)))
        assertEquals("Amanhã", repo.formatEventDate(dia(1)))
        assertEquals("05/03", repo.formatEventDate("2024-03-05"))
        // Anything not exactly a valid yyyy-MM-dd date, including month 13 and strings with a time
        // or another order, is returned unchanged.
        for (texto in listOf("", "ontem", "2024-13-45", "2024-03-05T10:00", "05/03/2024")) {
            assertEquals(texto, repo.formatEventDate(texto))
        }
    }

    @Test
    fun `CacheManager devolve o UserInfo salvo`() {
        // Nothing has been saved yet, so null; after saving, an equal UserInfo must come back.
        assertNull(CacheManager.loadUserInfo(app))
        val info = UserInfo("demo", "demo123", "Active", 1830297599L, 1, "1", "0")
        CacheManager.saveUserInfo(app, info)
        assertEquals(info, CacheManager.loadUserInfo(app))
    }
}
