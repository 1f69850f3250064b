/*
 * Stores string values by key in one Preferences DataStore file owned by a singleton. Save writes
 * inside an edit transaction, and load reads one current snapshot, falling back to a default.
 */
package com.fenvetix.zf.front.framework.commons.storage

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.fenvetix.zf.front.framework.commons.utils.AppContextUtil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 *  简介：数据持久化存储
 */
object Storage {
    private const val STORE_NAME = "lklCommonsDataStoreName"

    private val context: Application by lazy {
        AppContextUtil.getApp()
    }

    /**
     * The file lambda runs only when the store first reads or writes, so the app context is
     * fetched then.
     */
    private val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create { context.preferencesDataStoreFile(STORE_NAME) }

    suspend fun save(key: String, value: String) {
        dataStore.edit {
            it[stringPreferencesKey(key)] = value
        }
    }

    suspend fun load(key: String, defaultValue: String = ""): String {
        // first() takes one snapshot and stops collecting; a key that was never saved yields null,
        // so defaultValue is returned.
        return dataStore.data.map { it[stringPreferencesKey(key)] }.first() ?: defaultValue
    }
}
