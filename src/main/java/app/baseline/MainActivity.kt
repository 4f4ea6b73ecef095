/*
 * Entry activity that initialises ServiceLocator with the application context, then sets the App
 * composable as its Compose content.
 */
package app.baseline

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.fragment.app.FragmentActivity
import app.baseline.data.ServiceLocator
import app.baseline.ui.App

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ServiceLocator.init(applicationContext)
        setContent { App() }
    }
}
