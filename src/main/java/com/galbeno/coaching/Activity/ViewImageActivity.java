/*
 * Builds its only view in code, a fit-center ImageView, and has Glide load the address from the
 * "imgur" extra into it, showing the dummy profile image until the load completes.
 */
package com.galbeno.coaching.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galbeno.coaching.R;

/**
 * Shows the image at the address in extra "imgur" across the whole screen.
 */
public class ViewImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        Glide.with(this).load(getIntent().getStringExtra("imgur")).placeholder(R.drawable.dummy_profile_image).into(imageView);
    }
}
