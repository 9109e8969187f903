/*
 * Shared string values in a companion object: poll event names, labels for conference settings and
 * meeting sounds, a key for the camera and mic prompt, and the group and lecture mode names.
 */
package com.beltetro.enxuikit_android.utility

public class EnxConstants {

    companion object {
        /**
         * These are var rather than const, so they can be reassigned at run time, and every reader
         * sees the change.
         */
        var POLL_CONST: String = ""
        var POLL_START: String = "poll-start"
        var POLL_EXTEND: String = "poll-extend"
        public const val OTHER_SETTING = "Conference Settings"
        public const val SHOW_MY_CONNECTED_TIME = "Show My Connected Time"
        public const val Auto_Copy_Invite_Link = "Auto Copy Invite Link"
        public const val Ask_To_Confirm_When_Leaving_Meeting = "Ask To Confirm When Leaving Meeting"
        public const val SETTING_SOUND = "Meeting Sounds"
        public const val Chat_Messages = "New Chat Message"
        public const val Participant_Joined = "Beep on Entry"
        public const val Participant_Left = "Beep on Exit"
        public const val Recording_Start = "Start Recording"
        public const val Recording_Stop = "Stop Recording"
        public const val Session_Expire = "End of Meeting"



        /**
         * Also mutable vars, unlike the const labels above.
         */
        var Asked_For_Camera_Mic = "asked_for_camera_mic"
        var GROUP_MODE = "group"
        var LECTURE_MODE = "lecture"
    }
}
