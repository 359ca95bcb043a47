/*
 * Shows sport events as cards in a RecyclerView, each with team logos, shortened team names,
 * league, kickoff time, a colored status badge, a score or live marker and the broadcast channels.
 * ListAdapter keeps the current list and uses EventDiffCallback to work out which rows changed
 * when a new list is submitted. onBindViewHolder then passes each SportEvent to
 * EventViewHolder.bind, which fills the views through its private helpers and attaches the click
 * callback given to the constructor. Cards can take focus and get a pink outline while focused, so
 * the list can be browsed with a D-pad.
 */
package com.belrinor.bluetvplus.adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.card.MaterialCardView
import com.belrinor.bluetvplus.R
import com.belrinor.bluetvplus.models.SportEvent
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * onEventClick defaults to a no-op, so the adapter can be built without a handler, and clicks then
 * do nothing.
 */
class SportEventsAdapter(
    private val onEventClick: (SportEvent) -> Unit = {}
) : ListAdapter<SportEvent, SportEventsAdapter.EventViewHolder>(EventDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sport_event, parent, false)
        return EventViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    // Child views are looked up once per holder, but bind runs again each time the holder is
    // recycled for another row, so every bind must reset each view it touches.
    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val cardView: MaterialCardView = itemView.findViewById(R.id.cardEvent)
        private val homeTeamLogo: ImageView = itemView.findViewById(R.id.ivHomeTeam)
        private val awayTeamLogo: ImageView = itemView.findViewById(R.id.ivAwayTeam)
        private val homeTeamName: TextView = itemView.findViewById(R.id.tvHomeTeam)
        private val awayTeamName: TextView = itemView.findViewById(R.id.tvAwayTeam)
        private val matchScore: TextView = itemView.findViewById(R.id.tvMatchScore)
        private val leagueName: TextView = itemView.findViewById(R.id.tvLeague)
        private val matchTime: TextView = itemView.findViewById(R.id.tvMatchTime)
        private val statusBadge: TextView = itemView.findViewById(R.id.tvStatusBadge)
        private val tvChannels: TextView = itemView.findViewById(R.id.tvChannels)

        /**
         * Making the card focusable in touch mode as well lets it take focus from a remote or
         * keyboard. The ripple uses the focus pink with low alpha.
         */
        init {
            cardView.isFocusable = true
            cardView.isClickable = true
            cardView.rippleColor = ColorStateList.valueOf(Color.parseColor("#33FF69B4"))
            cardView.isFocusableInTouchMode = true
        }

        fun bind(event: SportEvent) {
            // Carregar logos dos times
            loadTeamLogoWithQuality(homeTeamLogo, event.homeTeamBadge, event.homeTeam)
            loadTeamLogoWithQuality(awayTeamLogo, event.awayTeamBadge, event.awayTeam)

            // Nomes otimizados
            homeTeamName.text = getOptimizedTeamName(event.homeTeam)
            awayTeamName.text = getOptimizedTeamName(event.awayTeam)

            leagueName.text = event.league
            // horario takes precedence, and time is used only when horario is null. An empty
            // result shows --:--.
            matchTime.text = formatTime(event.horario ?: event.time)

            updateStatus(event)
            updateScore(event)
            updateChannels(event)

            // The listener is replaced on every bind, so a recycled card reports the event it
            // currently shows.
            cardView.setOnClickListener {
                onEventClick(event)
            }

            setupFocus()
        }

        private fun loadTeamLogoWithQuality(imageView: ImageView, logoUrl: String?, teamName: String?) {
            // Null, empty and whitespace-only URLs all get the soccer-ball drawable without a
            // network request.
            if (logoUrl.isNullOrEmpty() || logoUrl.isBlank()) {
                // Placeholder
                imageView.setImageResource(R.drawable.ic_soccer_ball_quality)
                return
            }

            // Glide.with(itemView) ties the request to the view's lifecycle. Loading into the same
            // ImageView cancels any request left over from an earlier bind of this holder.
            Glide.with(itemView)
                .load(logoUrl)
                .placeholder(R.drawable.ic_soccer_ball_quality) // Placeholder enquanto carrega
                .error(R.drawable.ic_soccer_ball_quality) // Fallback se der erro
                .transition(DrawableTransitionOptions.withCrossFade()) // Transição suave
                .override(64, 64) // Tamanho otimizado
                .fitCenter() // Mantém aspect ratio e centraliza
                .into(imageView)
        }

        /**
         * Names of 12 characters or fewer are kept. A longer name with a space keeps only its
         * first word, e.g. "Manchester United" (17) becomes "Manchester". A longer name without a
         * space is cut to 10 characters plus "..".
         */
        private fun getOptimizedTeamName(fullName: String): String {
            return when {
                fullName.length <= 12 -> fullName
                fullName.contains(" ", true) -> fullName.split(" ").firstOrNull() ?: fullName.take(10) + ".."
                else -> fullName.take(10) + ".."
            }
        }

        /**
         * statusLabel and statusColor come from SportEvent, and the text color is picked from the
         * background so the label stays readable.
         */
        private fun updateStatus(event: SportEvent) {
            val statusText = event.statusLabel
            val bgColor = event.statusColor

            statusBadge.text = statusText
            statusBadge.setBackgroundColor(bgColor)

            if (isColorDark(bgColor)) {
                statusBadge.setTextColor(Color.WHITE)
            } else {
                statusBadge.setTextColor(Color.BLACK)
            }
        }

        /**
         * Computes brightness on a 0..1 scale with weights 0.299/0.587/0.114 and ignores alpha;
         * the color counts as dark when brightness is at most 0.5. Pure red (255,0,0) gives 0.299,
         * and 1 − 0.299 = 0.701, so the text goes white. Yellow (255,255,0) gives 0.886, so the
         * text goes black.
         */
        private fun isColorDark(color: Int): Boolean {
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            val luminance = (0.299 * red + 0.587 * green + 0.114 * blue) / 255
            return 1 - luminance >= 0.5
        }

        private fun updateScore(event: SportEvent) {
            // Branch order matters, and every check ignores case. A status containing FIM shows
            // the final score in gold, even if it also contains TEMPO. Otherwise VIVO, ANDAMENTO
            // or TEMPO shows AO VIVO in green, and anything else shows only the separator in
            // white.
            when {
                event.status.contains("FIM", true) -> {
                    matchScore.text = "${event.placar1} × ${event.placar2}"
                    matchScore.setTextColor(Color.parseColor("#FFD700"))
                }
                event.status.contains("VIVO", true) ||
                        event.status.contains("ANDAMENTO", true) ||
                        event.status.contains("TEMPO", true) -> {
                    matchScore.text = "AO VIVO"
                    matchScore.setTextColor(Color.parseColor("#00FF87"))
                }
                else -> {
                    matchScore.text = "×"
                    matchScore.setTextColor(Color.parseColor("#FFFFFF"))
                }
            }
        }

        /**
         * GONE makes the row take no space. Visibility is set again on each bind because holders
         * are recycled.
         */
        private fun updateChannels(event: SportEvent) {
            if (event.hasChannels()) {
                tvChannels.visibility = View.VISIBLE
                val optimizedNames = getOptimizedChannelNames(event.channelNames)
                tvChannels.text = "📺 $optimizedNames"
            } else {
                tvChannels.visibility = View.GONE
            }
        }

        /**
         * Text of up to 20 characters is shown as is. Longer text is split on " | ". With three or
         * more channels, only the first two are kept plus "...", e.g. "Canal Um | Canal Dois |
         * Canal Tres" becomes "Canal Um | Canal Dois...". One or two long channels are cut to 18
         * characters plus "..".
         */
        private fun getOptimizedChannelNames(fullNames: String): String {
            return when {
                fullNames.length <= 20 -> fullNames
                else -> {
                    val channels = fullNames.split(" | ")
                    if (channels.size > 2) {
                        "${channels[0]} | ${channels[1]}..."
                    } else {
                        fullNames.take(18) + ".."
                    }
                }
            }
        }

        /**
         * Parses and re-formats the text with HH:mm to normalise looser values: "9:5" becomes
         * "09:05", and "20:30:00" becomes "20:30" because parsing stops after the minutes. Text
         * that cannot be parsed is returned unchanged.
         */
        private fun formatTime(timeStr: String): String {
            if (timeStr.isEmpty()) return "--:--"
            return try {
                val inputFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                val outputFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                inputFormat.parse(timeStr)?.let { outputFormat.format(it) } ?: timeStr
            } catch (e: Exception) {
                timeStr
            }
        }

        /**
         * Runs on every bind and replaces the previous listener. On focus, the stroke width comes
         * from focus_stroke_width, falling back to 4 px when that resolves to 0, and the card is
         * raised and scaled to 102%. On blur, the stroke is cleared, elevation goes back to 2 and
         * scale to 1.0. Both animations take 150 ms.
         */
        private fun setupFocus() {
            cardView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    val strokeWidth = cardView.resources.getDimensionPixelSize(R.dimen.focus_stroke_width)
                    cardView.strokeWidth = if (strokeWidth > 0) strokeWidth else 4
                    cardView.strokeColor = Color.parseColor("#FF69B4")
                    cardView.cardElevation = 8f

                    cardView.animate()
                        .scaleX(1.02f)
                        .scaleY(1.02f)
                        .setDuration(150)
                        .start()
                } else {
                    cardView.strokeWidth = 0
                    cardView.strokeColor = Color.TRANSPARENT
                    cardView.cardElevation = 2f

                    cardView.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(150)
                        .start()
                }
            }
        }
    }

    // Rows are matched by id, so an event whose fields change keeps its row and is rebound in
    // place. Contents are compared with SportEvent equality.
    class EventDiffCallback : DiffUtil.ItemCallback<SportEvent>() {
        override fun areItemsTheSame(oldItem: SportEvent, newItem: SportEvent): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: SportEvent, newItem: SportEvent): Boolean {
            return oldItem == newItem
        }
    }
}
