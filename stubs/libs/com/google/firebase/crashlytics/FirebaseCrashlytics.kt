// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics).
// The real service needs the maker's Firebase cloud project and build-time config, which this
// project does not hold; this keeps only the two members the app calls, and reports nothing.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    // No-op: there is no crash-reporting service behind this stand-in.
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {}

    companion object {
        private val instance = FirebaseCrashlytics()

        /**
         * This works with no FirebaseApp initialized, while Firebase's getInstance throws in that
         * case.
         */
        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
