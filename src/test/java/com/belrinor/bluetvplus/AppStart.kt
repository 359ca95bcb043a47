package com.belrinor.bluetvplus

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.belrinor.bluetvplus.activities.LoginActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Inicia o app no seu host, o Robolectric, a partir da atividade launcher do manifest, com os
 * stand-ins de stubs/ em 127.0.0.1 (o servidor de imagens pelo proxy HTTP padrão do Java). Abre cada
 * atividade que o app pede, imprime os textos visíveis de cada tela e salva um PNG dela em
 * target/telas/. No login digita -Dusuario e -Dsenha, se dados.
 *
 * mvn test -Dtest=AppStart [-Dusuario=demo -Dsenha=demo123]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class AppStart {

    @Test
    fun iniciar() {
        val app = RuntimeEnvironment.getApplication()
        StandIn("painel_iptv.py").use { painel ->
            StandIn("api_esportes.py").use { esportes -> StandIn("servidor_imagens.py").use { imagens ->
                StandIn.apontar(app, painel, esportes)
                System.setProperty("http.proxyHost", "127.0.0.1")
                System.setProperty("http.proxyPort", imagens.porta.toString())
                var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
                var passo = 1
                while (intent != null) {
                    val classe = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                    val tela = Robolectric.buildActivity(classe, intent).setup().get()
                    val usuario = System.getProperty("usuario")
                    if (tela is LoginActivity && !usuario.isNullOrEmpty()) {
                        tela.findViewById<EditText>(R.id.edtUser).setText(usuario)
                        tela.findViewById<EditText>(R.id.edtPass).setText(System.getProperty("senha") ?: "")
                        mostrar(tela, passo++)
                        tela.findViewById<View>(R.id.btnEntrar).performClick()
                    }
                    // Espera a tela pedir a próxima, ou ficar parada (a lista carregada, o formulário)
                    StandIn.esperar(5) { shadowOf(app).peekNextStartedActivity() != null }
                    mostrar(tela, passo++)
                    intent = shadowOf(app).nextStartedActivity
                }
                println("Pedidos ao painel: ${painel.log}\nPedidos à API de esportes: ${esportes.log}\nPedidos de imagens: ${imagens.log}")
            } }
        }
    }

    private fun mostrar(tela: Activity, passo: Int) {
        val raiz = tela.window.decorView
        raiz.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY))
        raiz.layout(0, 0, 1280, 720)
        val textos = mutableListOf<String>()
        fun coletar(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) textos.add(v.text.toString().replace("\n", " "))
            if (v is ViewGroup) for (i in 0 until v.childCount) coletar(v.getChildAt(i))
        }
        coletar(raiz)
        val png = File("target/telas/%02d-%s.png".format(passo, tela.javaClass.simpleName))
        png.parentFile.mkdirs()
        val imagem = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)
        raiz.draw(Canvas(imagem))
        png.outputStream().use { imagem.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== ${tela.javaClass.simpleName} ($png)\n" + textos.joinToString("\n") { "   $it" })
    }
}
