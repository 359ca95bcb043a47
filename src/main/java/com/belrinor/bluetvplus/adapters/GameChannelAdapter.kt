/*
 * Shows CanalTV channels as cards with a name and a logo loaded through Glide. A focused card is
 * enlarged and raised, and a click passes its channel to the callback. selectedPosition can be
 * read from outside but is written only here. The focus listener sets it when a card gains focus,
 * and updateData resets it.
 */
package com.belrinor.bluetvplus.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belrinor.bluetvplus.R
import com.belrinor.bluetvplus.models.CanalTV

class GameChannelAdapter(
    private var channels: List<CanalTV>,
    private val onChannelClick: (CanalTV) -> Unit
) : RecyclerView.Adapter<GameChannelAdapter.ChannelViewHolder>() {

    /**
     * -1 means no card has gained focus since the last data load.
     */
    var selectedPosition: Int = -1
        private set
    
    class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.cardChannel)
        val ivLogo: ImageView = itemView.findViewById(R.id.ivChannelLogo)
        val tvName: TextView = itemView.findViewById(R.id.tvChannelName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_game_channel_card, parent, false)
        return ChannelViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = channels[position]
        holder.tvName.text = channel.nome

        // A null or empty URL shows the placeholder without starting a Glide request.
        if (channel.imgUrl.isNullOrEmpty()) {
            holder.ivLogo.setImageResource(R.drawable.ic_channel_placeholder)
        } else {
            Glide.with(holder.itemView.context)
                .load(channel.imgUrl)
                .placeholder(R.drawable.ic_channel_placeholder)
                .error(R.drawable.ic_channel_placeholder)
                .into(holder.ivLogo)
        }

        // The listener is set again on each bind and captures the position of that bind. A focused
        // card grows to 1.08 with elevation 12, and an unfocused card returns to 1.0 with
        // elevation 6, both over 200 ms.
        holder.cardView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                holder.cardView.animate().scaleX(1.08f).scaleY(1.08f).setDuration(200).start()
                holder.cardView.elevation = 12f
                selectedPosition = position
            } else {
                holder.cardView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start()
                holder.cardView.elevation = 6f
            }
        }

        // This is set only during bind. Focus changes trigger no notify, so a card's selected
        // state follows focus only after the card is rebound.
        holder.cardView.isSelected = (position == selectedPosition)
        holder.cardView.setOnClickListener {
            onChannelClick(channel)
        }
    }

    override fun getItemCount(): Int = channels.size

    fun updateData(newChannels: List<CanalTV>) {
        channels = newChannels
        // Positions in the old list do not apply to the new one, so the selection goes back to
        // none.
        selectedPosition = -1
        notifyDataSetChanged()
    }
}
