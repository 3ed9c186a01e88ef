/*
 * Stand-in for the IPV video SDK's entry screen (an outside SDK that is not public). It records no
 * video: it shows who is being verified and returns RESULT_OK, with the transaction it was given,
 * when "Record" is pressed; back returns RESULT_CANCELED.
 */
package com.mellero.mediamisesdk.customlib.production

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.mellero.R

class SplashMediaMiseActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val info = TextView(this)
        info.text = intent.getStringExtra(getString(R.string.m_pan_name)) + "\n" +
                intent.getStringExtra(getString(R.string.m_pan_no))
        val record = Button(this)
        record.text = getString(R.string.ipv_record)
        record.setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra(getString(R.string.m_user_transaction_id),
                intent.getStringExtra(getString(R.string.m_user_transaction_id))))
            finish()
        }
        layout.addView(info)
        layout.addView(record)
        setContentView(layout)
    }
}
