/*
 * Sets up the app process. When Android creates the application, onCreate starts the Koin
 * container with the repository, storage, view-model, mapper and helper modules, turns on
 * Crashlytics collection, and then configures Cloudinary's MediaManager. Koin is started first so
 * that every later component can resolve its dependencies from it.
 */
package io.galvilio.somdoctor

import android.app.Application
import android.content.Context
import com.cloudinary.android.MediaManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.galvilio.somdoctor.data.network.RetrofitClient
import io.galvilio.somdoctor.di.helperModule
import io.galvilio.somdoctor.di.mapperModule
import io.galvilio.somdoctor.di.repositoryModule
import io.galvilio.somdoctor.di.storageModule
import io.galvilio.somdoctor.di.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidFileProperties
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class SomDoctorApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        startKoin {
            androidLogger(Level.DEBUG)
            androidContext(this@SomDoctorApplication)
            androidFileProperties()
            modules(
                listOf(
                    repositoryModule,
                    storageModule,
                    viewModelModule,
                    mapperModule,
                    helperModule
                )
            )
        }
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        initCloudinary()
    }

    /**
     * This is declared as a Context extension inside the class, so the call in onCreate uses the
     * application itself as the receiver. MediaManager.init therefore gets the application context
     * together with this map of Cloudinary settings.
     */
    fun Context.initCloudinary() {
        val config: MutableMap<String, String> = HashMap()

        config["cloud_name"] = "YOUR_CLOUD_NAME"
        config["api_key"] = "YOUR_API_KEY"
        config["api_secret"] = "YOUR_API_SECRET"
        // Uploads go to the backend the app is set to use.
        config["upload_prefix"] = RetrofitClient.serverUrl.trimEnd('/')

        MediaManager.init(this, config)
    }
}
