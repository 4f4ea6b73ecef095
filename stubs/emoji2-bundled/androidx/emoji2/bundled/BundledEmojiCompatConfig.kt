/*
 * Stand-in for androidx.emoji2:emoji2-bundled, which no registry here serves. It ships no emoji
 * font: its loader reports that, so EmojiCompat ends in its failed state and text keeps the
 * system's own emoji.
 */
package androidx.emoji2.bundled

import android.content.Context
import androidx.emoji2.text.EmojiCompat

/**
 * The context is ignored, while the library loads its bundled font through it.
 */
class BundledEmojiCompatConfig(@Suppress("UNUSED_PARAMETER") context: Context) : EmojiCompat.Config(
    EmojiCompat.MetadataRepoLoader { callback ->
        callback.onFailed(IllegalStateException("No bundled emoji font ships with this build."))
    },
)
