/*
 * Builds one Retrofit instance per RetrofitInitializer. Its OkHttp client logs every request and
 * response, and Gson converts bodies. It then creates TesteEneagramaApi implementations from that
 * instance.
 */
package beltelio.com.testeeneagrama.Helper

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitInitializer {
    var retrofit: Retrofit
    init{
        val interceptor = HttpLoggingInterceptor()
        // BODY logs headers and full bodies of both requests and responses.
        interceptor.level = HttpLoggingInterceptor.Level.BODY

        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        builder.addInterceptor(interceptor)
        // Retrofit's build throws unless the base URL ends in "/", and endpoint paths such as
        // send-notification-device resolve against it.
        retrofit = Retrofit.Builder()
            .client(builder.build())
            // The system property notifications.url points a run at another server, such as a local one.
            .baseUrl(System.getProperty("notifications.url", "https://notifications-api.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Each call creates a new proxy backed by the same retrofit and client.
     */
    fun testeEneagramaApi(): TesteEneagramaApi {
        return retrofit.create(TesteEneagramaApi::class.java)
    }
}
