package androidx.compose.ui.focus

import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.modifier.modifierLocalOf
import androidx.compose.ui.platform.debugInspectorInfo

/**
 * The modifier local through which a [FocusEventModifierLocal] is provided.
 */
val ModifierLocalFocusEvent = modifierLocalOf<FocusEventModifierLocal?> { null }

/**
 * Wraps [onFocusEvent] in a remembered [FocusEventModifierLocal] and returns it as the modifier.
 */
@Suppress("ModifierInspectorInfo")
fun Modifier.onFocusEvent(onFocusEvent: (FocusState) -> Unit) = composed(
    inspectorInfo = debugInspectorInfo {
        name = "onFocusEvent"
        properties["onFocusEvent"] = onFocusEvent
    }
) {
    // A new FocusEventModifierLocal is created only when the onFocusEvent instance changes.
    val modifier = remember(onFocusEvent) { FocusEventModifierLocal(onFocusEvent) }
    // After each successful recomposition, the latest callback is copied into the remembered
    // modifier.
    SideEffect {
        modifier.onFocusEvent = onFocusEvent
    }
    modifier
}
