/*
 * EnxSetting's reshaping of the host's option lists (configureRequiredEventList and
 * configureRequiredEventsOptionList): where MORE goes, when it comes at all, and the audio-only
 * stripping of video options.
 */
package com.beltetro.enxuikit_android.utility

import com.beltetro.enxuikit_android.KitTestSupport.newHost
import com.beltetro.enxuikit_android.KitTestSupport.resetKit
import com.beltetro.enxuikit_android.model.participant.EnxRequiredEventsOptionModel
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxRequiredEventsOption
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxRequiredEventsOption.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnxSettingOptionListTest {

    private lateinit var setting: EnxSetting

    @Before
    fun setUp() {
        // Resetting before getInstance makes the setting new, so audio-only flags from an earlier
        // test cannot leak into the expected lists.
        resetKit()
        setting = EnxSetting.getInstance(newHost())
    }

    /** Both configure methods on [options]; returns what each stored, as option lists. */
    private fun configureBoth(vararg options: EnxRequiredEventsOption): List<List<EnxRequiredEventsOption>> {
        val events = options.toMutableList()
        // Models carry only the tag, with zero image ids, because only order is compared.
        val models = options.map { EnxRequiredEventsOptionModel(optionTag = it, eventImageNormal = 0, eventImageSelected = 0) }
            .toMutableList()
        // Both methods receive the same options in the same order, so both results must equal the
        // one expected list.
        setting.configureRequiredEventList(events)
        setting.configureRequiredEventsOptionList(models)
        // Both keep the caller's own list object, so the caller sees the reshaping.
        assertSame(events, setting.enxRequiredEventList)
        assertSame(models, setting.enxRequiredEventOptionList)
        return listOf(events, models.map { it.optionTag })
    }

    @Test
    fun moreGoesBeforeDisconnectOnlyWhenAMenuOptionIsPresent() {
        // AUDIO, VIDEO, GROUP_CHAT and DISCONNECT bring no MORE, and the list stays as given.
        configureBoth(AUDIO, VIDEO, GROUP_CHAT, DISCONNECT).forEach {
            assertEquals(listOf(AUDIO, VIDEO, GROUP_CHAT, DISCONNECT), it)
        }
        // RECORDING brings MORE, placed right before DISCONNECT even when DISCONNECT is not last;
        // SWITCH_CAMERA stays after it.
        configureBoth(AUDIO, RECORDING, DISCONNECT, SWITCH_CAMERA).forEach {
            assertEquals(listOf(AUDIO, RECORDING, MORE, DISCONNECT, SWITCH_CAMERA), it)
        }
    }

    @Test
    fun withoutDisconnectMoreGoesBeforeTheLastEntryAndShortListsFollowTheSameRule() {
        // Without DISCONNECT, MORE goes before the last entry: [AUDIO, VIDEO, POLLING] becomes
        // [AUDIO, VIDEO, MORE, POLLING].
        configureBoth(AUDIO, VIDEO, POLLING).forEach { assertEquals(listOf(AUDIO, VIDEO, MORE, POLLING), it) }
        configureBoth(POLLING, DISCONNECT).forEach { assertEquals(listOf(POLLING, MORE, DISCONNECT), it) }
        // With one entry, "before the last" is index 0, giving [MORE, QNA].
        configureBoth(QNA).forEach { assertEquals(listOf(MORE, QNA), it) }
    }

    @Test
    fun audioOnlyCallsAndRoomsLoseTheVideoOptionsAfterMoreIsPlaced() {
        setting.isAudioOnlyCall(true)
        // In an audio-only call, VIDEO, SWITCH_CAMERA and SCREEN_SHARE are dropped, so six entries
        // become four, with MORE still before DISCONNECT.
        configureBoth(AUDIO, VIDEO, SWITCH_CAMERA, SCREEN_SHARE, POLLING, DISCONNECT).forEach {
            assertEquals(listOf(AUDIO, POLLING, MORE, DISCONNECT), it)
        }
        setting.isAudioOnlyCall(false)
        // The audio-only room flag is a property, unlike the call flag's method. It also strips
        // ANNOTATION, LIVE_STREAMING and SWITCH_AUDIO_ONLY. MORE remains although no listed menu
        // option survives, which shows MORE is placed before stripping.
        setting.isAudioOnlyRoom = true
        configureBoth(AUDIO, ANNOTATION, LIVE_STREAMING, SWITCH_AUDIO_ONLY, DISCONNECT).forEach {
            assertEquals(listOf(AUDIO, MORE, DISCONNECT), it)
        }
    }
}
