/*
 * Shows one web page in a full-screen WebView under a toolbar, taking its address from the
 * launching intent's "KEY_URL" extra; the up button closes the screen.
 */
package pronto.sdk

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import pronto.sdk.databinding.ActivityProntoWebviewBinding

class ProntoWebviewActivity: AppCompatActivity() {

    private lateinit var binding: ActivityProntoWebviewBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProntoWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = ""
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.webview.settings.javaScriptEnabled = true
        binding.webview.settings.loadWithOverviewMode = true
        binding.webview.settings.useWideViewPort = true
        binding.webview.settings.builtInZoomControls = true
        binding.webview.settings.displayZoomControls = false

        // Without the extra the activity finishes at once; if the extra is present but null,
        // nothing loads and the screen stays open with an empty page.
        if (intent.hasExtra("KEY_URL")) {
            intent.getStringExtra("KEY_URL")?.let { binding.webview.loadUrl(it) }
        } else {
            finish()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so each selection is reported as handled, not only the up
        // button.
        return true
    }
}
