/*
 * Shows one modal message dialog at a time, with an icon chosen by type, the message text and a
 * close button. show and dismiss share currentDialog and timeoutHandler. show calls dismiss first,
 * so a new message replaces the previous one. The dialog closes itself after durationMillis (30
 * seconds by default). Errors are logged and not rethrown.
 */
package com.belrinor.bluetvplus.utils

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.belrinor.bluetvplus.R

object CustomToast {
    /**
     * Set only after a successful dialog.show(), and cleared by dismiss, so a second dismiss does
     * nothing.
     */
    private var currentDialog: AlertDialog? = null
    private var timeoutHandler: Handler? = null
    private const val TAG = "CustomToast"

    fun show(context: Context, message: String, tipo: String = "info", durationMillis: Long = 30000) {
        try {
            // Cancels the previous timeout before the fields are overwritten, so an old timer
            // cannot close this new dialog.
            dismiss() // fecha qualquer toast anterior

            val view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null)
            val icon = view.findViewById<ImageView>(R.id.toast_icon)

            Log.d(TAG, "Tipo recebido: $tipo")

            // The match ignores case, so "SUCCESS" picks the success icon; "danger" and "error"
            // share one icon, and any unknown type falls back to the info icon.
            when (tipo.lowercase()) {
                "success" -> {
                    Log.d(TAG, "Configurando ícone success")
                    icon.setImageResource(R.drawable.ic_success)
                    icon.visibility = View.VISIBLE
                }
                "danger", "error" -> {
                    Log.d(TAG, "Configurando ícone error")
                    icon.setImageResource(R.drawable.ic_error)
                    icon.visibility = View.VISIBLE
                }
                "info" -> {
                    Log.d(TAG, "Configurando ícone info")
                    icon.setImageResource(R.drawable.ic_info)
                    icon.visibility = View.VISIBLE
                }
                "warning" -> {
                    Log.d(TAG, "Configurando ícone warning")
                    icon.setImageResource(R.drawable.ic_warning)
                    icon.visibility = View.VISIBLE
                }
                else -> {
                    Log.d(TAG, "Tipo não reconhecido: $tipo, usando info")
                    icon.setImageResource(R.drawable.ic_info)
                    icon.visibility = View.VISIBLE
                }
            }

            val text = view.findViewById<TextView>(R.id.toast_text)
            text.text = message

            val btnFechar = view.findViewById<Button>(R.id.btn_fechar)

            val builder = AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)

            val dialog = builder.create()
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            // Fecha ao clicar/Enter
            btnFechar.setOnClickListener { dismiss() }

            // Focusable in touch mode lets the requestFocus in the show listener take effect, so
            // Enter on a keyboard or remote activates the close button.
            btnFechar.isFocusable = true
            btnFechar.isFocusableInTouchMode = true
            btnFechar.isClickable = true

            dialog.setOnShowListener {
               btnFechar.requestFocus()
            }

            dialog.show()
            // Stored after show returns; if anything above throws, the catch runs and
            // currentDialog stays null.
            currentDialog = dialog

            // Fecha sozinho após durationMillis (caso não tenha sido dispensado)
            timeoutHandler = Handler(Looper.getMainLooper())
            // With the default 30000 ms the dialog closes after 30 seconds, unless dismiss removes
            // this callback earlier.
            timeoutHandler?.postDelayed({
                dismiss()
            }, durationMillis)

        } catch (e: Exception) {
            Log.e(TAG, "Erro ao mostrar toast", e)
            e.printStackTrace()
        }
    }

    fun dismiss() {
        try {
            // A null token removes every pending callback on this handler, which includes the
            // scheduled timeout.
            timeoutHandler?.removeCallbacksAndMessages(null)
            currentDialog?.dismiss()
            currentDialog = null
        } catch (e: Exception) { e.printStackTrace() }
    }
}
