/*
 * Pairs a flow level with the emoji and label shown for it.
 */
package app.baseline.ui.log

import app.baseline.data.local.FlowLevel

data class FlowOption(val level: FlowLevel, val emoji: String, val label: String)
