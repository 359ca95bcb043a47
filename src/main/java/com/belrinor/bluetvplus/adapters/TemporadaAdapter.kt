/*
 * Shows seasons as selectable items, keeps one highlighted and reports the chosen season string
 * through onTemporadaClick. Both clicks and D-pad center or Enter presses go through selectSeason.
 * That method moves selectedPosition and rebinds the old and new rows, so onBindViewHolder redraws
 * the highlight.
 */
package com.belrinor.bluetvplus.adapters

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrinor.bluetvplus.R

class TemporadaAdapter(
    private val temporadas: List<String>,
    private val onTemporadaClick: (String) -> Unit
) : RecyclerView.Adapter<TemporadaAdapter.TemporadaViewHolder>() {

    /**
     * Starts at 0, so the first season shows as selected before the user picks one.
     */
    private var selectedPosition = 0

    inner class TemporadaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTemporada: TextView = itemView.findViewById(R.id.txtTemporada)

        init {
            itemView.setOnClickListener {
                selectSeason(adapterPosition)
            }

            // Only ACTION_DOWN of center or Enter is consumed. Other keys and key-ups return
            // false, so normal focus navigation keeps working.
            itemView.setOnKeyListener { v, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    selectSeason(adapterPosition)
                    true
                } else {
                    false
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemporadaViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_temporada, parent, false)
        return TemporadaViewHolder(view)
    }

    override fun onBindViewHolder(holder: TemporadaViewHolder, position: Int) {
        val temporada = temporadas[position]
        holder.txtTemporada.text = "Temp. $temporada"

        holder.itemView.isSelected = (position == selectedPosition)

        // The listener captures the bound position. The selected row stays isSelected after losing
        // focus, and a focused row also shows as selected while it grows to 110%.
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus || position == selectedPosition

            if (hasFocus) {
                v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start()
            } else {
                v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start()
            }
        }
    }

    override fun getItemCount(): Int = temporadas.size

    private fun selectSeason(position: Int) {
        // adapterPosition is NO_POSITION while the row is being removed or re-laid out, so those
        // clicks are dropped. Refreshing both the old and new rows leaves only one highlighted.
        // Picking the same row again rebinds it twice and still fires the callback.
        if (position != RecyclerView.NO_POSITION) {
            val previousSelected = selectedPosition
            selectedPosition = position
            notifyItemChanged(previousSelected)
            notifyItemChanged(selectedPosition)
            onTemporadaClick(temporadas[position])
        }
    }
}
