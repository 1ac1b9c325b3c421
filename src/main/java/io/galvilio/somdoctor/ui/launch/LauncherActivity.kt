/*
 * Hosts the launch flow. On creation the activity sets its Compose content to LaunchNavSetup,
 * passing a navigation controller that is remembered across recompositions.
 */
package io.galvilio.somdoctor.ui.launch

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.compose.rememberNavController

class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            LaunchNavSetup(rememberNavController())
        }
    }

}
