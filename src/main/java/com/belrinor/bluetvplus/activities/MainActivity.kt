package com.belrinor.bluetvplus.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belrinor.bluetvplus.R
import com.belrinor.bluetvplus.fragments.NativeSportsFragment

/**
 * Tela principal: hospeda a lista de jogos do dia (NativeSportsFragment) em fragment_container.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_main)

        // Após recriação o FragmentManager já restaura o fragment
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, NativeSportsFragment())
                .commit()
        }
    }
}
