/*
 * Displays up to four forecast images and forwards taps on them to the host activity as a URL. The
 * host must implement OnFragmentInteractionListener, which onAttach checks. onCreateView reads the
 * image timestamp from AppPrefs. onViewCreated then binds the views and calls loadImages, which
 * passes that timestamp to every image request. The purchase state in
 * SplashScreenActivity.mPurchaseHelper decides whether the fourth image is loaded or a free
 * placeholder is shown instead. Taps go through onClick to showImageFullScreen, which does nothing
 * once the fragment is detached.
 */
package com.pa.auroracast.apiv2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pa.auroracast.R;
import com.pa.auroracast.auroramodel.Features;
import com.pa.auroracast.baseclass.BaseFragment;
import com.pa.auroracast.constants.ConstantValues;
import com.pa.auroracast.ui.SplashScreenActivity;
import com.pa.auroracast.util.AppPrefs;
import com.pa.auroracast.util.Utils;

public class HomeFragmentTwoT extends BaseFragment implements View.OnClickListener {
    @Override
    public int getLayout() {
        return R.layout.fragment_two_t;
    }

    private ImageView kpMinutePng, kp3DayPng, kp7DayPng, kp27DayPng;
    /**
     * Each error TextView is passed to Utils.loadImage together with its matching ImageView, so
     * each image has its own error view.
     */
    private TextView kpMinutePngError, kp3DayPngError, kp7DayPngError, kp27DayPngError;
    /**
     * Only one of these two containers is visible at a time; loadImages chooses which one.
     */
    private RelativeLayout kp27Day, kp27DayFree;
    /**
     * Set only between onAttach and onDetach and null outside that window.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Set in onCreateView, which runs before onViewCreated triggers loadImages, so every request
     * in this fragment uses the same timestamp value.
     */
    private String timeStamp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_two_t, container, false);
        AppPrefs appPrefs = new AppPrefs(getActivity());
        timeStamp = appPrefs.getImageTimeStamp();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        kpMinutePng = view.findViewById(R.id.kpMinutePng);
        kp3DayPng = view.findViewById(R.id.kp3DayPng);
        kp7DayPng = view.findViewById(R.id.kp7DayPng);
        kp27DayPng = view.findViewById(R.id.kp27DayPng);
        kp27DayFree = view.findViewById(R.id.kp27DayFree);
        kp27Day = view.findViewById(R.id.kp27Day);
        kpMinutePngError = view.findViewById(R.id.kpMinutePngError);
        kp3DayPngError = view.findViewById(R.id.kp3DayPngError);
        kp7DayPngError = view.findViewById(R.id.kp7DayPngError);
        kp27DayPngError = view.findViewById(R.id.kp27DayPngError);
        // kp27DayPng gets no listener here. It gets one only in the purchased branch of
        // loadImages, so for other users tapping it does nothing.
        kp3DayPng.setOnClickListener(this);
        kp7DayPng.setOnClickListener(this);
        kpMinutePng.setOnClickListener(this);
        kp27DayFree.setOnClickListener(this);
        loadImages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kpMinutePng:
                showImageFullScreen(ConstantValues.kpminute_png);
                break;
            case R.id.kp3DayPng:
                showImageFullScreen(ConstantValues.kp3day_png);
                break;
            case R.id.kp7DayPng:
                showImageFullScreen(ConstantValues.kp7day_png);
                break;
            case R.id.kp27DayPng:
                showImageFullScreen(ConstantValues.kp27day_png);
                break;
            case R.id.kp27DayFree:
                // The locked placeholder sends an empty string to the listener instead of one of
                // the ConstantValues image URLs.
                showImageFullScreen("");
                break;
        }
    }

    private void loadImages() {
        loadImage(ConstantValues.kp3day_png, kp3DayPng, kp3DayPngError);
        loadImage(ConstantValues.kp7day_png, kp7DayPng, kp7DayPngError);
        // Any one of the four purchased features unlocks the fourth image. With none of them, the
        // placeholder is shown and no request is made for that image.
        if (SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradePro) ||
                SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscounted) ||
                SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscount) ||
                SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProSubscription)
                ) {
            kp27Day.setVisibility(View.VISIBLE);
            kp27DayFree.setVisibility(View.GONE);
            loadImage(ConstantValues.kp27day_png, kp27DayPng, kp27DayPngError);
            kp27DayPng.setOnClickListener(this);
        } else {
            kp27Day.setVisibility(View.GONE);
            kp27DayFree.setVisibility(View.VISIBLE);
        }
        loadImage(ConstantValues.kpminute_png, kpMinutePng, kpMinutePngError);
    }

    private void loadImage(String url, ImageView imageView, TextView textViewError) {
        Utils.loadImage(getActivity(), url, timeStamp, imageView, 0, 0, textViewError);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException at attach time when the host does not implement the listener,
        // so mListener can only ever hold a listener or null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void showImageFullScreen(String url) {
        // Guards against clicks that arrive after onDetach has cleared the listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(url);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String url);
    }
}
