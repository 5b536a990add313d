/*
 * Shows live sky-camera and space-weather images: setUI, run from onCreateView, finds nine image
 * views in the layout and asks Picasso to load each one from a fixed URL constant. The images load
 * asynchronously, so the view is returned before they arrive, and they are requested again each
 * time the view is rebuilt.
 */
package com.pa.auroracast.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pa.auroracast.R;
import com.pa.auroracast.baseclass.BaseFragment;
import com.squareup.picasso.Picasso;

public class HomeFragmentFive extends BaseFragment {
    //COMPONENTS
    ImageView svalbardCam, tromsoCam, kirunaCam, porjusCam, yellowknifeCam, enlilCam, goesCam, wingCam, swepamCam;

    //VARIABLES
    public static final String svalbardURL = "http://polaris.nipr.ac.jp/~acaurora/aurora/Longyearbyen/latest.jpg";
    /**
     * Each URL pairs with the image view of the same prefix in setUI; because the constants are
     * public and static, other classes can read them too.
     */
    public static final String tromsoURL = "http://polaris.nipr.ac.jp/~acaurora/aurora/Tromso/latest.jpg";
    public static final String kirunaURL = "http://www.irf.se/allsky/LASTv2.JPG";
    public static final String porjusURL = "http://uk.jokkmokk.jp/photo/nra/latest.jpg";
    public static final String yellowknifeURL = "http://auroramax.phys.ucalgary.ca/recent/recent_1080p.jpg";
    public static final String enlilURL = "http://services.swpc.noaa.gov/images/animations/enlil/latest.jpg";
    public static final String goesURL = "http://services.swpc.noaa.gov/images/goes-magnetometer.gif";
    public static final String wingURL = "http://services.swpc.noaa.gov/images/wing-kp-12-hour.gif";
    public static final String swepamURL = "http://services.swpc.noaa.gov/images/ace-mag-swepam-6-hour.gif";

    //CONSTRUCTOR
    public HomeFragmentFive() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container but not attached, because the fragment manager attaches
        // the returned view itself.
        View view = inflater.inflate(R.layout.fragment_five, container, false);
        setUI(view);
        return view;
    }

    //OVERRIDE METHODS
    @Override
    public int getLayout() {
        return R.layout.fragment_five;
    }

    //UI & LISTENERS
    private void setUI(final View view) {
        // Each view is found before its load is queued, and into() needs a non-null target, so
        // every id must exist in fragment_five.
        svalbardCam = view.findViewById(R.id.svalbardCam);
        // Picasso.with takes the hosting activity as its context, so setUI must run while the
        // fragment is attached.
        Picasso.with(getActivity()).load(svalbardURL).into(svalbardCam);
        tromsoCam = view.findViewById(R.id.tromsoCam);
        Picasso.with(getActivity()).load(tromsoURL).into(tromsoCam);
        kirunaCam = view.findViewById(R.id.kirunaCam);
        Picasso.with(getActivity()).load(kirunaURL).into(kirunaCam);
        porjusCam = view.findViewById(R.id.porjusCam);
        Picasso.with(getActivity()).load(porjusURL).into(porjusCam);
        yellowknifeCam = view.findViewById(R.id.yellowknifeCam);
        Picasso.with(getActivity()).load(yellowknifeURL).into(yellowknifeCam);
        enlilCam = view.findViewById(R.id.enlilCam);
        Picasso.with(getActivity()).load(enlilURL).into(enlilCam);
        goesCam = view.findViewById(R.id.goesCam);
        Picasso.with(getActivity()).load(goesURL).into(goesCam);
        wingCam = view.findViewById(R.id.wingCam);
        Picasso.with(getActivity()).load(wingURL).into(wingCam);
        swepamCam = view.findViewById(R.id.swepamCam);
        Picasso.with(getActivity()).load(swepamURL).into(swepamCam);
    }

}
