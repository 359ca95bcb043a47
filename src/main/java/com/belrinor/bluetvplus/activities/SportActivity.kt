/*
 * Shows sport events fetched from SportsRepository, with blocked channels hidden, and opens
 * GameChannelsActivity when an event is tapped. onCreate must build the views before it starts a
 * load, because the load writes to the lateinit views and to the adapter. Each load removes
 * blocked channels from every event and drops events left with no channels. It then sorts live
 * events first, submits the list, and switches between the spinner, the list and the empty-state
 * text, which also acts as a retry button.
 */
package com.belrinor.bluetvplus.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.belrinor.bluetvplus.R
import com.belrinor.bluetvplus.adapters.SportEventsAdapter
import com.belrinor.bluetvplus.models.SportEvent
import com.belrinor.bluetvplus.repository.SportsRepository
import kotlinx.coroutines.launch

class SportActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyState: TextView
    private lateinit var adapter: SportEventsAdapter
    private lateinit var sportsRepository: SportsRepository

    // Lista de canais bloqueados
    private val blockedChannels = listOf(
        "ONEFOOTBALL", "ONE FOOTBALL", "ONEFOOTBALL HD", "ONE FOOTBALL HD",
        "ONEFOOTBALL 1", "ONEFOOTBALL 2", "ONE FOOTBALL 1", "ONE FOOTBALL 2",
        "ONEFOOTBALL HD 1", "ONEFOOTBALL HD 2", "YOUTUBE"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sport)

        // Inicializa o repositório
        sportsRepository = SportsRepository(this)

        // Setup has to run before loading because the load touches recyclerView, progressBar,
        // emptyState and adapter.
        setupViews()
        loadSportsEvents()
    }

    private fun setupViews() {
        // Configura RecyclerView
        recyclerView = findViewById(R.id.rvSportsEvents)
        progressBar = findViewById(R.id.progressBar)
        emptyState = findViewById(R.id.tvEmptyState)

        // Configura adapter com callback de clique
        adapter = SportEventsAdapter { event ->
            openGameChannelsActivity(event)
        }

        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@SportActivity)
            adapter = this@SportActivity.adapter
            setHasFixedSize(true)
        }

        // Configura estado vazio
        emptyState.text = "Nenhum evento esportivo encontrado"
        // This listener stays active in every state, so tapping reloads whether the text shows an
        // error or an empty result.
        emptyState.setOnClickListener {
            loadSportsEvents() // Permite tentar novamente clicando no texto
        }
    }

    private fun openGameChannelsActivity(event: SportEvent) {
        // Putting a whole object as an extra requires SportEvent to be Parcelable or Serializable,
        // and the receiver must read it with the same "sport_event" key.
        val intent = Intent(this, GameChannelsActivity::class.java).apply {
            putExtra("sport_event", event) // Passa o evento completo
        }
        startActivity(intent)
    }

    /**
     * Verifica se um canal é bloqueado usando busca case-insensitive e parcial
     */
    private fun isChannelBlocked(channelName: String): Boolean {
        // Both sides are uppercased, so matching ignores case. Containment is checked both ways,
        // so "ONEFOOTBALL HD 3" is blocked because it contains "ONEFOOTBALL", and a short name
        // like "ONE" is blocked because "ONEFOOTBALL" contains it. An empty name is also blocked,
        // since every string contains the empty string.
        val upperChannelName = channelName.uppercase()

        return blockedChannels.any { blockedChannel ->
            val upperBlockedChannel = blockedChannel.uppercase()

            // Verifica se o nome do canal contém o canal bloqueado
            // ou se o nome do canal está contido no canal bloqueado
            upperChannelName.contains(upperBlockedChannel) ||
                    upperBlockedChannel.contains(upperChannelName)
        }
    }

    /**
     * Filtra eventos removendo canais bloqueados
     */
    private fun filterEventsByChannels(events: List<SportEvent>): List<SportEvent> {
        // mapNotNull both rewrites and drops events. Channels ["YOUTUBE", "ESPN"] become a copy
        // holding only ESPN. An event with only YOUTUBE, or with null canais, maps to null and is
        // removed.
        return events.mapNotNull { event ->
            // Filtra canais bloqueados do evento
            val filteredChannels = event.canais?.filter { channel ->
                !isChannelBlocked(channel.nome)
            } ?: emptyList()

            // Só mantém o evento se ainda tiver canais válidos
            if (filteredChannels.isNotEmpty()) {
                event.copy(canais = filteredChannels)
            } else {
                null // Remove o evento se não tiver mais canais
            }
        }
    }

    private fun loadSportsEvents() {
        // lifecycleScope cancels this coroutine when the activity is destroyed. Every call,
        // including retries from the text or the Snackbar, launches a separate coroutine.
        lifecycleScope.launch {
            try {
                showLoading()

                val result = sportsRepository.fetchNewSportsData()
                if (result.isSuccess) {
                    // A null success value is treated like an empty list and leads to the "no
                    // events today" message.
                    val events = result.getOrNull() ?: emptyList()
                    if (events.isNotEmpty()) {
                        // Aplica filtro de canais
                        val filteredEvents = filterEventsByChannels(events)

                        // Surviving events are sorted with compareByDescending on a Boolean, which
                        // puts true first. A status containing VIVO or ANDAMENTO, in any case,
                        // therefore comes first. Within each group, events are ordered by horario,
                        // or by time when horario is null.
                        if (filteredEvents.isNotEmpty()) {
                            // Ordena eventos: ao vivo primeiro, depois por horário
                            val sortedEvents = filteredEvents.sortedWith(
                                compareByDescending<SportEvent> { event ->
                                    event.status.contains("VIVO", ignoreCase = true) ||
                                            event.status.contains("ANDAMENTO", ignoreCase = true)
                                }.thenBy { event ->
                                    event.horario ?: event.time
                                }
                            )

                            adapter.submitList(sortedEvents)
                            showEvents()
                        } else {
                            showEmptyState("Nenhum evento disponível após filtrar canais")
                        }
                    } else {
                        showEmptyState("Nenhum evento encontrado para hoje")
                    }
                } else {
                    val errorMsg = result.exceptionOrNull()?.message ?: "Falha na conexão"
                    showError("Erro: $errorMsg")
                }

            } catch (e: Exception) {
                // Exceptions from the fetch or the later steps are shown like a failed Result,
                // only with a different prefix.
                showError("Erro de conexão: ${e.message}")
            } finally {
                // finally hides only the progress bar; the branch that ran has already made the
                // list or the empty text visible.
                hideLoading()
            }
        }
    }

    private fun showEvents() {
        recyclerView.visibility = View.VISIBLE
        emptyState.visibility = View.GONE
    }

    private fun showEmptyState(message: String = "Nenhum evento esportivo encontrado") {
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        emptyState.text = message
    }

    /**
     * Unlike showEmptyState, this adds a retry hint to the text, and the Snackbar action offers a
     * second way to reload.
     */
    private fun showError(message: String) {
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        emptyState.text = "$message\nToque para tentar novamente."

        // Mostra snackbar adicional para feedback
        Snackbar.make(
            findViewById(android.R.id.content),
            message,
            Snackbar.LENGTH_LONG
        ).setAction("Recarregar") {
            loadSportsEvents()
        }.show()
    }

    /**
     * Hiding both the list and the text while loading keeps stale results or an old error from
     * showing under the spinner.
     */
    private fun showLoading() {
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.GONE
    }

    private fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    // Suporte para navegação pelo botão voltar da action bar
    override fun onSupportNavigateUp(): Boolean {
        // Returning true reports that up navigation was handled after delegating to the back
        // action.
        onBackPressed()
        return true
    }
}
