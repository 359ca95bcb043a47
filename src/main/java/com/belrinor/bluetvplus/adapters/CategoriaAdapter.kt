/*
 * Shows category names in a focusable list where one row is the selected category, and applies a
 * scale animation to whichever row has focus. The selection changes through a click on a row,
 * through setSelectedPosition, or through selectCategoryById. Each change notifies the old row and
 * the new row, so onBindViewHolder repaints both. The rebind then marks the selected row and asks
 * it to take focus. attachedRecycler lets the focus listener and onBindViewHolder see whether a
 * layout pass is running, and if so they defer their view work with post. updateData swaps in a
 * new list and keeps the selection inside its bounds.
 */
package com.belrinor.bluetvplus.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.belrinor.bluetvplus.R

class CategoriaAdapter(
    private var categorias: List<Categorizable>,
    private val onCategoriaClick: (Categorizable) -> Unit
) : RecyclerView.Adapter<CategoriaAdapter.ViewHolder>() {

    /**
     * Starts on the first row. It stays at 0 or above, because updateData clamps it and
     * setSelectedPosition rejects out-of-range values.
     */
    private var selectedPosition = 0

    // IDs estáveis derivados do id da categoria (ou do nome, se o id estiver vazio)
    init { setHasStableIds(true) }
    /**
     * Hashes the categoryId, or the name when the id is blank, into a Long. For example, a
     * category with id "" and name "Filmes" gets the id "Filmes".hashCode(). Two categories with
     * the same non-blank id share one stable id.
     */
    override fun getItemId(position: Int): Long {
        val c = categorias[position]
        val idStr = if (c.categoryId.isNotBlank()) c.categoryId else c.categoryName
        return idStr.hashCode().toLong()
    }

    /**
     * Kept so the holders and onBindViewHolder can read isComputingLayout. It is cleared on detach
     * only if that recycler is the one stored here.
     */
    private var attachedRecycler: RecyclerView? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecycler = recyclerView
        // Desabilita as animações de mudança dos itens
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // Zeroing changeDuration covers animators that are not SimpleItemAnimator, so selection
        // rebinds do not fade or flicker.
        recyclerView.itemAnimator?.changeDuration = 0
    }
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (attachedRecycler === recyclerView) attachedRecycler = null
    }

    /**
     * Out-of-range positions are ignored. The old row is notified first so its rebind clears its
     * selected state. If old equals the new position, that row is notified twice.
     */
    fun setSelectedPosition(position: Int) {
        if (position < 0 || position >= categorias.size) return
        val old = selectedPosition
        selectedPosition = position
        if (old != -1 && old < categorias.size) notifyItemChanged(old)
        notifyItemChanged(selectedPosition)
    }

    /**
     * Matches on categoryId only, never on the name, and returns -1 when no category has that id.
     */
    fun getItemPositionById(categoryId: String): Int {
        return categorias.indexOfFirst { it.categoryId == categoryId }
    }

    fun selectCategoryById(categoryId: String) {
        val pos = getItemPositionById(categoryId)
        if (pos != -1) setSelectedPosition(pos)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCategoria: TextView = itemView.findViewById(R.id.txtCategoria)

        init {
            itemView.setOnClickListener {
                // The position is NO_POSITION while the holder is being removed or is unbound. A
                // click at that moment does nothing.
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                val old = selectedPosition
                selectedPosition = pos
                if (old != -1 && old < categorias.size) notifyItemChanged(old)
                notifyItemChanged(selectedPosition)
                // Runs after the notifications, so the rebinds are already queued when the
                // callback sees the clicked category.
                onCategoriaClick(categorias[pos])
            }
            itemView.setOnFocusChangeListener { v, hasFocus ->
                val pos = bindingAdapterPosition

                // The selected row keeps its selected look after it loses focus. Other rows show
                // it only while focused.
                val isSelectedNow = hasFocus || (pos == selectedPosition)
                v.isSelected = isSelectedNow

                // While the recycler computes layout, the running animation is not cancelled here,
                // and the new one is posted to run after the pass.
                val inLayout = attachedRecycler?.isComputingLayout == true

                if (v.isAttachedToWindow && !inLayout) { try { v.animate().cancel() } catch (e: Exception) {} }

                // Scales to 1.1 on focus and back to 1.0 on blur, over 150 ms.
                val runAnim = {
                    val scale = if (hasFocus) 1.1f else 1.0f
                    v.animate()
                        .scaleX(scale)
                        .scaleY(scale)
                        .setDuration(150)
                        .start()
                }
                if (inLayout || !v.isAttachedToWindow) {
                    v.post { runAnim() }
                } else {
                    runAnim()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_categoria, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cat = categorias[position]
        holder.txtCategoria.text = cat.categoryName
        holder.itemView.isSelected = (position == selectedPosition)
        // Rebinding the selected row pulls focus to it. The request is posted when the recycler is
        // mid-layout, following the same rule as the focus listener.
        if (position == selectedPosition && !holder.itemView.hasFocus()) {
            val rv = attachedRecycler
            if (rv?.isComputingLayout == true) {
                holder.itemView.post { holder.itemView.requestFocus() }
            } else {
                holder.itemView.requestFocus()
            }
        }
    }

    override fun getItemCount(): Int = categorias.size

    fun updateData(newCategorias: List<Categorizable>) {
        categorias = newCategorias
        // Clamps the selection when the list shrinks. For example, selection 7 with 5 new items
        // becomes 4, and an empty list gives 0. notifyDataSetChanged then rebinds every row, so
        // the selected row requests focus again.
        if (selectedPosition >= categorias.size) selectedPosition = categorias.lastIndex.coerceAtLeast(0)
        notifyDataSetChanged()
    }
}
