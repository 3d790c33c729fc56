/*
 * Holds the settings screen's composable pieces as shared lambdas: the top app bar plugs in the
 * title lambda, and a separate lambda renders a url string.
 */
package alt.nainapps.sharepaste.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable

/**
 * Serves as the title slot of the top app bar below.
 */
internal val lambda1: @Composable () -> Unit = {
    Text(text = "SharePasteO₂ Settings")
}

/**
 * Colors come from the surrounding MaterialTheme, so the bar shows primary-colored title text on a
 * primaryContainer background.
 */
internal val lambda2: @Composable () -> Unit = {
    val colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.primaryContainer,
                titleContentColor = MaterialTheme.colorScheme.primary
    )
    TopAppBar(
        title = lambda1,
        colors = colors
    )
}

// Shows the url as is, or a warning when it doesn't look like a valid url
internal val lambda3: @Composable (String) -> Unit = { name ->
    val display = if (name.looksValidUrl()) name else "Invalid looking url: ${ name.ifBlank { "<empty>" } }"
    Text(text = display)
}

/**
 * Takes no input, so it always renders Greeting3 with the same fixed name.
 */
internal val lambda4: @Composable () -> Unit = {
    Greeting3(name = "Android")
}
