/*
 * Base fragment that holds its host AppCompatActivity from onAttach until onDetach. It also has
 * helpers to recolor the host's toolbar and status bar and to stop a ValueAnimator.
 */
package com.app.wifi.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.wifi.R;
import com.app.wifi.util.StatusBarUtil;

public abstract class BaseFragment extends Fragment {
    protected AppCompatActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the host is not an AppCompatActivity, the activity field stays null.
        if (context instanceof AppCompatActivity){
            activity= (AppCompatActivity) context;
        }
    }

    /**
     * The host layout must contain a view with id R.id.toolbar, because findViewById returns null
     * otherwise and setBackgroundColor then throws.
     */
    protected void setToolbarColor(@ColorRes int colorId){
        if (getActivity()==null){
            return;
        }
       int color= getActivity().getResources().getColor(colorId);
        getActivity().findViewById(R.id.toolbar).setBackgroundColor(color);
        StatusBarUtil.setStatusBarColor(getActivity(),color);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (activity!=null){
            activity=null;
        }
    }
    protected void cancelAnimator(ValueAnimator mAnimator) {
        if (mAnimator != null) {
            // Update listeners are removed before cancel, so no further frame updates reach views
            // that may already be gone.
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
        }
    }
}
