/*
 * Shows one sport event passed in the launching Intent (teams, score, status, competition, date
 * and time) and a horizontal list of the channels that carry it. Tapping a channel fetches every
 * live stream from the API on a background dispatcher and scores each stream's normalized name
 * against the tapped channel's name. The matches are then shown best-first in a selection dialog,
 * and choosing one starts PlayerActivity with that stream's id, name and category. loadingDialog
 * and selectionDialog are shared by these steps and by onDestroy. onCreate must bind the views
 * before the event details and channel list are drawn.
 */
package com.belrinor.bluetvplus.activities

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.belrinor.bluetvplus.R
import com.belrinor.bluetvplus.adapters.GameChannelAdapter
import com.belrinor.bluetvplus.models.CanalTV
import com.belrinor.bluetvplus.models.LiveStream
import com.belrinor.bluetvplus.models.SportEvent
import com.belrinor.bluetvplus.network.ApiClient
import com.belrinor.bluetvplus.utils.AppStorage

import java.text.Normalizer
import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameChannelsActivity : AppCompatActivity() {

    // Dialog de loading
    private var loadingDialog: AlertDialog? = null
    /**
     * Holds the channel choice dialog while it is open, so the item click, the cancel button and
     * onDestroy all dismiss the same instance; each call to mostrarDialogSelecao replaces it.
     */
    private var selectionDialog: AlertDialog? = null
    /**
     * Set once in onCreate from the Intent; when it is null the activity finishes before any view
     * is bound, and later methods still guard it with ?: or ?.
     */
    private var sportEvent: SportEvent? = null

    // Views do layout fixo
    private lateinit var toolbar: Toolbar
    private lateinit var tvStatusBadge: TextView
    private lateinit var tvHomeTeam: TextView
    private lateinit var tvAwayTeam: TextView
    private lateinit var tvScoreHome: TextView
    private lateinit var tvScoreAway: TextView
    private lateinit var tvScoreSeparator: TextView
    private lateinit var tvCompetition: TextView
    private lateinit var tvDateTime: TextView
    private lateinit var btnBack: MaterialButton
    private lateinit var tvNoChannels: TextView
    private lateinit var recyclerCanais: RecyclerView
    /**
     * Only assigned when the event has at least one channel, so reading it after an empty list
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var canalAdapter: GameChannelAdapter

    companion object {
        private const val TAG = "GameChannelsActivity"
        /**
         * Keys for the extras put on the PlayerActivity Intent in abrirPlayerActivityComCanal; the
         * receiving side has to use the same strings.
         */
        const val EXTRA_SELECTED_CHANNEL_ID = "extra_selected_channel_id"
        const val EXTRA_SELECTED_CHANNEL_NAME = "extra_selected_channel_name"
        const val EXTRA_SELECTED_CATEGORY_ID = "extra_selected_category_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_channels)

        // Obter dados do evento esportivo
        sportEvent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above the typed overload is used; older versions use the untyped call
            // with a safe cast, which yields null for a missing extra or one of another type.
            intent.getSerializableExtra("sport_event", SportEvent::class.java)
        } else {
            intent.getSerializableExtra("sport_event") as? SportEvent
        }

        // Returning here skips every setup step, so no lateinit view is touched when there is no
        // event.
        if (sportEvent == null) {
            finish()
            return
        }

        // Inicializar ApiClient
        ApiClient.initialize(this)

        // Configurar views
        setupViews()
        // Order matters: setupViews assigns the lateinit views that the toolbar, event detail and
        // channel steps read.
        setupToolbar()
        displayEventDetails()
        setupCanais()
    }

    private fun setupViews() {
        // Buscar views do layout
        toolbar = findViewById(R.id.toolbar)
        tvStatusBadge = findViewById(R.id.tvStatusBadge)
        tvHomeTeam = findViewById(R.id.tvHomeTeam)
        tvAwayTeam = findViewById(R.id.tvAwayTeam)
        tvScoreHome = findViewById(R.id.tvScoreHome)
        tvScoreAway = findViewById(R.id.tvScoreAway)
        tvScoreSeparator = findViewById(R.id.tvScoreSeparator)
        tvCompetition = findViewById(R.id.tvCompetition)
        tvDateTime = findViewById(R.id.tvDateTime)
        btnBack = findViewById(R.id.btnBack)
        tvNoChannels = findViewById(R.id.tvNoChannels)
        recyclerCanais = findViewById(R.id.recyclerCanais)

        // Configurar clique no botão voltar
        btnBack.setOnClickListener {
            finish()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Detalhes do Jogo"

        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun displayEventDetails() {
        val event = sportEvent ?: return

        // Exibir competição
        // The league is used when there is no competition name.
        tvCompetition.text = event.competicao ?: event.league

        // Exibir times
        tvHomeTeam.text = event.homeTeam
        tvAwayTeam.text = event.awayTeam

        // Exibir placar
        val placarHome = event.placarTime1.toIntOrNull() ?: 0
        val placarAway = event.placarTime2.toIntOrNull() ?: 0

        // Real numbers are shown only if at least one side is above zero; otherwise both show "0",
        // so a pair like "-1" and "0" displays as 0 - 0.
        tvScoreHome.text = if (placarHome > 0 || placarAway > 0) placarHome.toString() else "0"
        tvScoreAway.text = if (placarHome > 0 || placarAway > 0) placarAway.toString() else "0"
        tvScoreSeparator.text = " - "

        // Status badge
        tvStatusBadge.text = getStatusLabel(event.status)
        // Label and colour come from the same keyword checks in the same order, so a badge's text
        // and colour always agree.
        tvStatusBadge.setTextColor(getStatusColor(event.status))

        // Data e hora (campo horario, ou time quando ausente)
        // Falls back to time when horario is null.
        tvDateTime.text = formatDateTime(event.date, event.horario ?: event.time)
    }

    private fun setupCanais() {
        // A null channel list is treated like an empty one and shows the no-channels message
        // instead of the list.
        val canais = sportEvent?.canais ?: emptyList()

        Log.d(TAG, "📺 Canais do jogo: ${canais.size}")

        if (canais.isEmpty()) {
            // Sem canais
            tvNoChannels.visibility = android.view.View.VISIBLE
            recyclerCanais.visibility = android.view.View.GONE
        } else {
            // Com canais
            tvNoChannels.visibility = android.view.View.GONE
            recyclerCanais.visibility = android.view.View.VISIBLE

            // Configurar adapter
            canalAdapter = GameChannelAdapter(canais) { canal: CanalTV ->
                // Quando clicar no canal, buscar por canais relacionados
                buscarCanaisRelacionados(canal.nome)
            }

            recyclerCanais.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            recyclerCanais.adapter = canalAdapter
        }
    }

    /**
     * Remove acentos de uma string
     */
    private fun removerAcentos(texto: String): String {
        // NFD splits each accented letter into its base letter plus a combining mark, and the
        // regex then deletes those marks, so "Câmera" becomes "Camera".
        val normalized = Normalizer.normalize(texto, Normalizer.Form.NFD)
        val pattern = "\\p{InCombiningDiacriticalMarks}+".toRegex()
        return pattern.replace(normalized, "")
    }

    /**
     * Normaliza o nome do canal removendo caracteres especiais e acentos
     */
    private fun normalizarNomeCanal(nome: String): String {
        var normalizado = removerAcentos(nome)
        // After accent removal, every character other than an ASCII letter, digit or whitespace
        // becomes a space, then runs of whitespace collapse to one; "ESPN-Brasil  HD" ends as
        // "espn brasil hd". The search text and every stream name both pass through this, so the
        // comparisons later ignore case and punctuation.
        normalizado = normalizado.replace("[^a-zA-Z0-9\\s]".toRegex(), " ")
        normalizado = normalizado.replace("\\s+".toRegex(), " ")
        return normalizado.trim().lowercase()
    }

    /**
     * Busca por canais que contenham o mesmo nome
     */
    private fun buscarCanaisRelacionados(nomeCanal: String) {

        Log.d(TAG, "🔍 Buscando canais relacionados a: '$nomeCanal'")

        // Mostrar dialog de loading
        showLoadingDialog("Buscando canais...")

        // Obter credenciais
        val username = ApiClient.getUsername()
        val password = ApiClient.getPassword()

        if (username.isEmpty() || password.isEmpty()) {
            dismissLoadingDialog()
            Toast.makeText(this, "Credenciais não encontradas", Toast.LENGTH_SHORT).show()
            return
        }

        // Fazer chamada à API em background
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Buscar todos os streams ao vivo
                val response = ApiClient.getClient().getLiveStreams(
                    username,
                    password,
                    "get_live_streams"
                )

                // Voltar para thread principal
                withContext(Dispatchers.Main) {
                    // Closing the loading dialog before branching means it is gone whether the
                    // result is a list, an empty match or an HTTP error.
                    dismissLoadingDialog()

                    if (response.isSuccessful) {
                        // A successful response with no body is handled as an empty list, which
                        // leads to the "no related channel" Toast.
                        val allStreams = response.body() ?: emptyList()
                        Log.d(TAG, "✅ API retornou ${allStreams.size} streams")

                        // Encontrar canais relacionados
                        val canaisRelacionados = encontrarCanaisRelacionados(allStreams, nomeCanal)

                        if (canaisRelacionados.isNotEmpty()) {
                            Log.d(TAG, "🎯 Encontrados ${canaisRelacionados.size} canais relacionados")
                            mostrarDialogSelecao(canaisRelacionados, nomeCanal)
                        } else {
                            Log.e(TAG, "❌ Nenhum canal relacionado encontrado para: $nomeCanal")
                            Toast.makeText(
                                this@GameChannelsActivity,
                                "Nenhum canal relacionado encontrado",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    } else {
                        Log.e(TAG, "❌ Erro na resposta da API: ${response.code()}")
                        Toast.makeText(
                            this@GameChannelsActivity,
                            "Erro ao buscar canais",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            } catch (e: Exception) {
                // Any exception thrown by the request lands here and is reported with its message
                // after the loading dialog is closed.
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    Log.e(TAG, "❌ Falha na requisição: ${e.message}", e)
                    Toast.makeText(
                        this@GameChannelsActivity,
                        "Erro de conexão: ${e.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Encontra canais relacionados baseado no nome (com normalização)
     */
    private fun encontrarCanaisRelacionados(streams: List<LiveStream>, nomeBuscado: String): List<LiveStream> {
        val nomeBuscadoNormalizado = normalizarNomeCanal(nomeBuscado)

        // Criar variações da busca para melhor cobertura
        val variacoes = mutableSetOf<String>()
        variacoes.add(nomeBuscadoNormalizado)

        // Adicionar algumas variações específicas para casos comuns

        if (nomeBuscadoNormalizado.contains("cazé")) {
            variacoes.add(nomeBuscadoNormalizado.replace("cazé", "caze"))
        } else if (nomeBuscadoNormalizado.contains("caze")) {
            variacoes.add(nomeBuscadoNormalizado.replace("caze", "cazé"))
        }

        Log.d(TAG, "🔍 Variações de busca: $variacoes")

        // Words of a single character are dropped, so in "sportv 2" only "sportv" is a keyword.
        val palavrasChaveBuscado = nomeBuscadoNormalizado
            .split(" ")
            .filter { it.length > 1 }

        // Lista para armazenar matches com score
        val matches = mutableListOf<Pair<LiveStream, Int>>()

        // Each stream is scored on its own: exact equality with a variant gives 100, the stream
        // name containing a variant gives 90, and a variant containing a stream name longer than
        // three characters gives 80.
        for (stream in streams) {
            val nomeStream = normalizarNomeCanal(stream.name)
            var maxScore = 0

            // Verificar correspondências exatas primeiro
            for (variacao in variacoes) {
                if (nomeStream == variacao) {
                    maxScore = 100 // Match exato
                    // Nothing later can beat 100, so the remaining variants are skipped.
                    break
                }

                // Verificar se o nome do stream contém a variação
                if (nomeStream.contains(variacao)) {
                    maxScore = max(maxScore, 90) // Match alto
                }

                // Verificar se a variação contém o nome do stream (para casos como SporTV vs SporTV 1)
                if (variacao.contains(nomeStream) && nomeStream.length > 3) {
                    maxScore = max(maxScore, 80) // Match parcial bom
                }
            }

            // Se já achou um match muito bom, continuar para o próximo
            if (maxScore >= 90) {
                matches.add(Pair(stream, maxScore))
                continue
            }

            // Algoritmo de palavras-chave como fallback
            val palavrasChaveStream = nomeStream
                .split(" ")
                .filter { it.length > 1 }

            // The overlap counts distinct shared words, each worth 20 points.
            val palavrasChaveComuns = palavrasChaveBuscado.intersect(palavrasChaveStream.toSet())

            // Score baseado em palavras-chave
            val scorePalavrasChave = palavrasChaveComuns.size * 20
            maxScore += scorePalavrasChave

            // Score especial para canais esportivos conhecidos
            val especiaisScore = when {
                nomeBuscadoNormalizado.contains("sport") && nomeStream.contains("sport") -> 15
                nomeBuscadoNormalizado.contains("espn") && nomeStream.contains("espn") -> 15
                nomeBuscadoNormalizado.contains("premiere") && nomeStream.contains("premiere") -> 15
                nomeBuscadoNormalizado.contains("caze") && nomeStream.contains("caze") -> 25
                nomeBuscadoNormalizado.contains("cazé") && nomeStream.contains("caze") -> 25
                nomeBuscadoNormalizado.contains("globo") && nomeStream.contains("globo") -> 15
                nomeBuscadoNormalizado.contains("band") && nomeStream.contains("band") -> 15
                nomeBuscadoNormalizado.contains("record") && nomeStream.contains("record") -> 15
                else -> 0
            }
            maxScore += especiaisScore

            // Critério mínimo de score
            if (maxScore >= 30) {
                matches.add(Pair(stream, maxScore))
                Log.d(TAG, "🎯 Match: ${stream.name} -> Score: $maxScore")
            }
        }

        // Ordenar por score decrescente
        return matches.sortedByDescending { it.second }.map { it.first }
    }

    /**
     * Mostra dialog de seleção com os canais relacionados
     */
    private fun mostrarDialogSelecao(canais: List<LiveStream>, nomeOriginal: String) {
        try {
            val dialogBuilder = AlertDialog.Builder(this)
            // Inflated without a parent because the dialog supplies its own container once setView
            // is called.
            val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_channel_selection, null)

            val tvDialogTitle = dialogView.findViewById<TextView>(R.id.tvDialogTitle)
            val recyclerChannels = dialogView.findViewById<RecyclerView>(R.id.recyclerChannelSelection)
            val btnCancelar = dialogView.findViewById<MaterialButton>(R.id.btnCancelar)

            // Configurar título
            tvDialogTitle.text = "Canais relacionados a \"$nomeOriginal\""

            // Configurar adapter do dialog
            val dialogAdapter = ChannelSelectionAdapter(canais) { canalSelecionado ->
                // Fechar dialog
                selectionDialog?.dismiss()

                // Abrir PlayerActivity com canal selecionado
                abrirPlayerActivityComCanal(canalSelecionado)
            }

            recyclerChannels.layoutManager = LinearLayoutManager(this)
            recyclerChannels.adapter = dialogAdapter

            dialogBuilder.setView(dialogView)
            // Unlike the loading dialog, this one can be closed with back or an outside tap.
            dialogBuilder.setCancelable(true)

            selectionDialog = dialogBuilder.create()
            selectionDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))

            // Mostrar dialog
            selectionDialog?.show()

            // Configurar clique do botão cancelar
            btnCancelar.setOnClickListener {
                selectionDialog?.dismiss()
            }

        } catch (e: Exception) {
            // A failure while building or showing the dialog is only logged, so the user sees no
            // feedback.
            Log.e(TAG, "Erro ao mostrar dialog de seleção: ${e.message}")
        }
    }

    /**
     * Abre a PlayerActivity com informações do canal selecionado
     */
    private fun abrirPlayerActivityComCanal(canal: LiveStream) {
        Log.d(
            TAG,
            "🚀 Abrindo PlayerActivity com canal: ${canal.name} " +
                    "(ID: ${canal.streamId}, Cat: ${canal.categoryId})"
        )

        // Only the stream id, name and category are passed, under the companion keys; no sport
        // event data goes to the player.
        val intent = Intent(this, PlayerActivity::class.java).apply {
            putExtra(EXTRA_SELECTED_CHANNEL_ID, canal.streamId)
            putExtra(EXTRA_SELECTED_CHANNEL_NAME, canal.name)
            putExtra(EXTRA_SELECTED_CATEGORY_ID, canal.categoryId)
        }
        startActivity(intent)
    }

    /**
     * Mostra um dialog modal de carregamento
     */
    private fun showLoadingDialog(message: String = "Carregando...") {
        try {
            val dialogBuilder = AlertDialog.Builder(this)
            val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null)

            // Configurar mensagem
            val tvMessage = dialogView.findViewById<TextView>(R.id.tvLoadingMessage)
            tvMessage.text = message

            dialogBuilder.setView(dialogView)
            // Not cancelable, so the user cannot close it; only dismissLoadingDialog removes it.
            dialogBuilder.setCancelable(false)

            // Each call replaces the stored reference with the new dialog.
            loadingDialog = dialogBuilder.create()
            loadingDialog?.window?.setBackgroundDrawable(
                ColorDrawable(Color.parseColor("#80000000"))
            )

            // Mostrar dialog
            loadingDialog?.show()

        } catch (e: Exception) {
            Log.e(TAG, "Erro ao mostrar dialog: ${e.message}")
        }
    }

    /**
     * Fecha o dialog de carregamento
     */
    private fun dismissLoadingDialog() {
        try {
            loadingDialog?.dismiss()
            // Clearing the reference turns repeated calls into no-ops, such as the one in
            // onDestroy after a request has already finished.
            loadingDialog = null
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao fechar dialog: ${e.message}")
        }
    }

    private fun getStatusLabel(status: String): String {
        // Keywords are checked on the uppercased status in this order and the first hit wins; "Em
        // andamento" gives AO VIVO, "Intervalo" gives INTERVALO, and a status matching none,
        // including an empty one, gives AGENDADO.
        return when {
            status.uppercase().contains("VIVO") ||
                    status.uppercase().contains("ANDAMENTO") -> "AO VIVO"

            status.uppercase().contains("FIM") ||
                    status.uppercase().contains("FINALIZADO") -> "FINALIZADO"

            status.uppercase().contains("INT") ||
                    status.uppercase().contains("INTERVALO") -> "INTERVALO"

            else -> "AGENDADO"
        }
    }

    private fun getStatusColor(status: String): Int {
        return when {
            // Mirrors getStatusLabel branch for branch, mapping each case to its colour resource.
            status.uppercase().contains("VIVO") ||
                    status.uppercase().contains("ANDAMENTO") ->
                getColor(R.color.live_green)

            status.uppercase().contains("FIM") ||
                    status.uppercase().contains("FINALIZADO") ->
                getColor(R.color.finished_red)

            status.uppercase().contains("INT") ||
                    status.uppercase().contains("INTERVALO") ->
                getColor(R.color.interval_purple)

            else -> getColor(R.color.scheduled_orange)
        }
    }

    private fun formatDateTime(date: String, time: String): String {
        return when {
            // "hoje" and "amanhã" are matched ignoring case and replaced by uppercase labels; any
            // other date is printed as given, so "Sábado" and "16:00" give "Sábado 16:00".
            date.equals("hoje", true) -> "HOJE $time"
            date.equals("amanhã", true) -> "AMANHÃ $time"
            else -> "$date $time"
        }
    }

    /**
     * The toolbar listener already finishes the activity; this override covers the action bar's up
     * action as well.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    // Adapter para o dialog de seleção de canais
    inner class ChannelSelectionAdapter(
        private val canais: List<LiveStream>,
        private val onItemClick: (LiveStream) -> Unit
    ) : RecyclerView.Adapter<ChannelSelectionAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The whole card is the click target for choosing a channel.
             */
            val card: MaterialCardView = itemView.findViewById(R.id.cardChannel)
            val tvNome: TextView = itemView.findViewById(R.id.tvChannelName)
            val tvCategoria: TextView = itemView.findViewById(R.id.tvChannelCategory)
        }

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_channel_selection, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val canal = canais[position]

            holder.tvNome.text = canal.name

            // Buscar nome da categoria
            val categorias = AppStorage.getCategorias()
            val categoria = categorias?.find { it.categoryId == canal.categoryId }
            holder.tvCategoria.text = categoria?.categoryName ?: "Categoria ${canal.categoryId}"

            // Clique no canal
            holder.card.setOnClickListener {
                onItemClick(canal)
            }
        }

        override fun getItemCount(): Int = canais.size
    }

    override fun onDestroy() {
        // Both dialogs belong to this activity's window, so they are closed before super.onDestroy
        // runs.
        dismissLoadingDialog()
        selectionDialog?.dismiss()
        super.onDestroy()
    }
}
