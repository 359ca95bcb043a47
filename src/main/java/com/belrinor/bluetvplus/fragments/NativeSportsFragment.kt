/*
 * Shows the day's sports events in a list and routes a chosen channel to a matching live stream.
 * onViewCreated creates the SportsRepository and wires the views, then loadSportsEvents fetches
 * events in lifecycleScope, removes blocked channels, sorts live events first and hands the list
 * to SportEventsAdapter, whose row click opens GameChannelsActivity with the event.
 * showChannelSelection builds a D-pad-navigable dialog of an event's channels; picking one calls
 * startStreaming, which looks the channel name up among the streams held in AppStorage, first
 * through a manual alias table and then through a fuzzy scoring pass. A found stream opens
 * PlayerActivity; otherwise up to ten similar streams are offered in a second dialog.
 */
package com.belrinor.bluetvplus.fragments

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.belrinor.bluetvplus.R
import com.belrinor.bluetvplus.activities.GameChannelsActivity
import com.belrinor.bluetvplus.activities.PlayerActivity
import com.belrinor.bluetvplus.adapters.SportEventsAdapter
import com.belrinor.bluetvplus.models.CanalTV
import com.belrinor.bluetvplus.models.LiveStream
import com.belrinor.bluetvplus.models.SportEvent
import com.belrinor.bluetvplus.repository.SportsRepository
import com.belrinor.bluetvplus.utils.AppStorage
import java.util.Locale
import kotlinx.coroutines.launch

class NativeSportsFragment : Fragment() {

    /**
     * Assigned in setupViews, which onViewCreated calls; showLoading, showEvents, showEmptyState
     * and showError all touch these views, so no load may start before setupViews has run.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyState: TextView
    private lateinit var adapter: SportEventsAdapter
    /**
     * Created in onViewCreated before the first load; it supplies fetchNewSportsData for the list
     * and formatEventDate for the dialog header.
     */
    private lateinit var sportsRepository: SportsRepository

    // Canais bloqueados: são removidos dos eventos antes de exibir
    private val blockedChannels = listOf(
        "ONEFOOTBALL", "ONE FOOTBALL",
        "ONEFOOTBALL HD", "ONE FOOTBALL HD",
        "ONEFOOTBALL 1", "ONEFOOTBALL 2",
        "ONE FOOTBALL 1", "ONE FOOTBALL 2",
        "ONEFOOTBALL HD 1", "ONEFOOTBALL HD 2" ,
        "YOUTUBE"

    )

    /**
     * Alias table for tryManualMapping. Keys are first compared exactly with the upper-cased event
     * channel name, then by fuzzy score after normalization. Each list gives stream names to look
     * for, in order. mapOf keeps declaration order, so when several keys fuzzy-match, the one
     * listed first is tried first.
     */
    private val manualChannelMapping = mapOf(
        "BANDSPORTS" to listOf("BAND SPORTS", "BANDSPORTS", "BAND ESPORTES", "BAND SPORTS HD"),
        "BAND" to listOf("BAND", "BAND TV", "BAND HD", "BAND TV HD"),
        "CAZÉ" to listOf("CAZÉ", "CAZE", "CAZÉ TV", "CAZÉ TV HD"),
        "ESPN" to listOf("ESPN", "ESPN TV"),
        "ESPNBRASIL" to listOf("ESPN BRASIL", "ESPN", "ESPN HD", "ESPN BRASIL HD"),
        "FOXSPORTS" to listOf("FOX SPORTS", "FOXSPORTS", "FOX SPORTS HD", "FOX SPORTS BRASIL"),
        "SPORTV" to listOf("SPORTV", "SPORTV HD", "SPORT V", "SPORT TV"),
        "DAZN" to listOf("DAZN", "DAZN 1", "DAZN 2", "DAZN HD"),
        "PREMIERE" to listOf("PREMIERE", "PREMIERE FC", "PREMIERE CLUBES", "PREMIERE HD"),
        "TNTSPORTS" to listOf("TNT SPORTS", "TNT SPORTS HD", "TNT", "TNT HD"),
        "COMBATE" to listOf("COMBATE", "COMBATE HD", "COMBATE TV"),
        "CONMEBOLTV" to listOf("CONMEBOL TV", "CONMEBOL", "CONMEBOL TV HD"),
        "ESPN+" to listOf("ESPN PLUS", "ESPN+", "ESPN PLUS HD"),
        "STAR+" to listOf("STAR PLUS", "STAR+", "STAR PLUS HD"),
        "PARAMOUNT+" to listOf("PARAMOUNT PLUS", "PARAMOUNT+", "PARAMOUNT PLUS HD"),
        "DISNEY+" to listOf("DISNEY PLUS", "DISNEY+", "DISNEY PLUS HD"),
        "HBO MAX" to listOf("HBO MAX", "HBO MAX HD", "MAX", "MAX HD"),
        "NETNOW" to listOf("NET NOW", "NETNOW", "NET NOW HD"),
        "GLOBO" to listOf("GLOBO", "REDE GLOBO", "GLOBO HD"),
        "RECORD" to listOf("RECORD", "RECORD TV", "RECORD HD"),
        "SBT" to listOf("SBT", "SBT HD"),
        "REDETV!" to listOf("REDE TV", "REDE TV!", "REDETV", "REDE TV HD"),
        "TVGAZETA" to listOf("TV GAZETA", "GAZETA", "TV GAZETA HD")
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_native_sports, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before loadSportsEvents, which calls fetchNewSportsData on this repository.
        sportsRepository = SportsRepository(requireContext())

        // setupViews goes first because loadSportsEvents immediately calls showLoading on the
        // lateinit views.
        setupViews(view)
        loadSportsEvents()
    }

    private fun setupViews(view: View) {
        recyclerView = view.findViewById(R.id.rvSportsEvents)
        progressBar = view.findViewById(R.id.progressBar)
        emptyState = view.findViewById(R.id.tvEmptyState)

        // A row click hands the whole event to openGameChannelsActivity.
        adapter = SportEventsAdapter { event ->
            openGameChannelsActivity(event)
        }

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // Tells RecyclerView that content changes do not alter its own size, so it can skip
        // relayout of the container on each list update.
        recyclerView.setHasFixedSize(true)

        emptyState.text = "Nenhum evento esportivo encontrado"
        emptyState.setOnClickListener {
            loadSportsEvents()
        }
    }

    private fun openGameChannelsActivity(event: SportEvent) {
        val intent = Intent(requireContext(), GameChannelsActivity::class.java)
        intent.putExtra("sport_event", event) // event já é Serializable
        startActivity(intent)
    }

    /**
     * Case-insensitive substring test in both directions: a name is blocked if it contains a
     * blocked entry or if it appears inside one. A short name such as "ONE" is therefore blocked
     * too, because it occurs inside a blocked entry.
     */
    private fun isChannelBlocked(channelName: String): Boolean {
        val upperChannelName = channelName.uppercase()
        return blockedChannels.any { blocked ->
            upperChannelName.contains(blocked.uppercase()) ||
                    blocked.uppercase().contains(upperChannelName)
        }
    }

    /**
     * Keeps only events that still have at least one channel after blocking. An event whose canais
     * is null or becomes empty is dropped. Kept events are copies carrying the reduced channel
     * list, so the input events keep their own lists.
     */
    private fun filterEventsByChannels(events: List<SportEvent>): List<SportEvent> {
        return events.mapNotNull { event ->
            val availableChannels = event.canais?.filter { channel ->
                !isChannelBlocked(channel.nome)
            } ?: emptyList()

            if (availableChannels.isNotEmpty()) {
                event.copy(canais = availableChannels)
            } else {
                null
            }
        }
    }

    /**
     * Runs in the fragment's lifecycleScope, so the coroutine is cancelled when the fragment is
     * destroyed and its UI calls run on the main thread. Three outcomes get distinct messages:
     * nothing fetched, nothing left after blocking, and failure, whether failure comes back as a
     * Result failure or as a thrown exception.
     */
    private fun loadSportsEvents() {
        lifecycleScope.launch {
            try {
                showLoading()

                val result = sportsRepository.fetchNewSportsData()

                result.fold(
                    onSuccess = { events ->
                        if (events.isNotEmpty()) {
                            // FILTRAR EVENTOS POR CANAIS BLOQUEADOS
                            val filteredEvents = filterEventsByChannels(events)

                            if (filteredEvents.isNotEmpty()) {
                                // Live events come first: the key is true for statuses containing
                                // VIVO or ANDAMENTO in any case, and descending order puts true
                                // before false. Within each group, events are ordered by horario,
                                // falling back to time when horario is null. A live event at a
                                // late hour still comes before a pre-game event at an earlier
                                // hour.
                                val sortedEvents = filteredEvents.sortedWith(
                                    compareByDescending<SportEvent> {
                                        it.status.contains("VIVO", true) ||
                                                it.status.contains("ANDAMENTO", true)
                                    }.thenBy { it.horario ?: it.time }
                                )
                                adapter.submitList(sortedEvents)
                                showEvents()
                            } else {
                                showEmptyState("Nenhum evento disponível após filtrar canais")
                            }
                        } else {
                            showEmptyState("Nenhum evento encontrado para hoje")
                        }
                    },
                    onFailure = { error ->
                        showError("Erro: ${error.message ?: "Falha na conexão"}")
                    }
                )

            } catch (e: Exception) {
                // Catches exceptions raised outside the Result, for example by fetchNewSportsData
                // itself or while filtering and sorting.
                showError("Erro de conexão: ${e.message}")
            } finally {
                // The finally block covers the success, empty, failure and thrown paths alike.
                hideLoading()
            }
        }
    }

    /**
     * Builds the whole dialog in code. A ScrollView holds a vertical column with the status chip,
     * team names, score and date, then a title, one focusable row per channel with a play button,
     * separators between rows, and a back button. Listeners are attached only after the
     * AlertDialog exists, because each one dismisses it. The method returns early with a toast
     * when the event has no channels.
     */
    private fun showChannelSelection(event: SportEvent) {
        val availableChannels = event.canais ?: emptyList()

        if (availableChannels.isEmpty()) {
            Toast.makeText(requireContext(), "Nenhum canal disponível", Toast.LENGTH_SHORT).show()
            return
        }

        // Layout principal com ScrollView
        val scrollView = ScrollView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(0xFF1A1A2E.toInt())
        }

        val layout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(24), dpToPx(24), dpToPx(24), dpToPx(24))
            setBackgroundColor(0xFF1A1A2E.toInt())
        }

        scrollView.addView(layout)

        // Header do evento
        val headerLayout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = dpToPx(24)
            }
        }

        // Status do evento
        val statusText = TextView(requireContext()).apply {
            // getStatusLabel and getStatusColor test the same conditions in the same order, so the
            // chip text and its color and border always agree.
            text = getStatusLabel(event.status)
            textSize = 12f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(getStatusColor(event.status))
            gravity = Gravity.CENTER
            setPadding(dpToPx(12), dpToPx(6), dpToPx(12), dpToPx(6))
            // Fill color 0 is fully transparent ARGB, so only the 1dp stroke in the status color
            // is visible around the label.
            background = createRoundedDrawable(0, dpToPx(4)).apply {
                setStroke(dpToPx(1), getStatusColor(event.status))
            }
        }
        headerLayout.addView(statusText)

        // Informações do evento
        val eventInfoLayout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(12)
                bottomMargin = dpToPx(8)
            }
        }

        // Nome do time 1
        val homeTeamText = TextView(requireContext()).apply {
            text = event.homeTeam
            textSize = 18f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(Color.WHITE)
            gravity = Gravity.END
            // Zero width with weight 1 gives both team names equal halves on either side of the ×
            // sign. Long names are ellipsized instead of shifting the sign off centre.
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            ).apply {
                marginEnd = dpToPx(8)
            }
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
        }


        // VS
        val vsText = TextView(requireContext()).apply {
            text = "×"
            textSize = 16f
            setTextColor(0xFFCCCCCC.toInt())
            setPadding(dpToPx(8), 0, dpToPx(8), 0)
        }

        // Nome do time 2
        val awayTeamText = TextView(requireContext()).apply {
            text = event.awayTeam
            textSize = 18f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(Color.WHITE)
            gravity = Gravity.START
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            ).apply {
                marginStart = dpToPx(8)
            }
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
        }

        eventInfoLayout.addView(homeTeamText)
        eventInfoLayout.addView(vsText)
        eventInfoLayout.addView(awayTeamText)
        headerLayout.addView(eventInfoLayout)

        // Placar
        val scoreLayout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        val homeScoreText = TextView(requireContext()).apply {
            // Both sides show "-" until either score is above zero, so a 0–0 game reads "- – -".
            // At 0–1, both digits show.
            text = if (event.placar1 > 0 || event.placar2 > 0) event.placar1.toString() else "-"
            textSize = 24f
            setTypeface(typeface, Typeface.BOLD)
            // Only the side that strictly leads gets its accent color; a tie leaves both white.
            // For example, 2–1 colors the home score and 1–1 colors neither.
            setTextColor(if (event.placar1 > event.placar2) 0xFF4FC3F7.toInt() else Color.WHITE)
            setPadding(dpToPx(16), 0, dpToPx(16), 0)
        }

        val scoreSeparator = TextView(requireContext()).apply {
            text = "–"
            textSize = 20f
            setTextColor(0xFFCCCCCC.toInt())
        }

        val awayScoreText = TextView(requireContext()).apply {
            text = if (event.placar1 > 0 || event.placar2 > 0) event.placar2.toString() else "-"
            textSize = 24f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(if (event.placar2 > event.placar1) 0xFFFF8A65.toInt() else Color.WHITE)
            setPadding(dpToPx(16), 0, dpToPx(16), 0)
        }

        scoreLayout.addView(homeScoreText)
        scoreLayout.addView(scoreSeparator)
        scoreLayout.addView(awayScoreText)
        headerLayout.addView(scoreLayout)

        // Data e horário
        val dateTimeText = TextView(requireContext()).apply {
            // horario is used when present, with time as the fallback; the date goes through the
            // repository's formatEventDate.
            val horarioEvento = event.horario ?: event.time
            val eventDate = sportsRepository.formatEventDate(event.date)
            text = "$eventDate • $horarioEvento"
            textSize = 12f
            setTextColor(0xFFCCCCCC.toInt())
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(8)
            }
        }
        headerLayout.addView(dateTimeText)

        layout.addView(headerLayout)

        // Título para a lista de canais
        val titleText = TextView(requireContext()).apply {
            text = "📺 Escolha o canal"
            textSize = 16f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = dpToPx(16)
            }
        }
        layout.addView(titleText)

        val channelItems = mutableListOf<LinearLayout>()
        val playButtons = mutableListOf<MaterialButton>()

        // Lista de canais
        availableChannels.forEachIndexed { index, canal ->
            val channelItem = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12))
                isFocusable = true
                isFocusableInTouchMode = true
                // A generated id lets setupChannelNavigation point nextFocus links at this row.
                id = View.generateViewId()

                // This call runs before any children are added, so only the background is set
                // here. The number and name text colors are applied on later focus changes, once
                // getChildAt finds those views.
                updateChannelItemAppearance(this, false)

                setOnFocusChangeListener { _, hasFocus ->
                    updateChannelItemAppearance(this, hasFocus)
                }
            }

            val numberText = TextView(requireContext()).apply {
                // Rows are numbered from 1.
                text = "${index + 1}."
                textSize = 14f
                setTextColor(Color.WHITE)
                setPadding(0, 0, dpToPx(12), 0)
            }
            channelItem.addView(numberText)

            val channelName = TextView(requireContext()).apply {
                text = canal.nome
                textSize = 14f
                setTextColor(Color.WHITE)
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
            }
            channelItem.addView(channelName)

            val playButton = createButtonWithWhiteBorder("▶", 0xFF00E676.toInt(), 0xFF00C853.toInt()).apply {
                layoutParams = LinearLayout.LayoutParams(
                    dpToPx(48),
                    dpToPx(48)
                )
            }
            channelItem.addView(playButton)

            channelItems.add(channelItem)
            playButtons.add(playButton)
            layout.addView(channelItem)

            // Separators go only between rows, never after the last one.
            if (index < availableChannels.size - 1) {
                val separator = View(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1
                    ).apply {
                        setMargins(0, dpToPx(8), 0, dpToPx(8))
                    }
                    setBackgroundColor(Color.parseColor("#40FFFFFF"))
                }
                layout.addView(separator)
            }
        }

        // Botão Cancelar
        val cancelButton = createButtonWithWhiteBorder("Voltar", 0xFF666666.toInt(), 0xFF616161.toInt()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(20)
            }
        }
        layout.addView(cancelButton)

        // Criação do diálogo
        val dialog = AlertDialog.Builder(requireContext())
            .setView(scrollView)
            .setCancelable(true)
            .create()

        // Configurar listeners
        channelItems.forEachIndexed { index, channelItem ->
            val canal = availableChannels[index]
            val playButton = playButtons[index]

            // A click, ENTER or D-pad centre on either the row or its play button does the same
            // thing: it starts the stream for this channel and closes the dialog.
            channelItem.setOnClickListener {
                startStreaming(canal, event)
                dialog.dismiss()
            }

            // Only ACTION_DOWN of ENTER or DPAD_CENTER is consumed. Every other key returns false,
            // so default focus movement still works.
            channelItem.setOnKeyListener { _, keyCode, keyEvent ->
                if (keyEvent.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    startStreaming(canal, event)
                    dialog.dismiss()
                    true
                } else false
            }

            playButton.setOnClickListener {
                startStreaming(canal, event)
                dialog.dismiss()
            }

            playButton.setOnKeyListener { _, keyCode, keyEvent ->
                if (keyEvent.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    startStreaming(canal, event)
                    dialog.dismiss()
                    true
                } else false
            }
        }

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        cancelButton.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                dialog.dismiss()
                true
            } else false
        }

        // Focus links are set only after all rows exist, because each row refers to its
        // neighbours' ids.
        setupChannelNavigation(channelItems, playButtons, cancelButton)

        dialog.show()

        // Configurar tamanho da janela
        val displayMetrics = resources.displayMetrics
        // The dialog window is sized to 90% of the screen width and 70% of its height; for
        // example, 1920×1080 px gives 1728×756 px.
        val width = (displayMetrics.widthPixels * 0.9).toInt()
        val height = (displayMetrics.heightPixels * 0.7).toInt()

        dialog.window?.setLayout(width, height)
        // A transparent window background leaves the ScrollView's own dark fill as the visible
        // panel.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        if (channelItems.isNotEmpty()) {
            // The first channel gets initial focus, so a remote user starts on the list.
            channelItems[0].requestFocus()
        }
    }

    /**
     * Creates a MaterialButton whose background is rebuilt on every focus change. When focused, it
     * uses focusedColor with a 3dp white border; when unfocused, it returns to normalColor with no
     * border.
     */
    private fun createButtonWithWhiteBorder(text: String, normalColor: Int, focusedColor: Int): MaterialButton {
        return MaterialButton(requireContext()).apply {
            this.text = text
            setTextColor(Color.WHITE)
            textSize = 14f
            isAllCaps = false

            isFocusable = true
            isFocusableInTouchMode = true

            updateButtonAppearance(this, false, normalColor)

            setOnFocusChangeListener { _, hasFocus ->
                updateButtonAppearance(this, hasFocus, if (hasFocus) focusedColor else normalColor)
            }
        }
    }

    /**
     * Sets a fresh GradientDrawable each time instead of using a state list. Elevation rises from
     * 2dp to 4dp while the button is focused.
     */
    private fun updateButtonAppearance(button: MaterialButton, hasFocus: Boolean, backgroundColor: Int) {
        val drawable = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(6).toFloat()
            setColor(backgroundColor)

            if (hasFocus) {
                setStroke(dpToPx(3), Color.WHITE)
            } else {
                setStroke(0, Color.TRANSPARENT)
            }
        }

        button.background = drawable
        button.setTextColor(Color.WHITE)
        button.elevation = if (hasFocus) dpToPx(4).toFloat() else dpToPx(2).toFloat()
    }

    /**
     * Row counterpart of updateButtonAppearance: a lighter fill and a 3dp white border when
     * focused. Children 0 and 1 are expected to be the number and name TextViews. getChildAt
     * returns null for a missing index, and the type check skips any view that is not a TextView.
     */
    private fun updateChannelItemAppearance(channelItem: LinearLayout, hasFocus: Boolean) {
        val backgroundColor = if (hasFocus) 0xFF4A5568.toInt() else 0xFF2D3748.toInt()
        val strokeColor = if (hasFocus) Color.WHITE else Color.TRANSPARENT
        val strokeWidth = if (hasFocus) dpToPx(3) else 0

        val drawable = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(6).toFloat()
            setColor(backgroundColor)

            if (hasFocus) {
                setStroke(strokeWidth, strokeColor)
            } else {
                setStroke(0, Color.TRANSPARENT)
            }
        }

        channelItem.background = drawable

        channelItem.getChildAt(0)?.let { numberText ->
            if (numberText is TextView) {
                numberText.setTextColor(if (hasFocus) Color.WHITE else Color.parseColor("#CCCCCC"))
            }
        }

        channelItem.getChildAt(1)?.let { nameText ->
            if (nameText is TextView) {
                nameText.setTextColor(if (hasFocus) Color.WHITE else Color.parseColor("#CCCCCC"))
            }
        }
    }

    /**
     * Links D-pad focus. Rows form a vertical chain whose ends wrap through the back button. Left
     * and right both jump between a row and its play button. Play buttons chain vertically among
     * themselves. With three rows, down from row 3 and up from row 1 lead to the back button,
     * whose down goes to row 1 and up goes to row 3.
     */
    private fun setupChannelNavigation(
        channelItems: List<LinearLayout>,
        playButtons: List<MaterialButton>,
        cancelButton: MaterialButton
    ) {
        channelItems.forEachIndexed { index, channelItem ->
            val playButton = playButtons.getOrNull(index)

            channelItem.nextFocusDownId = if (index < channelItems.size - 1) {
                channelItems[index + 1].id
            } else {
                cancelButton.id
            }

            channelItem.nextFocusUpId = if (index > 0) {
                channelItems[index - 1].id
            } else {
                cancelButton.id
            }

            // -1 is View.NO_ID, which leaves that direction to the framework's default focus
            // search.
            channelItem.nextFocusRightId = playButton?.id ?: -1
            channelItem.nextFocusLeftId = playButton?.id ?: -1

            playButton?.apply {
                nextFocusLeftId = channelItem.id
                nextFocusRightId = channelItem.id
                nextFocusDownId = if (index < playButtons.size - 1) {
                    playButtons[index + 1].id
                } else {
                    cancelButton.id
                }
                nextFocusUpId = if (index > 0) {
                    playButtons[index - 1].id
                } else {
                    // From the top play button, up returns to its own row rather than to the back
                    // button.
                    channelItem.id
                }
            }
        }

        cancelButton.apply {
            nextFocusUpId = channelItems.lastOrNull()?.id ?: -1
            nextFocusDownId = channelItems.firstOrNull()?.id ?: -1
            nextFocusLeftId = -1
            nextFocusRightId = -1
        }
    }

    /**
     * Plain rounded rectangle used for the status chip; the caller adds the stroke.
     */
    private fun createRoundedDrawable(color: Int, cornerRadius: Int): android.graphics.drawable.GradientDrawable {
        return android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            setColor(color)
            setCornerRadius(cornerRadius.toFloat())
        }
    }

    /**
     * Scales by display density and truncates toward zero: 24dp at density 2.625 is 63px, and 3dp
     * at density 1.5 is 4px (4.5 truncated).
     */
    private fun dpToPx(dp: Int): Int {
        val scale = resources.displayMetrics.density
        return (dp * scale).toInt()
    }

    /**
     * The first matching branch wins, in this order: live, finished, interval, then the default.
     * Matching is by substring after upper-casing, so "Ao vivo - intervalo" becomes AO VIVO. Any
     * status containing INT anywhere, without an earlier marker, becomes INTERVALO. Every other
     * status becomes EM BREVE.
     */
    private fun getStatusLabel(status: String): String {
        return when {
            status.uppercase().contains("VIVO") || status.uppercase().contains("ANDAMENTO") -> "AO VIVO"
            status.uppercase().contains("FIM") || status.uppercase().contains("FINALIZADO") -> "FINALIZADO"
            status.uppercase().contains("INT") || status.uppercase().contains("INTERVALO") -> "INTERVALO"
            else -> "EM BREVE"
        }
    }

    /**
     * Same conditions in the same order as getStatusLabel, so each label always gets one fixed
     * color.
     */
    private fun getStatusColor(status: String): Int {
        return when {
            status.uppercase().contains("VIVO") || status.uppercase().contains("ANDAMENTO") ->
                0xFF00FF87.toInt() // VERDE BRILHANTE
            status.uppercase().contains("FIM") || status.uppercase().contains("FINALIZADO") ->
                0xFFFF416C.toInt() // VERMELHO BRILHANTE
            status.uppercase().contains("INT") || status.uppercase().contains("INTERVALO") ->
                0xFFF093FB.toInt() // ROSA
            else ->
                0xFFFFA500.toInt() // LARANJA BRILHANTE
        }
    }

    /**
     * Looks the channel name up in the stream list held by AppStorage. With no streams, it stops
     * with a toast; with a match, it opens the player; with no match, it offers similar streams.
     * The println calls write to standard output.
     */
    private fun startStreaming(canal: CanalTV, event: SportEvent) {
        val allStreams = AppStorage.getCanais() ?: emptyList()

        if (allStreams.isEmpty()) {
            Toast.makeText(requireContext(), "Nenhum canal disponível", Toast.LENGTH_SHORT).show()
            return
        }

        println("🔍 Procurando canal: ${canal.nome}")
        println("📊 Total de streams disponíveis: ${allStreams.size}")

        val matchingStream = findMatchingStream(allStreams, canal.nome)

        if (matchingStream != null) {
            println("✅ Canal encontrado: ${matchingStream.name}")
            openPlayerActivity(matchingStream)
        } else {
            println("❌ Canal NÃO encontrado: ${canal.nome}")
            showSimilarChannels(allStreams, canal.nome)
        }
    }

    /**
     * Works in two stages. First comes the alias table in tryManualMapping. If that finds nothing,
     * a fuzzy pass gives each stream the best calculateMatchScore over every pair of channel and
     * stream variations. Streams scoring above 70 are candidates and the highest wins; on a tie,
     * maxByOrNull keeps the earlier stream in allStreams order. Returns null when no stream clears
     * 70.
     */
    private fun findMatchingStream(allStreams: List<LiveStream>, canalName: String): LiveStream? {
        // 1. Tentar mapeamento manual primeiro
        val manualMatch = tryManualMapping(allStreams, canalName)
        if (manualMatch != null) {
            println("✅ Encontrado via mapeamento manual")
            return manualMatch
        }

        // 2. Algoritmo inteligente de matching
        val cleanedCanalName = normalizeChannelName(canalName)
        println("🔧 Nome normalizado: $cleanedCanalName")

        val canalVariations = generateChannelVariations(canalName, cleanedCanalName)
        println("🔄 Variações geradas: ${canalVariations.size}")

        val matches = allStreams.mapNotNull { stream ->
            val cleanedStreamName = normalizeChannelName(stream.name)
            val streamVariations = generateStreamVariations(stream.name, cleanedStreamName)

            // Calcular melhor score de matching
            var bestScore = 0

            for (canalVariation in canalVariations) {
                for (streamVariation in streamVariations) {
                    val score = calculateMatchScore(canalVariation, streamVariation)
                    if (score > bestScore) {
                        bestScore = score
                    }
                }
            }

            // The comparison is strict, so a best score of exactly 70 is rejected.
            if (bestScore > 70) { // Threshold de 70% para match
                println("🎯 Match encontrado: ${stream.name} (score: $bestScore)")
                Pair(stream, bestScore)
            } else {
                null
            }
        }

        // Retornar o melhor match
        return matches.maxByOrNull { it.second }?.first
    }

    /**
     * Stage one looks up the upper-cased raw name as a key and returns the first stream whose
     * normalized name equals a variation, trying variations in list order. Stage two walks every
     * key in declaration order. For each key whose normalized form scores above 70 against the
     * channel, it returns the first stream that scores above 70 against one of that key's
     * variations. Returns null when neither stage finds a stream.
     */
    private fun tryManualMapping(allStreams: List<LiveStream>, canalName: String): LiveStream? {
        val normalizedCanal = normalizeChannelName(canalName)

        // 1. Match exato no mapeamento manual
        val canalUpper = canalName.uppercase()
        // The key lookup uses the unnormalized name, so "Nova TV HD" would not hit a key "NOVA
        // TV"; such names are left to the partial stage below.
        manualChannelMapping[canalUpper]?.let { variations ->
            for (variation in variations) {
                val variationNormalized = normalizeChannelName(variation)
                allStreams.find { stream ->
                    normalizeChannelName(stream.name) == variationNormalized
                }?.let { return it }
            }
        }

        // 2. Match parcial no mapeamento manual
        for ((mappedKey, variations) in manualChannelMapping) {
            val mappedKeyNormalized = normalizeChannelName(mappedKey)

            if (isGoodMatch(normalizedCanal, mappedKeyNormalized)) {
                for (variation in variations) {
                    val variationNormalized = normalizeChannelName(variation)
                    allStreams.find { stream ->
                        isGoodMatch(normalizeChannelName(stream.name), variationNormalized)
                    }?.let { return it }
                }
            }
        }

        return null
    }

    /**
     * Runs three passes, then upper-cases. Quality and live tags, plus any (...) or [...] text,
     * are removed wherever they occur, not only as whole words. Every character except ASCII
     * letters, digits, whitespace, + and - is dropped. Whitespace runs collapse to one space. For
     * example, "Nova Sports HD (BR)" becomes "NOVA SPORTS". The character filter runs before
     * upper-casing, so accented letters are removed rather than kept.
     */
    private fun normalizeChannelName(name: String): String {
        return name.replace(Regex("(HD|FHD|4K|UHD|AO VIVO|LIVE|\\(.*?\\)|\\[.*?\\])", RegexOption.IGNORE_CASE), "")
            .replace(Regex("[^a-zA-Z0-9\\s\\+\\-]"), "") // Manter + e - para unir palavras
            .replace(Regex("\\s+"), " ")
            .trim()
            .uppercase()
    }

    /**
     * Expands the normalized channel name into alternative spellings to compare against stream
     * names. A set removes duplicates, and empty entries are filtered out at the end. For example,
     * "NOVA+ 2" yields, among others, "NOVA+ 2", "NOVA+2", "NOVA PLUS 2", "NOVAPLUS2", "NOVA MAIS
     * 2" and "NOVA+".
     */
    private fun generateChannelVariations(originalName: String, cleanedName: String): List<String> {
        val variations = mutableSetOf<String>()

        // 1. Nome original limpo
        variations.add(cleanedName)

        // 2. Sem espaços
        variations.add(cleanedName.replace(" ", ""))

        // 3. Com espaços entre palavras (para nomes colados)
        if (!cleanedName.contains(" ")) {
            val spaced = cleanedName.replace(Regex("([A-Z])([A-Z][a-z])"), "$1 $2")
            if (spaced != cleanedName) {
                variations.add(spaced)
            }
        }

        // 4. Variações de caracteres especiais
        val charVariations = mapOf(
            "+" to listOf(" PLUS", " MAIS"),
            "&" to listOf(" AND", " E"),
            "-" to listOf(" ", "")
        )

        // Each symbol present is swapped for every replacement, with and without spaces. "-"
        // becomes a space or nothing, so "NOVA-SPORTS" adds "NOVA SPORTS" and "NOVASPORTS".
        for ((char, replacements) in charVariations) {
            if (cleanedName.contains(char)) {
                for (replacement in replacements) {
                    val variation = cleanedName.replace(char, replacement)
                    variations.add(variation)
                    variations.add(variation.replace(" ", ""))
                }
            }
        }

        // 5. Sem números no final (para canais com variantes)
        val withoutNumber = cleanedName.replace(Regex("\\s*\\d+$"), "")
        if (withoutNumber.isNotEmpty() && withoutNumber != cleanedName) {
            variations.add(withoutNumber)
        }

        // 6. Sem sufixos comuns de canais
        val commonSuffixes = listOf("CANAL", "CHANNEL", "TV", "TELEVISION", "NETWORK")
        for (suffix in commonSuffixes) {
            // Removes the suffix wherever it appears, case-insensitively and not only at the end;
            // "NOVA TV" adds "NOVA".
            val withoutSuffix = cleanedName.replace(suffix, "", ignoreCase = true)
                .replace(Regex("\\s+"), " ").trim()
            if (withoutSuffix.isNotEmpty()) {
                variations.add(withoutSuffix)
                variations.add(withoutSuffix.replace(" ", ""))
            }
        }

        // 7. Separar palavras coladas inteligentemente
        if (!cleanedName.contains(" ") && cleanedName.length > 4) {
            val separated = trySeparateWords(cleanedName)
            if (separated != cleanedName) {
                variations.add(separated)
                variations.add(separated.replace(" ", ""))
            }
        }

        return variations.filter { it.isNotEmpty() }.distinct()
    }

    /**
     * Stream-side counterpart: the clean and spaceless forms, the trailing-number drop, and
     * word-to-symbol swaps. A stream named "NOVA PLUS" also yields "NOVA +" and "NOVA+", which can
     * meet the symbol forms built on the channel side.
     */
    private fun generateStreamVariations(originalName: String, cleanedName: String): List<String> {
        val variations = mutableSetOf<String>()

        // 1. Nome original limpo
        variations.add(cleanedName)

        // 2. Sem espaços
        variations.add(cleanedName.replace(" ", ""))

        // 3. Nome sem informações de qualidade
        val withoutQualityInfo = normalizeChannelName(originalName)
        if (withoutQualityInfo != cleanedName) {
            variations.add(withoutQualityInfo)
        }

        // 4. Convertendo PLUS/MAIS para +, AND/E para &
        var plusAndVariation = cleanedName
        val plusAndMap = mapOf("PLUS" to "+", "MAIS" to "+", "AND" to "&", "E" to "&")

        for ((word, symbol) in plusAndMap) {
            if (plusAndVariation.contains(word)) {
                plusAndVariation = plusAndVariation.replace(word, symbol)
            }
        }

        if (plusAndVariation != cleanedName) {
            variations.add(plusAndVariation)
            variations.add(plusAndVariation.replace(" ", ""))
        }

        // 5. Sem números no final
        val withoutNumber = cleanedName.replace(Regex("\\s*\\d+$"), "")
        if (withoutNumber.isNotEmpty() && withoutNumber != cleanedName) {
            variations.add(withoutNumber)
        }

        return variations.filter { it.isNotEmpty() }.distinct()
    }

    /**
     * Pads each known word with spaces when the input contains it and no space already sits beside
     * it, then collapses repeated spaces. The checks read the original text while replacements
     * accumulate in result. For example, "NOVATVPLUS" becomes "NOVA TV PLUS".
     */
    private fun trySeparateWords(text: String): String {
        // Tentar separar palavras conhecidas
        val knownWords = listOf(
            "BAND", "SPORT", "ESPORT", "TV", "NET", "PLUS", "MAIS", "FOX", "ESPN",
            "GLOBO", "RECORD", "SBT", "DAZN", "TNT"
        )

        var result = text
        for (word in knownWords) {
            if (text.contains(word, ignoreCase = true) &&
                !text.contains(" $word") && !text.contains("$word ")) {
                result = result.replace(Regex(word, RegexOption.IGNORE_CASE), " $word ")
            }
        }

        return result.replace(Regex("\\s+"), " ").trim()
    }

    /**
     * The score is not capped at 100. It is built from a containment base (95, 80, 70 or 0), a 95
     * override when the names match ignoring spaces, a keyword bonus of up to 40 per matched
     * share, and a 30-point penalty when lengths differ by more than half the longer one, floored
     * at 0. For example, "NOVA SPORTS" vs "NOVA SPORTS 2": containment with 11/13 > 0.8 gives 95,
     * both keywords match for +40, and the 2/13 length gap adds no penalty, for a total of 135.
     */
    private fun calculateMatchScore(canalVariation: String, streamVariation: String): Int {
        if (canalVariation == streamVariation) {
            return 100 // Match perfeito
        }

        // Contém completo: bônus se um nome ocupa mais de 80% do outro
        var score = if (streamVariation.contains(canalVariation)) {
            // Channel inside stream scores 95 when the channel covers more than 80% of the
            // stream's length, else 80. The reverse containment scores 80 or 70.
            if (canalVariation.length.toFloat() / streamVariation.length > 0.8) 95 else 80
        } else if (canalVariation.contains(streamVariation)) {
            if (streamVariation.length.toFloat() / canalVariation.length > 0.8) 80 else 70
        } else {
            0
        }

        // Match exato sem espaços
        val canalNoSpaces = canalVariation.replace(" ", "")
        val streamNoSpaces = streamVariation.replace(" ", "")

        // This overrides rather than adds, so a pair that is equal without spaces starts from 95
        // even when neither contains the other, as with "NOVA SPORTS" vs "NOVASPORTS".
        if (canalNoSpaces == streamNoSpaces) {
            score = 95
        }

        // Match por palavras-chave
        val canalKeywords = canalVariation.split(Regex("\\s+|\\+|\\-|\\&"))
            .filter { it.length > 2 }

        val streamKeywords = streamVariation.split(Regex("\\s+|\\+|\\-|\\&"))
            .filter { it.length > 2 }

        if (canalKeywords.isNotEmpty() && streamKeywords.isNotEmpty()) {
            var matchingKeywords = 0

            // Counts channel keywords that equal or overlap any stream keyword, at most one hit
            // per channel keyword. The ratio divides by the shorter list's size. For example,
            // "ABC" vs "XYZ ABC NEWS" gets 80 for containment, +40 for 1/1 keywords and -30 for
            // the 9/12 length gap, for 90 in total.
            for (canalKeyword in canalKeywords) {
                for (streamKeyword in streamKeywords) {
                    if (canalKeyword.equals(streamKeyword, ignoreCase = true) ||
                        canalKeyword.contains(streamKeyword, ignoreCase = true) ||
                        streamKeyword.contains(canalKeyword, ignoreCase = true)) {
                        matchingKeywords++
                        break
                    }
                }
            }

            // Score baseado na proporção de keywords que fazem match
            val matchingRatio = matchingKeywords.toFloat() / minOf(canalKeywords.size, streamKeywords.size)
            score += (matchingRatio * 40).toInt()
        }

        // PENALIDADE GERAL: Se a diferença de tamanho passa de 50% do maior nome
        val lengthDiff = Math.abs(canalVariation.length - streamVariation.length)
        val maxLength = Math.max(canalVariation.length, streamVariation.length)

        // The maxLength > 0 check guards the ratio against division by zero.
        if (maxLength > 0 && lengthDiff.toFloat() / maxLength > 0.5) {
            score -= 30
        }

        return maxOf(0, score) // Não permitir score negativo
    }

    /**
     * Applies the same strict >70 threshold as findMatchingStream; the partial alias stage uses
     * it.
     */
    private fun isGoodMatch(str1: String, str2: String): Boolean {
        return calculateMatchScore(str1, str2) > 70
    }

    /**
     * Passes the stream's fields as PlayerActivity extras, sending a null epgChannelId as an empty
     * string. Any exception while building or starting the intent, such as a missing activity,
     * ends in a toast instead.
     */
    private fun openPlayerActivity(stream: LiveStream) {
        try {
            val intent = Intent(requireContext(), PlayerActivity::class.java)
            intent.putExtra("EXTRA_STREAM_ID", stream.streamId)
            intent.putExtra("EXTRA_STREAM_NAME", stream.name)
            intent.putExtra("EXTRA_STREAM_ICON", stream.streamIcon)
            intent.putExtra("EXTRA_CATEGORY_ID", stream.categoryId)
            intent.putExtra("EXTRA_EPG_CHANNEL_ID", stream.epgChannelId ?: "")
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "Erro ao abrir o player", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Fallback chooser. It scores each stream's normalized name against the normalized channel
     * name once, without variations, and keeps scores above 50. It lists at most ten, by
     * descending score, and the stable sort keeps stream order among equal scores. When nothing
     * scores above 50, only a toast appears.
     */
    private fun showSimilarChannels(allStreams: List<LiveStream>, originalChannel: String) {
        val normalizedTarget = normalizeChannelName(originalChannel)

        // Encontrar canais similares usando o algoritmo de scoring
        val similarStreams = allStreams.mapNotNull { stream ->
            val score = calculateMatchScore(normalizedTarget, normalizeChannelName(stream.name))
            if (score > 50) { // Threshold mais baixo para mostrar alternativas
                Pair(stream, score)
            } else {
                null
            }
        }.sortedByDescending { it.second }
            .take(10)
            .map { it.first }

        if (similarStreams.isEmpty()) {
            Toast.makeText(requireContext(), "Canal não encontrado: $originalChannel", Toast.LENGTH_LONG).show()
            return
        }

        val channelNames = similarStreams.map { it.name }

        // The items array is built from similarStreams in the same order, so which indexes
        // directly into it.
        AlertDialog.Builder(requireContext())
            .setTitle("Canal não encontrado")
            .setMessage("'$originalChannel' não está disponível. Escolha uma opção similar:")
            .setItems(channelNames.toTypedArray()) { dialog, which ->
                openPlayerActivity(similarStreams[which])
                dialog.dismiss()
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun showEvents() {
        recyclerView.visibility = View.VISIBLE
        emptyState.visibility = View.GONE
    }

    /**
     * Swaps the list for the message; the default text matches the one setupViews sets initially.
     */
    private fun showEmptyState(message: String = "Nenhum evento esportivo encontrado") {
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        emptyState.text = message
    }

    /**
     * The message shows both in the empty state and, while the view exists, in a Snackbar. A retry
     * can come from the Snackbar action or from tapping the empty state, which setupViews wires to
     * loadSportsEvents.
     */
    private fun showError(message: String) {
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        emptyState.text = "$message\nToque para tentar novamente."

        Snackbar.make(view ?: return, message, Snackbar.LENGTH_LONG)
            .setAction("Recarregar") {
                loadSportsEvents()
            }
            .show()
    }

    /**
     * Hides both result views while the spinner shows. One of showEvents, showEmptyState or
     * showError brings a result view back before hideLoading runs.
     */
    private fun showLoading() {
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.GONE
    }

    /**
     * Touches only the spinner, leaving whichever result view the load chose.
     */
    private fun hideLoading() {
        progressBar.visibility = View.GONE
    }
}
