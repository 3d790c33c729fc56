/*
 * Each call creates a new mutable state that starts with the expanded flag.
 */
package alt.nainapps.sharepaste.common.units

import androidx.compose.runtime.mutableStateOf

class ExpandableOptionsCardLambda0(
    private val expanded: Boolean
) : Function0<Any?> {
    override fun invoke(): Any? = mutableStateOf(expanded)
}
