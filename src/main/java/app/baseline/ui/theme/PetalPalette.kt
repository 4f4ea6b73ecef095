package app.baseline.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Raw palette colors the theme tokens are built from.
 */
object PetalPalette {
    val paper = Color(0xFFFFF5F7)
    val card = Color.White
    val ink = Color(0xFF4A3347)
    val inkMuted = Color(0xFF8A7088)
    /**
     * Also serves as the light accent and menstrual colour.
     */
    val flowHeavy = Color(0xFFE84672)
    val menstrualBg = Color(0xFFFFE0E8)
    val flowNone = Color(0xFFC7D3DA)
    val flowLight = Color(0xFFF9B4C2)
    val flowMedium = Color(0xFFF78DA7)
    val follicular = Color(0xFF6EC6A0)
    val follicularBg = Color(0xFFE0F5EC)
    val ovulation = Color(0xFFFFA94D)
    val ovulationBg = Color(0xFFFFF0E6)
    val luteal = Color(0xFF9B8EC6)
    val lutealBg = Color(0xFFEDE4F7)
    val moodCalm = Color(0xFFC8EAD9)
    val moodNeutral = Color(0xFFFFE6B0)
    val moodTender = Color(0xFFFFC2C2)

    // Dark (dusk) surfaces.
    val duskGround = Color(0xFF1E1720)
    val duskCard = Color(0xFF271D29)
    val duskInk = Color(0xFFF3E4EC)
    val duskInkMuted = Color(0xFFB79FB2)
}
