/*
 * Calls DataApi as the app does, against the local server reset before each test. It checks a
 * refused purchase, and how each failure kind ends in an ErrorInfo instead of data: an unknown
 * token, a non-200 status and an unreachable host.
 */
package com.melvetra.welfem.api.library

import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.api.library.model.send.SubscriptionRequest
import com.melvetra.welfem.host.Host
import com.melvetra.welfem.util.CryptoHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The client against the replacement server, as the app's screens call it. */
@RunWith(RobolectricTestRunner::class)
class DataApiTest {
    @Before
    fun setUp() = Host.prepare()

    /**
     * Each call gets a one-time token that CryptoHelper builds from the member's API token; a
     * different host lets a test reach no server at all.
     */
    private fun api(token: String? = Host.HANAKO, host: String = "api.service.example") =
        DataApi(host, CryptoHelper.getOneTimeToken(token))

    /**
     * Reads the member status with every meta tag; the !! fails the test when the response carries
     * no data.
     */
    private fun status() =
        runBlocking { api().fetchMemberStatus(MemberStatus.MetaTag.getAllMetaTag()).data!! }

    @Test
    fun purchaseIsRefused() = runBlocking {
        val error = api().postInAppPurchase(
            SubscriptionRequest("com.melvetra.welfem", 0, 0, "premium", "purchase-token", "order-1", null, null)
        )
        assertNotNull(error)
        // The refused purchase must leave the member unsubscribed.
        assertFalse(status().isSubscribedMember())
    }

    @Test
    fun errorPaths() = runBlocking {
        // An unknown token is refused with 401.
        assertEquals(401, api("tok-unknown").fetchTopInfo().errorInfo!!.httpStatusCode)
        // Another non-200 status: its body is read as ErrorInfo.
        val missing = api().getDiary(99999).errorInfo!!
        assertEquals(404, missing.httpStatusCode)
        assertEquals("not_found", missing.code)
        // No server at all: the exception becomes ErrorInfo "exception".
        assertEquals("exception", api(host = "api.nowhere.example").fetchTopInfo().errorInfo!!.code)
    }
}
