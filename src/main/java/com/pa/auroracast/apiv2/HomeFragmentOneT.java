/*
 * Shows the aurora and weather dashboard: the Kp index with a meter image, solar wind values, the
 * highest-visibility region, local weather, and sun and moon times. Each onResume starts a
 * LoadMainData request with this fragment as listener. Its onDataUpdated and onDataError callbacks
 * both go through setValues, which either fills the text views from the parsed Data or shows an
 * error in place of the scroll view. setUI binds the views in onCreateView, before onResume can
 * start a request, and onStop cancels queued requests tagged HOMEFRAGONE. The host activity must
 * implement OnFragmentInteractionListener and is told of every result.
 */
package com.pa.auroracast.apiv2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.zetterstrom.com.forecast.models.DataPoint;
import android.zetterstrom.com.forecast.models.Forecast;

import com.pa.auroracast.BuildConfig;
import com.pa.auroracast.R;
import com.pa.auroracast.baseclass.BaseFragment;
import com.pa.auroracast.helper.Utilities;
import com.pa.auroracast.model.MainObjectTwo;
import com.pa.auroracast.network.LoadMainData;
import com.pa.auroracast.ui.MapsActivity;
import com.pa.auroracast.util.AppPrefs;
import com.pa.auroracast.util.Constants;
import com.pa.auroracast.util.Utils;
import com.pa.auroracast.util.APIHandler;

/**
 * Acts as the LoadMainData.Listener passed in onResume, so loading results arrive through
 * onDataUpdated and onDataError.
 */
public class HomeFragmentOneT extends BaseFragment implements LoadMainData.Listener {

        private static final String TAG = "HomeFragmentOneT";

        // declaring components
        private OnFragmentInteractionListener mListener;
        /**
         * Holds all the data views; setValues hides it whenever errorMessage is shown, and shows
         * it again on a good update.
         */
        private NestedScrollView nestedScrollView;
        TextView textViewValueKPIndex;
        TextView textViewValueKPProbability;
        TextView textViewValueKPOneHour;
        TextView textViewValueKPFourHour;
        TextView textViewValueMagneticDensity;
        TextView textViewValueMagneticBz;
        TextView textViewValueMagneticSpeed;
        TextView textViewValueHighestValue;
        TextView textViewHighestVis;
        TextView textViewCloudCover;
        TextView textViewTemparature;
        TextView textViewRain;
        TextView textViewHumidiy;
        TextView textViewFog;
        TextView textViewWind;
        TextView textViewSunset;
        TextView textViewSunrise;
        TextView textViewMoonRise;
        TextView textViewMoonSet;
        TextView textViewMoonPhase;
        TextView sunriseIcon;
        TextView sunsetIcon;
        TextView fogIcon;
        private TextView errorMessage;
        ImageView kpMeter;
        TextView instagramShareText;
        /**
         * Created in onViewCreated; setValues reads the temperature unit from it, so it must be
         * set before data arrives.
         */
        AppPrefs appPrefs;
        /**
         * Unregistered in onStop, where any failure is caught and printed.
         */
        BroadcastReceiver mReceiver;

        MainObjectTwo mainObject;
        /**
         * Parent row of the highest-value text; setValues makes the whole row open the map for the
         * highest-visibility point.
         */
        LinearLayout llHighestValueParent;

        public HomeFragmentOneT() {
    }


    /**
     * The host gets onFragmentOneTInteraction at the start of every setValues call, success or
     * error, with no data passed along.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentOneTInteraction();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_one_t, container, false);
        setUI(view);
        return view;
    }
    /**
     * Both callbacks share setValues; the flag tells it whether the string is JSON to parse or an
     * error text to show.
     */
    @Override
    public void onDataUpdated(String jsonData) {
        setValues(true,jsonData);
    }

    @Override
    public void onDataError(String errorMsg) {
        setValues(false,errorMsg);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getActivity()!=null)
        {
            appPrefs=new AppPrefs(getActivity());
            // reset the saved scroll position of tab four
            appPrefs.setTabFourRvPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity()!=null)
        {
            // A new loader is made on every resume, so fresh data is requested each time the
            // fragment comes back to the foreground.
            LoadMainData loadMainData=new LoadMainData(getActivity(),this,null,false);
            loadMainData.getDetails();
        }
    }

    @Override
    public void onStop() {
        // Cancels requests tagged HOMEFRAGONE in the shared queue; Volley delivers no response for
        // a cancelled request, so late results don't reach views of a stopped fragment.
        APIHandler.getInstance(getActivity()).getRequestQueue().cancelAll("HOMEFRAGONE");
        // unregisterReceiver throws when the receiver is not registered; catching it lets
        // super.onStop still run.
        try {
            getActivity().unregisterReceiver(mReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();

    }
    /**
     * Runs from onCreateView, while the fragment is attached, which the asset lookup through
     * getActivity below needs.
     */
    private void setUI(View view){
        instagramShareText = view.findViewById(R.id.instagramShareText);
        // The auroraCast flavor shows the share text; the two other flavors hide it.
        if (BuildConfig.FLAVOR.equals("auroraCast")) {
            instagramShareText.setVisibility(View.VISIBLE);
        }
        if (BuildConfig.FLAVOR.equals("nightlights")) {
            instagramShareText.setVisibility(View.GONE);
        }
        if (BuildConfig.FLAVOR.equals("northernLights")) {
            instagramShareText.setVisibility(View.GONE);
        }
        textViewValueKPIndex = view.findViewById(R.id.text_value_kp_index);
        kpMeter= view.findViewById(R.id.kp_meter);
        textViewValueKPProbability = view.findViewById(R.id.text_value_kp_probability);
        textViewValueKPOneHour = view.findViewById(R.id.text_value_kp_one_hour_estimate);
        textViewValueKPFourHour = view.findViewById(R.id.text_value_kp_four_estimate);
        textViewValueMagneticDensity = view.findViewById(R.id.text_value_magnetic_field_density);
        textViewValueMagneticBz = view.findViewById(R.id.text_value_magnetic_field_bz);
        textViewValueMagneticSpeed = view.findViewById(R.id.text_value_magnetic_field_speed);
        textViewValueHighestValue = view.findViewById(R.id.text_value_highest_value);
        llHighestValueParent=(LinearLayout) textViewValueHighestValue.getParent();
        textViewHighestVis=view.findViewById(R.id.highestVisText);
        textViewCloudCover = view.findViewById(R.id.text_value_cloud_cover);
        textViewTemparature = view.findViewById(R.id.text_value_temparature);
        textViewRain = view.findViewById(R.id.text_value_rain);
        textViewHumidiy = view.findViewById(R.id.text_value_humidity);
        textViewFog = view.findViewById(R.id.text_value_fog);
        textViewWind = view.findViewById(R.id.text_value_wind_speed);
        textViewSunrise = view.findViewById(R.id.text_value_sunrise);
        textViewSunset = view.findViewById(R.id.text_value_sunset);
        textViewMoonRise = view.findViewById(R.id.text_value_moon_rise);
        textViewMoonSet = view.findViewById(R.id.text_value_moon_set);
        textViewMoonPhase = view.findViewById(R.id.text_value_moon_phase);
        nestedScrollView=view.findViewById(R.id.nestedScrollView);
        errorMessage = view.findViewById(R.id.errorMessage);
        //icons
        sunriseIcon=view.findViewById(R.id.sunriseIcon);
        sunsetIcon=view.findViewById(R.id.sunsetIcon);
        fogIcon=view.findViewById(R.id.fogIcon);
        // Loads the weather icon font from assets, so the three icon views render their text as
        // glyphs from that font.
        Typeface weatherFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/weathericons-regular-webfont.ttf");
        sunriseIcon.setTypeface(weatherFont);
        sunsetIcon.setTypeface(weatherFont);
        fogIcon.setTypeface(weatherFont);

    }

    /**
     * Notifies the host first on every path. On success, Data parses the JSON, and processResponse
     * returning false shows a fixed format-mismatch text. The Kp, temperature and wind strings are
     * parsed as doubles, and that parsing throws on non-numeric text, so those values must be
     * numbers whenever processResponse succeeds.
     */
    private void setValues(boolean isSuccess, String response) {
        if (mListener != null) {
            mListener.onFragmentOneTInteraction();
        }
        Data apiData = new Data(response);
        if(isSuccess)
        {
            if(apiData.processResponse())
            {
                errorMessage.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.VISIBLE);
                //setting the values to identifiers
                textViewValueKPProbability.setText(apiData.getAuroraVisibilityChance2());
                textViewValueKPIndex.setText(apiData.getKpValue());
                // The Kp string becomes a double and picks the meter drawable through
                // getImageForKp.
                kpMeter.setImageResource(getImageForKp(Double.valueOf(apiData.getKpValue())));
                textViewValueMagneticBz.setText(apiData.getBzValue());
                textViewValueMagneticDensity.setText(apiData.getDensityValue());
                textViewValueMagneticSpeed.setText(apiData.getSpeedValue());
                textViewValueHighestValue.setText(apiData.getHighestVisibilityValue() + " %");
                textViewCloudCover.setText(apiData.getCloudCover());
                //added to convert the temperature according to the user preference
                String tempExtracted=apiData.getTemperature();
                // Converts with the unit stored in prefs and appends that same unit after a degree
                // sign, so a stored unit of C ends the text with a space, a degree sign and C.
                tempExtracted= Utils.getConvertedTemprature(Double.parseDouble(tempExtracted),appPrefs.getPrefUnitMetric())+" °"+appPrefs.getPrefUnitMetric();
                textViewTemparature.setText(tempExtracted);
                textViewRain.setText(apiData.getRain());
                String wind=null;
                // With an activity, the speed is converted and labelled by Utilities; without one,
                // the raw parsed number is shown with no unit.
                if(getActivity()!=null){
                    wind=String.valueOf(Utilities.getWindSpeedValue(getActivity(),Double.parseDouble(apiData.getWind())))+" "+Utilities.getWindSpeedMeasure(getActivity());
                }
                else
                {
                    wind=String.valueOf(Double.parseDouble(apiData.getWind()));
                }
                textViewWind.setText(wind);
                textViewFog.setText(apiData.getFog());
                textViewSunrise.setText(apiData.getSunriseTime());
                textViewSunset.setText(apiData.getSunsetTime());
                textViewMoonRise.setText(apiData.getMoonriseTime());
                textViewMoonSet.setText(apiData.getMoonsetTime());
                textViewMoonPhase.setText(apiData.getMoonPhase());

                // onclick of region
                llHighestValueParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The map opens only when both coordinates are real; if either equals N/A,
                        // the tap does nothing.
                        if(!apiData.getHighestVisibilityLat().equals("N/A")&&!apiData.getHighestVisibilityLong().equals("N/A")){
                            Intent intent=new Intent(getContext(), MapsActivity.class);
                            intent.putExtra("lat",apiData.getHighestVisibilityLat());
                            intent.putExtra("long",apiData.getHighestVisibilityLong());
                            intent.putExtra("value",apiData.getHighestVisibilityValue());
                            intent.putExtra(Constants.KEY_MAP_LOAD_VALUE,4);
                            HomeFragmentOneT.this.startActivity(intent);
                        }
                    }
                });


            }
            else
            {
                errorMessage.setVisibility(View.VISIBLE);
                nestedScrollView.setVisibility(View.GONE);
                errorMessage.setText("JSONParseError:API data format mismatch");
            }
        }
        else
        {
            errorMessage.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.GONE);
            errorMessage.setText(response);
        }

    }


    /**
     * Maps Kp to a meter image in steps of 0.5 by scaling to tenths and truncating, with each band
     * centred on a half step. 2.5 becomes 25, below 28, giving kp_meter_25; 3.0 becomes 30, below
     * 33, giving kp_meter_30. A scaled value under 3, negatives included, gives kp_meter_0, and 88
     * or more gives kp_meter_90. A null argument throws on unboxing.
     */
    private int getImageForKp(Double kpValue) {

        int normalizedValue = (int) (kpValue * 10);

        if(normalizedValue < 3)
            return R.drawable.kp_meter_0;
        else if(normalizedValue < 8)
            return R.drawable.kp_meter_05;
        else if(normalizedValue < 13)
            return R.drawable.kp_meter_10;
        else if(normalizedValue < 18)
            return R.drawable.kp_meter_15;
        else if(normalizedValue < 23)
            return R.drawable.kp_meter_20;
        else if(normalizedValue < 28)
            return R.drawable.kp_meter_25;
        else if(normalizedValue < 33)
            return R.drawable.kp_meter_30;
        else if(normalizedValue < 38)
            return R.drawable.kp_meter_35;
        else if(normalizedValue < 43)
            return R.drawable.kp_meter_40;
        else if(normalizedValue < 48)
            return R.drawable.kp_meter_45;
        else if(normalizedValue < 53)
            return R.drawable.kp_meter_50;
        else if(normalizedValue < 58)
            return R.drawable.kp_meter_55;
        else if(normalizedValue < 63)
            return R.drawable.kp_meter_60;
        else if(normalizedValue < 68)
            return R.drawable.kp_meter_65;
        else if(normalizedValue < 73)
            return R.drawable.kp_meter_70;
        else if(normalizedValue < 78)
            return R.drawable.kp_meter_75;
        else if(normalizedValue < 83)
            return R.drawable.kp_meter_80;
        else if(normalizedValue < 88)
            return R.drawable.kp_meter_85;
        else
            return R.drawable.kp_meter_90;
    }

    /**
     * Fills wind, rain, humidity, cloud cover and temperature from the forecast's current data
     * point, showing N/A for each value that is missing; a null forecast changes nothing.
     * Conversions and unit labels come from Utilities, with the activity as context.
     */
    public void setWeatherData(Forecast weatherData) {
        if(weatherData != null) {
            DataPoint currentForecast = weatherData.getCurrently();
            String wind = "N/A";
            if(currentForecast.getWindSpeed() != null ) {
                double windSpeedValue = Utilities.getWindSpeedValue(getActivity(),currentForecast.getWindSpeed());
                if(windSpeedValue > 0 && currentForecast.getWindBearing() != null) {
                    Utilities.getWindDirectionIcon(getActivity(),currentForecast.getWindBearing().intValue());
                }
                wind = String.valueOf(windSpeedValue+" "+ Utilities.getWindSpeedMeasure(getActivity()));
            }
            textViewWind.setText(wind);

            String rain = "N/A";
            if(currentForecast.getPrecipIntensity() != null )
                rain = Utilities.getPrecipitationValue(getActivity(),currentForecast.getPrecipIntensity()) + " " + Utilities.getPrecipitationMeasure(getActivity());

            textViewRain.setText(rain);

            String humidty = "N/A";
            if(currentForecast.getHumidity() != null)
                humidty = String.valueOf(((double) Math.round((currentForecast.getHumidity() * 100) * 100) / 100) + "%");
            textViewHumidiy.setText(humidty);

            String cloudCover = "N/A";
            if(currentForecast.getCloudCover()!= null)
                cloudCover = String.valueOf(((double) Math.round((currentForecast.getCloudCover() * 100) * 100) / 100 + "%"));
            textViewCloudCover.setText(cloudCover);

            Utilities.getTemperatureIcon(getActivity());
            String temp = "N/A";

            // Uses the actual temperature first; the apparent temperature is used only when the
            // actual one is missing.
            if(currentForecast.getTemperature() != null )
                temp = String.valueOf(Utilities.getTemperatureValue(getActivity(),currentForecast.getTemperature()));
            else if(currentForecast.getApparentTemperature() != null )
                temp = String.valueOf(Utilities.getTemperatureValue(getActivity(),currentForecast.getApparentTemperature()));
            textViewTemparature.setText(temp);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface throws here, so mListener is null only before attaching or
        // after onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Reports a layout resource id to BaseFragment; the view shown comes from the inflation in
     * onCreateView.
     */
    @Override
    public int getLayout() {
        return R.layout.fragment_one;
    }
}
