/*
 * Shows a scrollable list of image entries and keeps that list, plus the tapped row, in AppPrefs
 * so the screen can be rebuilt without a network call. When the view is created, it either
 * restores the list from the JSON saved in preferences or, when cache loading is off or nothing is
 * saved, requests the list with Volley and builds it through setValues. initRecyclerVIew attaches
 * whichever list is current and scrolls to the remembered row. A tap on an image saves the list
 * and position first, then hands the URL to the host activity, which must implement
 * OnFragmentFourInteractionListener.
 */
package com.pa.auroracast.apiv2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pa.auroracast.R;
import com.pa.auroracast.baseclass.BaseFragment;
import com.pa.auroracast.constants.ConstantValues;
import com.pa.auroracast.model.TabFourImage;
import com.pa.auroracast.util.AppPrefs;
import com.pa.auroracast.util.APIHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the adapter's ImageSelectListener in initRecyclerVIew, so taps on images come back
 * through OnImageClicked.
 */
public class HomeFragmentFourT extends BaseFragment implements TabFourImageAdapter.ImageSelectListener {
    private OnFragmentFourInteractionListener mListener;
    private RecyclerView imageTabFourRv;
    private TextView errorMessage;
    /**
     * The cache restore and a successful response each replace this list outright; the adapter
     * only sees a new list when initRecyclerVIew runs again.
     */
    private ArrayList<TabFourImage> tabFourImages;
    private TabFourImageAdapter tabFourImageAdapter;
    private boolean isPaidUser=false;
    /**
     * Row to scroll to when the list is attached; read from AppPrefs in onViewCreated, where
     * OnImageClicked stores the tapped row.
     */
    private int lastFirstVisiblePosition = 0;
    private AppPrefs appPrefs;
    public HomeFragmentFourT() {
    }


    @Override
    public void OnImageClicked(String url, int position) {
        // With no host attached, nothing is saved either, so a tap after onDetach leaves the
        // cached list and position unchanged.
        if (mListener != null) {
            Gson gson = new Gson();
            // Saving the whole list with the tapped position lets onViewCreated rebuild the same
            // list from cache and scroll back to this row instead of refetching, when the
            // load-from-cache preference is on.
            String json = gson.toJson(tabFourImages);
            appPrefs.setTabFourResponseData(json);
            appPrefs.setTabFourRvPosition(position);
            mListener.onFragmentFourInteraction(url);
        }
    }

    /**
     * Implemented by the host activity, as onAttach enforces; it receives the URL of the tapped
     * image.
     */
    public interface OnFragmentFourInteractionListener {
        void onFragmentFourInteraction(String imageUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_four_t, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageTabFourRv=view.findViewById(R.id.imageTabFourRv);
        errorMessage = view.findViewById(R.id.errorMessage);
        tabFourImages = new ArrayList<>();
        // Prefs must exist before the cache check below, and before OnImageClicked, which writes
        // through them.
        appPrefs=new AppPrefs(getActivity());
        lastFirstVisiblePosition =appPrefs.getTabFourRvPosition();
        Log.e("IMAMTP","FRAGMENTF:Position"+ lastFirstVisiblePosition);
        if (appPrefs.getLoadFromCacheTabFour()) {
            Gson gson = new Gson();
            String json = appPrefs.getTabFourResponseData();
            Log.e("IAMMTP","JSONTEXT:"+json);
            // An empty saved string means no list was cached, so the network is used even when
            // cache loading is on.
            if(json.isEmpty())
            {
                getImageUrlDetails();
            }
            else
            {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // TabFourImage objects rather than untyped maps.
                Type type = new TypeToken<ArrayList<TabFourImage>>() {
                }.getType();
                tabFourImages = (ArrayList<TabFourImage>) fromJson(json, type);
                Log.e("IAMMTP","tabFourImages:"+tabFourImages.size());
                initRecyclerVIew();
            }
        }
        else
            {
            getImageUrlDetails();
            }
    }
    /**
     * Builds a new adapter around the current tabFourImages, so it must run after that list is
     * replaced. The scroll is requested before the adapter is set; the layout manager keeps it as
     * a pending position and applies it at the next layout, so a saved row of 7 shows row 7 at the
     * top with offset 0 once the data appears.
     */
    private void initRecyclerVIew() {
        tabFourImageAdapter=new TabFourImageAdapter(getActivity(),tabFourImages,appPrefs.getImageTimeStamp(),isPaidUser,this);
        imageTabFourRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((LinearLayoutManager)imageTabFourRv.getLayoutManager()).scrollToPositionWithOffset(lastFirstVisiblePosition,0);
        imageTabFourRv.setAdapter(tabFourImageAdapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentFourInteractionListener) {
            mListener = (OnFragmentFourInteractionListener) context;
        } else {
            // Failing here means OnImageClicked can count on a listener for as long as the
            // fragment is attached.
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
     * Returns Object, so callers cast to the type they described with typeOfT, as onViewCreated
     * does for the cached list.
     */
    public Object fromJson(String json, Type typeOfT) {
        Gson gson = new Gson();
        return gson.fromJson(json, typeOfT);
    }
    /**
     * isSuccess tells whether response is a JSON body or an error text. A body that Images cannot
     * process shows a fixed format-mismatch text instead, and an error shows the given text; both
     * of those hide the list.
     */
    private void setValues(boolean isSuccess,String response){
        Images images=new Images(response);
        if(isSuccess)
        {
            if(images.processResponse())
            {
                errorMessage.setVisibility(View.GONE);
                imageTabFourRv.setVisibility(View.VISIBLE);
                tabFourImages=images.getTabFourImageArrayList();
                initRecyclerVIew();
                Log.e("IAMMTP","MAINLISTSIZE:"+tabFourImages.size());
                Log.e("IAMMTP","SOURCELISTSIZE:"+images.getTabFourImageArrayList().size());
            }
            else
            {
                errorMessage.setVisibility(View.VISIBLE);
                imageTabFourRv.setVisibility(View.GONE);
                errorMessage.setText("JSONParseError:API data format mismatch");
            }
        }
        else
        {
            errorMessage.setVisibility(View.VISIBLE);
            imageTabFourRv.setVisibility(View.GONE);
            errorMessage.setText(response);
        }
    }
    private void getImageUrlDetails() {
            // GET of the images endpoint; the JSON object is turned back into a string so
            // setValues can hand it to Images.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.GET, ConstantValues.imagesUrl, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("JsonObjectRequest", "response:" + response.toString());
                            setValues(true,response.toString());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("JsonObjectRequest", "error:" + error.getMessage());
                            // A fragment that the user has left has no resources to read.
                            if (!isAdded()) return;
                            String msg = "Server error.";
                            NetworkResponse response = error.networkResponse;
                            // When the error carries an HTTP response, only its status code is
                            // logged and the text shown stays the default "Server error."
                            if (response != null)
                                Log.e("onErrorResponse", "NetworkResponse:HTTP_Status_Code:" + response.statusCode);
                            else if (error instanceof AuthFailureError) {
                                Log.e("onErrorResponse", "AuthFailureError");
                                msg = getResources().getString(R.string.volley_error_msg_one);
                            } else if (error instanceof ServerError) {
                                try {
                                    msg = getResources().getString(R.string.volley_error_msg_two);
                                    String responseBody = response == null ? "" : new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                    JSONObject errorobj = new JSONObject(responseBody);
                                } catch (UnsupportedEncodingException | JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (error instanceof NetworkError) {
                                msg = getResources().getString(R.string.volley_error_msg_three);
                                Log.e("onErrorResponse", "Network error. Are you currently online? If not, only the data you last received will be shown.");

                            } else if (error instanceof ParseError) {
                                msg = getResources().getString(R.string.volley_error_msg_four);
                                Log.e("onErrorResponse", "ParseError");

                            } else if (error instanceof TimeoutError) {
                                Log.e("onErrorResponse", "TimeoutError");
                                msg = getResources().getString(R.string.volley_error_msg_five);
                            }
                            setValues(false,msg);
                        }
                    });
        // 5000 ms first timeout, Volley's default retry count and a backoff multiplier of 2.0.
        // Volley adds timeout times multiplier on each retry, so the retry waits 5000 + 10000 =
        // 15000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 2.0f));
        // The request goes through the queue held by APIHandler, which is built from the activity.
        APIHandler.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_four_t;
    }
    /**
     * Builds items from two parallel resource arrays, pairing URL i with paid flag i, but only
     * when both arrays have the same length; a mismatch adds nothing and only logs. It appends to
     * the current list and calls notifyDataSetChanged, so tabFourImageAdapter must already exist
     * when it runs.
     */
    private void getImageUrlDetailsHC() {
        String[] urlList = getResources().getStringArray(R.array.tab_four_urls);
        String[] isImagepaid = getResources().getStringArray(R.array.tab_four_ispaid);

        if(urlList.length==isImagepaid.length)
        {
            for (int i=0;i<urlList.length;i++){
                tabFourImages.add(new TabFourImage(urlList[i],isImagepaid[i]));
            }
            tabFourImageAdapter.notifyDataSetChanged();
        }
        else
        {
            Log.e("IMAMTP","HomeFragmentFourT:getImageUrlDetails:Error_Array_length_mismatch");
        }
    }
}
