/*
 * The participant lists outside EnxVideoView: EnxSetting's snapshot for the host
 * (setParticipantList / getParticipantsList) and the grouped list of the participant panel
 * (Utils.createStaticHeaderList).
 */
package com.beltetro.enxuikit_android.utility

import com.beltetro.enxuikit_android.KitTestSupport.newHost
import com.beltetro.enxuikit_android.KitTestSupport.resetKit
import com.beltetro.enxuikit_android.model.participant.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParticipantListsTest {

    @Before
    fun setUp() = resetKit()

    private fun user(id: String, name: String, role: String) = UserModel(id, name, role, name, false, false, false, false)

    @Test
    fun theHostsSnapshotIsRebuiltOnEachUpdate() {
        val setting = EnxSetting.getInstance(newHost())
        val held = setting.getParticipantsList()
        setting.setParticipantList(listOf(user("c1", "Ann", "moderator"), user("c2", "Bob", "participant")))
        setting.setParticipantList(listOf(user("c3", "Cy", "participant")))
        assertEquals(listOf("""{"clientId":"c3","role":"participant","name":"Cy"}"""), held.map { it.toString() })
        setting.setParticipantList(null)
        assertTrue(held.isEmpty())
    }

    @Test
    fun thePanelListGroupsModeratorsFirstUnderCountedHeaders() {
        val grouped = Utils.createStaticHeaderList(
            listOf(user("c1", "Ann", "participant"), user("c2", "Bob", "moderator"), user("c3", "Cy", "Moderator"))
        )
        assertEquals(listOf("Moderators (1)", "Bob", "Participants (2)", "Ann", "Cy"), grouped.map { it.name })
        assertEquals(listOf(true, false, true, false, false), grouped.map { it.isStaticHeader })
    }
}
