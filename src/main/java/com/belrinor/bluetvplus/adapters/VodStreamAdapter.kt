/*
 * Shows VOD entries as rows with a name and a cover image, and forwards a click on a row to
 * onVodStreamClick. The adapter holds the list itself, and updateData swaps it and redraws every
 * row without diffing. VodStreamViewHolder.bind loads the cover with Picasso and falls back to
 * ic_placeholder when the icon text is missing or unusable.
 */
package com.belrinor.bluetvplus.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrinor.bluetvplus.R
import com.belrinor.bluetvplus.models.VodStream
import com.squareup.picasso.Picasso

class VodStreamAdapter(
    private var vodStreams: List<VodStream>,
    private val onVodStreamClick: (VodStream) -> Unit
) : RecyclerView.Adapter<VodStreamAdapter.VodStreamViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VodStreamViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vod_stream, parent, false)
        return VodStreamViewHolder(view)
    }

    override fun onBindViewHolder(holder: VodStreamViewHolder, position: Int) {
        val vodStream = vodStreams[position]
        holder.bind(vodStream, onVodStreamClick)
    }

    override fun getItemCount(): Int = vodStreams.size

    /**
     * notifyDataSetChanged rebinds all visible rows and drops item animations, because nothing
     * here tracks which entries changed.
     */
    fun updateData(newVodStreams: List<VodStream>) {
        vodStreams = newVodStreams
        notifyDataSetChanged()
    }

    class VodStreamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vodStreamName: TextView = itemView.findViewById(R.id.txtVodStreamName)
        private val vodStreamCover: ImageView = itemView.findViewById(R.id.imgVodStreamCover)

        fun bind(vodStream: VodStream, onVodStreamClick: (VodStream) -> Unit) {
            vodStreamName.text = vodStream.name

            // Usamos .trim() para remover espaços em branco e
            // equals("null", true) para ignorar maiúsculas/minúsculas.
            val iconUrl = vodStream.streamIcon.trim()
            // After trimming, an empty value or the literal text null in any case counts as no
            // icon, so no request is made.
            if (iconUrl.isEmpty() || iconUrl.equals("null", ignoreCase = true)) {
                vodStreamCover.setImageResource(R.drawable.ic_placeholder)
            } else {
                // Se a URL for válida, tentamos carregá-la
                try {
                    // Picasso throws IllegalArgumentException for some invalid paths before
                    // loading, and the catch below handles it. Network or decode failures show the
                    // error drawable instead. fit() waits for the ImageView size, and centerCrop
                    // fills it and crops the overflow.
                    Picasso.get()
                        .load(iconUrl)
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .fit()
                        .centerCrop()
                        .into(vodStreamCover)
                } catch (e: IllegalArgumentException) {
                    // Fallback de segurança caso a URL seja malformada
                    vodStreamCover.setImageResource(R.drawable.ic_placeholder)
                }
            }

            itemView.setOnFocusChangeListener { _, _ ->
                // Optional focus styling
            }

            // Reset on each bind, so the recycled row sends the stream it currently shows.
            itemView.setOnClickListener {
                onVodStreamClick(vodStream)
            }
        }
    }
}
