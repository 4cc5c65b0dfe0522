/*
 * Declares two POST endpoints that send a string map as a JSON body and discard the response body,
 * since the return type is Call<Void>. A caller must execute or enqueue the Call.
 */
package beltelio.com.testeeneagrama.Helper

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface TesteEneagramaApi {

    @POST("send-notification-device")
    fun postNotificationToDevice(@Body registerApiPayload: HashMap<String, String>): Call<Void>

    @POST("send-notification-all-devices")
    fun postNotificationToAllDevices(@Body registerApiPayload: HashMap<String, String>): Call<Void>

}
