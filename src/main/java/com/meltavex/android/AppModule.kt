package com.meltavex.android

import android.app.Application
import com.google.gson.Gson
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.profile.people.PeopleDataSourceFactory
import kotlinx.serialization.json.Json
import uy.kohesive.injekt.api.InjektModule
import uy.kohesive.injekt.api.InjektRegistrar
import uy.kohesive.injekt.api.addSingletonFactory

/**
 * What the app's classes get from injekt (Injekt.get, injectLazy), each made once on first use.
 */
class AppModule(val app: Application) : InjektModule {

    override fun InjektRegistrar.registerInjectables() {
        addSingletonFactory { PreferenceHelper(app) }
        addSingletonFactory { AppDatabase.build(app) }
        addSingletonFactory { Gson() }
        addSingletonFactory { PeopleDataSourceFactory() }
        // Home sections name their type in "#class" (model/epoxy/SupportedSection).
        addSingletonFactory {
            Json {
                ignoreUnknownKeys = true
                classDiscriminator = "#class"
            }
        }
    }
}
