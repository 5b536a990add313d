/*
 * Shows a consent screen with two switches whose on/off states persist across launches, and
 * handlers that open two web pages in a viewer app. Agreeing writes an acceptance flag to its own
 * preferences file. It then sends the user to IntroScreen the first time and to HomeActivity on
 * later agreements, using a flag in the default preferences to tell the cases apart.
 */
package com.pa.auroracast

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.Switch
import com.pa.auroracast.introscreen.IntroScreen
import com.pa.auroracast.ui.HomeActivity

class GDPRActivity : Activity() {

    private lateinit var mySwitch: Switch
    private lateinit var mySwitch2: Switch

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gdpr)

        mySwitch = findViewById(R.id.privacyswitch)
        // Each switch keeps its state in a separate preferences file whose single key has the same
        // name as the file; a missing key reads as off.
        val sharedPreferences = getSharedPreferences("ACprivacySwitchisChecked", Context.MODE_PRIVATE)
        val isSwitch = sharedPreferences.getBoolean("ACprivacySwitchisChecked", false)
        mySwitch.isChecked = isSwitch
        // The listener is attached only after isChecked is restored, so restoring the saved state
        // does not trigger a write.
        mySwitch.setOnCheckedChangeListener { _, isChecked ->
            // isChecked is true if the switch is in the On position
            if (isChecked) {
                sharedPreferences.edit().putBoolean("ACprivacySwitchisChecked", true).apply()
            } else {
                sharedPreferences.edit().putBoolean("ACprivacySwitchisChecked", false).apply()
            }
        }

        // Same pattern as the first switch, against the ads preferences file.
        mySwitch2 = findViewById(R.id.privacyswitch2)
        val sharedPreferences1 = getSharedPreferences("ACadsSwitchisChecked", Context.MODE_PRIVATE)
        val isSwitch2 = sharedPreferences1.getBoolean("ACadsSwitchisChecked", false)
        mySwitch2.isChecked = isSwitch2
        mySwitch2.setOnCheckedChangeListener { _, isChecked ->
            // isChecked is true if the switch is in the On position
            if (isChecked) {
                sharedPreferences1.edit().putBoolean("ACadsSwitchisChecked", true).apply()
            } else {
                sharedPreferences1.edit().putBoolean("ACadsSwitchisChecked", false).apply()
            }
        }
    }

    fun privacy(view: View) {
        goToUrl("https://www.publisher.example/nsa-ac-mobile-app-privacy-policy/")
    }

    fun tou(view: View) {
        goToUrl("https://www.publisher.example/mobile-app-terms-of-use/")
    }

    private fun goToUrl(s: String) {
        val uri = Uri.parse(s)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    fun gdpragree(view: View) {
        // SharedPreferences para o estado hasAcceptedGDPR
        val GDPRFiles = getSharedPreferences("GDPRFileAuroraCast", Context.MODE_PRIVATE)
        var editor: SharedPreferences.Editor = GDPRFiles.edit()
        editor.putBoolean("hasAcceptedGDPRAuroraCast", true)
        editor.apply()

        // The intro flag lives in the default preferences, not the acceptance file, and is set
        // before IntroScreen starts, so each later agreement goes to HomeActivity instead.
        val prefs = PreferenceManager.getDefaultSharedPreferences(baseContext)
        val introDone = prefs.getBoolean("introDoneAC", false)
        if (!introDone) {
            editor = prefs.edit()
            editor.putBoolean("introDoneAC", true)
            editor.apply()
            val intent = Intent(this, IntroScreen::class.java)
            startActivity(intent)
        } else {
            val intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
        }
    }
}
