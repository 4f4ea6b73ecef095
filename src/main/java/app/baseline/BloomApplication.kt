package app.baseline

import android.app.Application
import androidx.emoji2.bundled.BundledEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat

/** Initialises EmojiCompat with the bundled emoji font when the process starts, replacing all emoji. */
class BloomApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Replace-all draws every emoji with the bundled font, not only ones the system font
        // lacks, so the phase emoji look the same on every device.
        EmojiCompat.init(BundledEmojiCompatConfig(this).setReplaceAll(true))
    }
}
