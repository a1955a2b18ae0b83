package com.melvilia.smarthamclub.data

/** The theme chosen in the settings (系统/浅色/深色); SYSTEM follows the system's dark mode. */
enum class AppearanceSetting {
    SYSTEM,
    LIGHT,
    DARK,
}
