package com.belrinor.bluetvplus

import android.content.Context
import android.os.Looper
import com.belrinor.bluetvplus.utils.Constants
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf

/**
 * Sobe um stand-in de stubs/ (python3) em 127.0.0.1 numa porta livre e guarda o log de requisições
 * que ele imprime. Usado pelos testes e pelo AppStart.
 */
class StandIn(script: String, vararg args: String) : AutoCloseable {
    private val processo: Process
    val porta: Int
    val log = CopyOnWriteArrayList<String>()

    init {
        val projeto = File(System.getProperty("projeto.dir") ?: ".")
        processo = ProcessBuilder(listOf("python3", "stubs/$script", "--port", "0") + args)
            .directory(projeto).redirectErrorStream(true).start()
        val leitor = processo.inputStream.bufferedReader()
        porta = (leitor.readLine() ?: error("$script não iniciou")).removePrefix("PORT ").trim().toInt()
        Thread { runCatching { leitor.forEachLine { log.add(it) } } }.apply { isDaemon = true }.start()
    }

    val url get() = "http://127.0.0.1:$porta/"

    override fun close() {
        // python3 pode ser um shim que fica como processo pai do servidor
        processo.descendants().forEach { it.destroy() }
        processo.destroy()
        processo.waitFor()
    }

    companion object {
        /** Aponta o app para os stand-ins pelas preferências que ele lê. */
        fun apontar(context: Context, painel: StandIn?, esportes: StandIn?) {
            val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
            if (painel != null) prefs.putString(Constants.KEY_BASE_URL, painel.url)
            if (esportes != null) prefs.putString(Constants.KEY_SPORTS_BASE_URL, esportes.url)
            prefs.commit()
        }

        /** Roda o looper principal até a condição valer (respostas de rede chegam por ele). */
        fun esperar(segundos: Int = 10, condicao: () -> Boolean): Boolean {
            val fim = System.currentTimeMillis() + segundos * 1000L
            while (System.currentTimeMillis() < fim) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condicao()) return true
                Thread.sleep(20)
            }
            return false
        }
    }
}
