/*
 * Builds the settings screen under the profile section: a back button and logout link, the app
 * logo and version, and a card list for language, support, terms, account deletion and privacy
 * policy. SettingsView gets its SettingsViewModel from Koin, collects its state stream, and turns
 * the view model's one-shot events into side effects: a logout restarts the app at
 * LauncherActivity, and a failed delete shows its message in a snackbar. Confirmation dialogs are
 * driven by locally remembered flags and call the view model only when the user confirms.
 * SettingsItem and SettingsItemLocale share one card row style, and the locale row adds a dropdown
 * that applies the chosen locale before reporting it.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import de.palm.composestateevents.EventEffect
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.local.Locales
import io.galvilio.somdoctor.ui.launch.LauncherActivity
import io.galvilio.somdoctor.utils.composables.MainLoadingScreen
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.bounceClick
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import io.galvilio.somdoctor.utils.extensions.getVersionName
import io.galvilio.somdoctor.utils.extensions.isEnglishLocale
import io.galvilio.somdoctor.utils.extensions.setAppLocale
import org.koin.androidx.compose.koinViewModel

/**
 * Hosts the whole screen and must run inside an Activity, because the context is cast to Activity
 * to start intents and finish. navController is used only to pop back. The modifier parameter is
 * reused by several inner elements as well as the root column.
 */
@Composable
fun SettingsView(
    navController: NavController,
    modifier: Modifier = Modifier
) {
    // Flags for the two confirmation dialogs. Each dialog is composed only while its flag is true,
    // and the flags live only in composition, so they start false again if this composable is
    // recreated.
    val showLogOutDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Koin resolves the view model from the current ViewModelStoreOwner, so the same instance is
    // returned across recompositions.
    val viewModel: SettingsViewModel = koinViewModel()
    val scaffoldState = rememberScaffoldState()
    // Recomposes whenever the view model emits a new state. The two events and isLoading below are
    // all read from this value.
    val viewState = viewModel.stateStream.collectAsStateLifecycleAware()
    // The cast throws a ClassCastException when the composition's context is not an Activity.
    val activity = LocalContext.current as Activity
    // After logout the app restarts from the launcher with a fresh task
    EventEffect(
        event = viewState.value.logOutEvent,
        onConsumed = viewModel::onLogOutEvent
    ) {
        // The block runs when logOutEvent is triggered, and onLogOutEvent marks it consumed
        // afterwards. This way the restart happens once per event and not on every recomposition.
        activity.startActivity(Intent(activity, LauncherActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        activity.finish()
    }
    // The failure event carries the message text. showSnackbar suspends until the snackbar goes
    // away, and the event is marked consumed through onDeleteFailedEvent after the block finishes.
    EventEffect(
        event = viewState.value.deleteFailedEvent,
        onConsumed = viewModel::onDeleteFailedEvent
    ) { text ->
        scaffoldState.snackbarHostState.showSnackbar(message = text)
    }

    // The snackbar host is built on the same SnackbarHostState created above, which is the one the
    // delete-failure effect posts to.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        scaffoldState = rememberScaffoldState(
            snackbarHostState = scaffoldState.snackbarHostState,
        ),
        snackbarHost = { hostState -> SnackbarHost(hostState) }
    ) {
        // Scrolls vertically and paints the ice blue background behind 17 dp of padding on the
        // start, top and end. Bottom spacing comes from the inner list's 30 dp instead.
        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .background(colorResource(R.color.ice_blue))
                .padding(
                    start = 17.dp,
                    top = 17.dp,
                    end = 17.dp
                )
        ) {
            // Top bar: SpaceBetween puts the back arrow at the start and pushes the logout text to
            // the end.
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Content is empty; the arrow is drawn with paint on a 32 dp square. A tap pops
                // one entry off the back stack.
                IconButton(
                    onClick = { navController.popBackStack() },
                    modifier = Modifier
                        .height(32.dp)
                        .width(32.dp)
                        .paint(painterResource(R.drawable.ic_back_button)),
                    content = {}
                )
                // Tapping only opens the confirmation dialog; nothing reaches the view model until
                // the user confirms.
                SomDoctorText(
                    text = stringResource(R.string.logout),
                    modifier = modifier.clickable(
                        onClick = { showLogOutDialog.value = true }
                    ),
                    fontSize = 14.sp,
                )
            }
            if (showLogOutDialog.value) {
                // Both buttons and an outside dismissal pass hide = true, so the dialog always
                // closes. Only the confirm button passes confirmed = true and starts the logout.
                // For example, Cancel sends (true, false), which hides the dialog and does nothing
                // else.
                LogOutDialog(
                    onClick = { hide, confirmed ->
                        if (hide) showLogOutDialog.value = false
                        if (confirmed) viewModel.performLogOut()
                    },
                )
            }
            Image(
                painter = painterResource(R.drawable.ic_new_welcome_logo),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 90.dp)
                    .align(Alignment.CenterHorizontally)
            )
            // The value from getVersionName fills the placeholder in the appversion string.
            SomDoctorText(
                text = stringResource(R.string.appversion, getVersionName()),
                modifier = modifier
                    .padding(
                        top = 15.dp
                    )
                    .fillMaxWidth(),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                color = colorResource(R.color.doctor_spec_title_color)
            )
            Spacer(
                modifier = modifier
                    .fillMaxWidth()
                    .weight(1f)
            )
            // Cards are stacked with 12 dp between them and 30 dp below the last one.
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .padding(bottom = 30.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The selected locale code goes straight to the view model.
                SettingsItemLocale(
                    onClick = { locale -> viewModel.setLocale(locale) },
                )
                SettingsItem(
                    text = stringResource(R.string.contact_support),
                    onClick = ContactSupportClick(viewModel, activity),
                )
                // Opens the terms URL, stored as a string resource, in whatever app handles
                // ACTION_VIEW for that URL.
                SettingsItem(
                    text = stringResource(R.string.terms_use),
                    onClick = {
                        activity.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.terms_use_url)))
                        )
                    },
                )
                SettingsItem(
                    text = stringResource(R.string.delete_account),
                    onClick = { showDeleteDialog.value = true },
                )
                // Uses the same (hide, confirmed) contract as the logout dialog. Confirming calls
                // performDelete, and a failure comes back as deleteFailedEvent, which the snackbar
                // effect above shows.
                if (showDeleteDialog.value) {
                    DeleteDialog(
                        onClick = { hide, confirmed ->
                            if (hide) showDeleteDialog.value = false
                            if (confirmed) viewModel.performDelete()
                        }
                    )
                }
                // Same pattern as the terms card, using privacy_policy_url.
                SettingsItem(
                    text = stringResource(R.string.privacy_policy),
                    onClick = {
                        activity.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url)))
                        )
                    },
                )
            }
        }

        // Declared after the column inside the Scaffold content, so while isLoading is true the
        // loading screen is laid over the settings, fading in and out.
        AnimatedVisibility(
            visible = viewState.value.isLoading,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            MainLoadingScreen()
        }
    }
}

/**
 * Logout confirmation. onClick receives (hide, confirmed): the Logout text gives (true, true),
 * while Cancel and an outside dismissal both give (true, false).
 */
@Composable
fun LogOutDialog(
    onClick: (Boolean, Boolean) -> Unit,
) {
    AlertDialog(
        onDismissRequest = { onClick(true, false) },
        confirmButton = {
            SomDoctorText(
                text = stringResource(R.string.logout),
                modifier = Modifier
                    .padding(
                        end = 30.dp,
                        bottom = 30.dp
                    )
                    .clickable(onClick = { onClick(true, true) })
                ,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        },
        dismissButton = {
            SomDoctorText(
                text = stringResource(R.string.cancel),
                modifier = Modifier
                    .padding(
                        end = 30.dp,
                        bottom = 30.dp
                    )
                    .clickable(onClick = { onClick(true, false) }),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        },
        title = {
            SomDoctorText(
                text = stringResource(R.string.logout),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            SomDoctorText(
                text = stringResource(R.string.logout_dialog_text),
                fontSize = 14.sp
            )
        },
        shape = RoundedCornerShape(28.dp),
        backgroundColor = Color.White
    )
}

/**
 * Same layout and callback contract as LogOutDialog, with the delete texts. The Delete text gives
 * (true, true); Cancel and dismissal give (true, false).
 */
@Composable
fun DeleteDialog(
    onClick: (Boolean, Boolean) -> Unit,
) {
    AlertDialog(
        onDismissRequest = { onClick(true, false) },
        confirmButton = {
            SomDoctorText(
                text = stringResource(R.string.delete),
                modifier = Modifier
                    .padding(
                        end = 30.dp,
                        bottom = 30.dp
                    )
                    .clickable(onClick = { onClick(true, true) })
                ,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        },
        dismissButton = {
            SomDoctorText(
                text = stringResource(R.string.cancel),
                modifier = Modifier
                    .padding(
                        end = 30.dp,
                        bottom = 30.dp
                    )
                    .clickable(onClick = { onClick(true, false) }),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        },
        title = {
            SomDoctorText(
                text = stringResource(R.string.delete_account),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            SomDoctorText(
                text = stringResource(R.string.delete_account_dialog_text),
                fontSize = 14.sp
            )
        },
        shape = RoundedCornerShape(28.dp),
        backgroundColor = Color.White
    )
}

/**
 * One settings card, 60 dp tall, with a 12 dp rounded background and 22 dp of inner horizontal
 * padding. The label sits at the start and a 10 dp arrow at the end, and a press goes through
 * bounceClick to onClick.
 */
@Composable
fun SettingsItem(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
) {
    // Padding comes after background, so the colour fills the whole card and only the content is
    // inset.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp)
            .background(
                color = colorResource(R.color.doctor_card_background),
                shape = RoundedCornerShape(12.dp)
            )
            .padding(
                horizontal = 22.dp
            )
            .bounceClick { onClick() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        SomDoctorText(
            text = text,
            fontSize = 16.sp,
        )
        Image(
            painter = painterResource(R.drawable.ic_right_arrow),
            contentDescription = null,
            modifier = modifier.size(10.dp)
        )
    }
}

/**
 * Applies the chosen Locales entry to the app, then reports its code, for example "en", not its
 * display label.
 */
@Composable
fun SettingsItemLocale(
    modifier: Modifier = Modifier,
    onClick: (String) -> Unit,
) {
    val context = LocalContext.current
    // Open state of the dropdown. Tapping the row toggles it, and dismissing the menu or choosing
    // an entry closes it.
    val isExpanded = remember { mutableStateOf(false) }
    // Labels must be listed in the array in the same order as the Locales entries, because each
    // menu item reads languages[ordinal]. For example, the entry with ordinal 1 shows
    // languages[1].
    val languages = stringArrayResource(R.array.locales)

    Box(
        modifier = modifier
            .fillMaxWidth()
    ) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(60.dp)
                .background(
                    color = colorResource(R.color.doctor_card_background),
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(
                    horizontal = 22.dp
                )
                .clickable {
                    isExpanded.value = !isExpanded.value
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            SomDoctorText(
                text = stringResource(R.string.language),
                fontSize = 16.sp,
            )
            // Current-language label: index 0 when isEnglishLocale is true and index 1 for any
            // other locale, so an array entry past index 1 never appears in this row.
            SomDoctorText(
                text = if (context.isEnglishLocale) languages[0] else languages[1],
                fontSize = 16.sp,
                color = colorResource(R.color.doctor_spec_title_color)
            )
        }
        // Placed in the same Box as the row, so the menu opens anchored to it with rounded,
        // clipped corners.
        DropdownMenu(
            expanded = isExpanded.value,
            onDismissRequest = { isExpanded.value = false },
            modifier = Modifier
                .background(
                    color = colorResource(R.color.ice_blue),
                    shape = RoundedCornerShape(10.dp)
                )
                .clip(RoundedCornerShape(10.dp))
                .padding(
                    start = 20.dp,
                    end = 20.dp,
                )
        ) {
            // One item per Locales entry. On a click, the menu collapses first, then setAppLocale
            // applies the code to the context, and only then is the code passed to the caller.
            Locales.entries.forEach { locales ->
                DropdownMenuItem(
                    onClick = {
                        isExpanded.value = false
                        context.setAppLocale(locales.code)
                        onClick(locales.code)
                    },
                    contentPadding = PaddingValues(
                        horizontal = 5.dp,
                        vertical = 5.dp
                    )
                ) {
                    SomDoctorText(
                        text = languages[locales.ordinal],
                        fontSize = 16.sp,
                    )
                }
            }

        }
    }
}
