/*
 * Shows the splash screen and routes the user once. It tints the system bars and the background,
 * reads a login flag from SplashViewModel, and then either restarts the task with MainActivity or
 * calls navigateToWelcome. The view model sets the flag during its construction, before this
 * composable first reads it.
 */
package io.galvilio.somdoctor.ui.splash

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.ui.main.MainActivity
import org.koin.androidx.compose.koinViewModel

@Composable
fun SplashView(navigateToWelcome: () -> Unit) {
    val activity = LocalContext.current as Activity
    // These window changes are in the composable body, so they run again on every recomposition.
    WindowCompat.setDecorFitsSystemWindows(activity.window, true)

    activity.window.statusBarColor = activity.resources.getColor(R.color.ice_blue)
    activity.window.navigationBarColor = activity.resources.getColor(R.color.ice_blue)
    val viewModel = koinViewModel<SplashViewModel>()
    // collectAsState starts from the StateFlow's current value, so the flag set in the view
    // model's init is already visible here.
    val navigateToMain by viewModel.shouldNavigateToMain.collectAsState()
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .background(colorResource(id = R.color.ice_blue))
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_new_splash_logo),
                contentDescription = null,
                modifier = Modifier.padding(bottom = 200.dp),
                alignment = Alignment.Center,
                contentScale = ContentScale.FillBounds
            )
        }
        // Keyed on Unit, the effect runs only on first composition and reads navigateToMain just
        // that once. A later change does not restart it, and null at that moment leads to no
        // navigation.
        LaunchedEffect(key1 = Unit) {
            if (navigateToMain == true) {
                Intent(activity, MainActivity::class.java).apply {
                    // CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity
                    // becomes its root and Back cannot return here.
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    activity.startActivity(this)
                    activity.finish()
                }

            } else if (navigateToMain == false)
                navigateToWelcome()
        }
    }
}
