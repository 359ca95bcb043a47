/*
 * Lists Episode items as rows showing a title of the form "E<number>: <title>", the plot or a
 * fallback text, and a cover image. Each row calls a click callback with its episode.
 * onBindViewHolder hands each position's episode to the holder's bind, which fills the cached
 * views. updateData replaces the whole list and redraws every row, because it does no diffing.
 */
package com.belrinor.bluetvplus.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrinor.bluetvplus.R
import com.belrinor.bluetvplus.models.Episode
import com.squareup.picasso.Picasso

class EpisodioAdapter(
    private var episodios: List<Episode>,
    private val onEpisodioClick: (Episode) -> Unit
) : RecyclerView.Adapter<EpisodioAdapter.EpisodioViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodioViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_episodio, parent, false)
        return EpisodioViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpisodioViewHolder, position: Int) {
        val episodio = episodios[position]
        holder.bind(episodio, onEpisodioClick)
    }

    override fun getItemCount(): Int = episodios.size

    fun updateData(newEpisodios: List<Episode>) {
        episodios = newEpisodios
        // Every visible row is rebound from the new list, even rows whose episode did not change.
        notifyDataSetChanged() // Notifica o RecyclerView que os dados mudaram
    }

    inner class EpisodioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Referências aos IDs do item_episodio.xml
        private val imgEpisodioCover: ImageView = itemView.findViewById(R.id.imgEpisodioCover)
        private val txtEpisodioTitle: TextView = itemView.findViewById(R.id.txtEpisodioTitle)
        private val txtEpisodioPlot: TextView = itemView.findViewById(R.id.txtEpisodioPlot)

        fun bind(episodio: Episode, onEpisodioClick: (Episode) -> Unit) {
            // info may be null. The plot then falls back to the fixed text, and the cover to the
            // local placeholder.
            val info = episodio.info

            // Título: ex. "E1: A Aventura Começa"
            txtEpisodioTitle.text = "E${episodio.episodeNum}: ${episodio.title}"

            // Sinopse:
            txtEpisodioPlot.text = info?.plot ?: "Sinopse não disponível."

            // Carregar Imagem (Capa do Episódio):
            if (!info?.image.isNullOrBlank()) {
                // The isNullOrBlank check has already shown info and image to be non-null here, so
                // the !! cannot fail. A missing or blank URL skips Picasso entirely.
                Picasso.get()
                    .load(info!!.image)
                    .placeholder(R.drawable.ic_placeholder) // Imagem de carregamento
                    .error(R.drawable.ic_placeholder) // Imagem de erro
                    .into(imgEpisodioCover)
            } else {
                // Se não houver imagem, exibe o placeholder local
                imgEpisodioCover.setImageResource(R.drawable.ic_placeholder)
            }

            // Evento de Clique: repassa o episódio ao callback
            itemView.setOnClickListener {
                // The listener is set again on every bind, so a recycled holder reports the
                // episode it currently shows and not an earlier one.
                onEpisodioClick(episodio)
            }
        }
    }
}
