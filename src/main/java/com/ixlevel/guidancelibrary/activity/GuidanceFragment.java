/*
 * Shows one guidance page: an image plus a start button that finishes the host activity.
 * newInstance packs the image resource and button flag into the fragment arguments, and onCreate
 * unpacks them into fields. onViewCreated looks up the views, then attaches the listener and
 * applies the image and the button's visibility.
 */
package com.ixlevel.guidancelibrary.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ixlevel.guidancelibrary.R;
import com.ixlevel.guidancelibrary.base.BaseFragment;

public class GuidanceFragment extends BaseFragment {

    private int resId;//图片id
    private boolean showButton = Boolean.FALSE;//是否显示按钮
    private ImageView image;
    private Button startButton;

    public static GuidanceFragment newInstance(int resId,boolean showButton) {
        GuidanceFragment fragment=new GuidanceFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("resid", resId);
        bundle.putBoolean("showBtn", showButton);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments at all, the field defaults hold: showButton stays false and resId
        // stays 0. With a missing key, the read falls back to the first guidance image.
        Bundle bundle=getArguments();
        if (bundle!=null){
            resId=bundle.getInt("resid", R.drawable.guidance1);
            showButton=bundle.getBoolean("showBtn", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guidance_fragment_layout,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found first, since setListeners and bindData dereference image and
        // startButton.
        bindViews(getView());
        setListeners();
        bindData();
    }

    protected void bindViews(View view) {
        image=(ImageView)view.findViewById(R.id.image);
        startButton=(Button)view.findViewById(R.id.btn_start);
    }

    protected void setListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity ends the whole guidance sequence, not just this
                // page.
                getActivity().finish();
            }
        });
    }

    protected void bindData() {
        image.setImageResource(resId);
        if (showButton){
            startButton.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            startButton.setVisibility(View.GONE);
        }
    }
}
