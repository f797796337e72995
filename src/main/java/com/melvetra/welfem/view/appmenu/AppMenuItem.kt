/*
 * Holds one menu row: its optional title, url and status text, an int type chosen from the
 * constants below, and layout flags. AppMenuFragment switches on the type to decide what a tap
 * does.
 */
package com.melvetra.welfem.view.appmenu

class AppMenuItem(
    val title: String?,
    val url: String?,
    val type: Int,
    val statusValue: String?,
    val needSpace: Boolean = false,
    val recommendationVisibility: Boolean = false,
    val paidMembership: Boolean = false
) {

    companion object {

        const val NONE = 0

        const val SECTION = 1

        const val WEB = 2

        const val EXTERNAL_WEB = 3

        const val REGISTER_LOGIN = 4

        const val SETTINGS_NOTIFICATION = 5

        const val APP_VERSION = 6

        const val LOGOUT = 7

        const val NOTICE_MESSAGE = 8

        const val GOAL_SETTING = 9
    }
}
