/*
 * MainScreen is the app's root screen and routing point. It builds five view models from the
 * application object and keeps the navigation state in local Compose state. Each recomposition
 * checks, in order, for an active study session, then an active exam session, then the
 * privacy-policy flag. The first one set is drawn full screen with no bottom bar. If none is set,
 * it shows the bottom-navigation scaffold with the selected tab. Tab callbacks set that state to
 * open a full-screen page, and each page's onBack clears it to return.
 */
package com.melvilia.smarthamclub.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.melvilia.smarthamclub.SmartHamClubApp
import com.melvilia.smarthamclub.data.FontSizeSetting
import com.melvilia.smarthamclub.model.ExamCategory
import com.melvilia.smarthamclub.model.Question
import com.melvilia.smarthamclub.ui.errors.ErrorBankScreen
import com.melvilia.smarthamclub.ui.errors.ErrorBankViewModel
import com.melvilia.smarthamclub.ui.exam.ExamHomeScreen
import com.melvilia.smarthamclub.ui.exam.ExamSessionScreen
import com.melvilia.smarthamclub.ui.exam.ExamViewModel
import com.melvilia.smarthamclub.ui.favorites.FavoritesScreen
import com.melvilia.smarthamclub.ui.favorites.FavoritesViewModel
import com.melvilia.smarthamclub.ui.settings.PrivacyPolicyScreen
import com.melvilia.smarthamclub.ui.settings.SettingsScreen
import com.melvilia.smarthamclub.ui.settings.SettingsViewModel
import com.melvilia.smarthamclub.ui.study.StudyHomeScreen
import com.melvilia.smarthamclub.ui.study.StudySessionScreen
import com.melvilia.smarthamclub.ui.study.StudyViewModel

@Composable
fun MainScreen(
    fontSize: FontSizeSetting,
) {
    val context = LocalContext.current
    // This cast throws ClassCastException if the application class is not SmartHamClubApp, so
    // every view model below depends on it.
    val app = context.applicationContext as SmartHamClubApp

    // remember with no keys builds each view model once per composition of MainScreen. That shares
    // one instance between a tab's home screen and its session screen, but the view models are
    // rebuilt if MainScreen leaves composition.
    val studyViewModel = remember { StudyViewModel(app.questionBank, app.database) }
    val examViewModel = remember { ExamViewModel(app.questionBank, app.database) }
    val favoritesViewModel = remember { FavoritesViewModel(app.questionBank, app.database) }
    val errorBankViewModel = remember { ErrorBankViewModel(app.questionBank, app.database) }
    val settingsViewModel = remember { SettingsViewModel(app.settingsDataStore) }

    // The navigation state is also plain remember, not rememberSaveable, so the tab and any open
    // session reset when the composition is recreated.
    var selectedTab by remember { mutableStateOf(Tab.STUDY) }
    // A non-null value is a category plus the question index to resume from, and null means no
    // study session is open.
    var studySession by remember { mutableStateOf<Pair<ExamCategory, Int>?>(null) }
    // The question list is stored here so that recompositions redraw the same exam and do not
    // generate a new one.
    var examSession by remember { mutableStateOf<Pair<ExamCategory, List<Question>>?>(null) }
    var showPrivacyPolicy by remember { mutableStateOf(false) }

    // The delegated var is copied to a local val so the null check can smart-cast and destructure
    // it.
    val studyPair = studySession
    if (studyPair != null) {
        val (category, resumeIndex) = studyPair
        StudySessionScreen(
            category = category,
            resumeIndex = resumeIndex,
            viewModel = studyViewModel,
            baseFontSize = fontSize.webFontSize,
            onBack = { studySession = null },
        )
        // The early return leaves out the scaffold entirely, so the bottom bar is hidden during a
        // session.
        return
    }

    val examPair = examSession
    if (examPair != null) {
        val (category, questions) = examPair
        ExamSessionScreen(
            category = category,
            questions = questions,
            viewModel = examViewModel,
            baseFontSize = fontSize.webFontSize,
            onBack = { examSession = null },
        )
        // Sessions are only started from tabs inside the scaffold, so a study and an exam session
        // are never open at the same time. If both were set, the study check above would win.
        return
    }

    if (showPrivacyPolicy) {
        PrivacyPolicyScreen(onBack = { showPrivacyPolicy = false })
        return
    }

    Scaffold(
        bottomBar = {
            NavigationBar {
                // Each item only reassigns selectedTab. The icons pass a null contentDescription,
                // so the text label is what accessibility services read.
                NavigationBarItem(
                    selected = selectedTab == Tab.STUDY,
                    onClick = { selectedTab = Tab.STUDY },
                    icon = { Icon(Icons.Default.Book, contentDescription = null) },
                    label = { Text("学习") },
                )
                NavigationBarItem(
                    selected = selectedTab == Tab.EXAM,
                    onClick = { selectedTab = Tab.EXAM },
                    icon = { Icon(Icons.Default.BarChart, contentDescription = null) },
                    label = { Text("考试") },
                )
                NavigationBarItem(
                    selected = selectedTab == Tab.FAVORITES,
                    onClick = { selectedTab = Tab.FAVORITES },
                    icon = { Icon(Icons.Default.Favorite, contentDescription = null) },
                    label = { Text("收藏") },
                )
                NavigationBarItem(
                    selected = selectedTab == Tab.ERRORS,
                    onClick = { selectedTab = Tab.ERRORS },
                    icon = { Icon(Icons.Default.Error, contentDescription = null) },
                    label = { Text("错题") },
                )
                NavigationBarItem(
                    selected = selectedTab == Tab.SETTINGS,
                    onClick = { selectedTab = Tab.SETTINGS },
                    icon = { Icon(Icons.Default.Settings, contentDescription = null) },
                    label = { Text("设置") },
                )
            }
        },
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
            // The when branch shows only the selected tab's screen. Switching tabs drops the
            // previous screen's composition, but its view model stays remembered above.
            when (selectedTab) {
                Tab.STUDY -> StudyHomeScreen(
                    viewModel = studyViewModel,
                    onStartStudy = { cat, resumeIndex -> studySession = cat to resumeIndex },
                )
                Tab.EXAM -> ExamHomeScreen(
                    onStartExam = { cat -> examSession = cat to examViewModel.generateExam(cat) },
                )
                Tab.FAVORITES -> FavoritesScreen(
                    viewModel = favoritesViewModel,
                    baseFontSize = fontSize.webFontSize,
                )
                Tab.ERRORS -> ErrorBankScreen(
                    viewModel = errorBankViewModel,
                    baseFontSize = fontSize.webFontSize,
                )
                // Opening the privacy policy only sets the flag. When its onBack clears the flag,
                // the scaffold returns with the Settings tab still selected.
                Tab.SETTINGS -> SettingsScreen(
                    viewModel = settingsViewModel,
                    onNavigateToPrivacyPolicy = { showPrivacyPolicy = true },
                )
            }
        }
    }
}
