/*
 * Stand-in for the meeting SDK's utility manager (enx_rtc_android.Controller): the one shared
 * instance the kit asks for when its settings are first created.
 */
package enx_rtc_android.Controller

class EnxUtilityManager private constructor() {
    companion object {
        private val instance = EnxUtilityManager()

        @JvmStatic
        fun getInstance(): EnxUtilityManager = instance
    }
}
