/*
 * Exposes the stored font-size and appearance choices to the UI as StateFlows and writes changes
 * back through SettingsDataStore on viewModelScope. A setter does not change its StateFlow
 * directly; the new value reaches observers only when the store's flow emits it.
 */
package com.melvilia.smarthamclub.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvilia.smarthamclub.data.AppearanceSetting
import com.melvilia.smarthamclub.data.FontSizeSetting
import com.melvilia.smarthamclub.data.SettingsDataStore
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val settingsDataStore: SettingsDataStore
) : ViewModel() {

    /**
     * Holds MEDIUM until the store emits. Upstream collection stops 5000 ms after the last
     * subscriber leaves, so short gaps keep it running.
     */
    val fontSize: StateFlow<FontSizeSetting> = settingsDataStore.fontSize
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), FontSizeSetting.MEDIUM)

    fun setFontSize(size: FontSizeSetting) {
        // The write runs asynchronously and is not awaited.
        viewModelScope.launch {
            settingsDataStore.setFontSize(size)
        }
    }

    val appearance: StateFlow<AppearanceSetting> = settingsDataStore.appearance
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), AppearanceSetting.LIGHT)

    fun setAppearance(appearance: AppearanceSetting) {
        viewModelScope.launch {
            settingsDataStore.setAppearance(appearance)
        }
    }
}
