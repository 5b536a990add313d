// Stand-in for the forecast library's ForecastClient (not served by a registry): fetches
// https://api.darksky.net/forecast/{key}/{lat},{lng}[,{time}] with Retrofit and Gson.
package android.zetterstrom.com.forecast;

import android.zetterstrom.com.forecast.models.Forecast;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

public final class ForecastClient {
    private interface Service {
        @GET("forecast/{key}/{where}")
        Call<Forecast> forecast(@Path("key") String key, @Path(value = "where", encoded = true) String where);
    }

    private static ForecastClient instance;
    private final Service service = new Retrofit.Builder()
            .baseUrl("https://api.darksky.net/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Service.class);
    private final String apiKey;

    private ForecastClient(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized ForecastClient getInstance() {
        if (instance == null) instance = new ForecastClient(System.getProperty("forecast.api.key", "key"));
        return instance;
    }

    public Response<Forecast> getForecastSync(double latitude, double longitude) throws IOException {
        return service.forecast(apiKey, latitude + "," + longitude).execute();
    }

    public Response<Forecast> getForecastSync(double latitude, double longitude, int time) throws IOException {
        return service.forecast(apiKey, latitude + "," + longitude + "," + time).execute();
    }
}
