package com.belrinor.bluetvplus.activities

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** Stand-in: a plain image view showing the logo placeholder on the login and error screens. */
class LogoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs)
