/*
 * Shows one assignment passed in through the fragment arguments and links up to three attachments.
 * onCreateView binds the views, keeps the arguments and asks for storage permissions; onResume
 * then fills the text views and wires the attachment icons through setFragment, so this setup is
 * repeated on every resume. The first two icons open ViewImageActivity and the third opens
 * ViewPdfActivity, each given WebServices.assignmentImgUrl plus the stored name under the extra
 * "imgur". An icon becomes visible only when its name in the arguments is non-empty.
 */
package com.galbeno.coaching.Fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.galbeno.coaching.Activity.ViewImageActivity;
import com.galbeno.coaching.Activity.ViewPdfActivity;
import com.galbeno.coaching.Classes.WebServices;
import com.galbeno.coaching.R;

public class AssignmentExpandFragment extends Fragment {

    TextView txtAssignmentDate,txtAssignmentTitle,txtSubjectName,txtTeacherName,txtAssignmentDetails;
    ImageView assignmentImage,imgAssignmentOne,imgAssignmentTwo;
    /**
     * Set in onCreateView and read by setFragment from onResume, which runs after onCreateView.
     */
    Bundle arguments;
    /**
     * hud1 to hud3 differ from hud only in their details label and in being cancellable.
     */
    KProgressHUD hud,hud1,hud2,hud3;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assignment_expand,container,false);
        initializeView(view);
        arguments = getArguments();
        requestPermission();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown before the views are filled; setFragment dismisses it at its end, so the two calls
        // must stay paired.
        hud.show();
        setFragment();
    }

    private void setFragment() {
        txtAssignmentDate.setText(arguments.getString("txtAssignmentDate"));
        txtAssignmentTitle.setText(arguments.getString("txtAssignmentTitle"));
        txtSubjectName.setText(arguments.getString("txtSubjectName"));
        txtTeacherName.setText(arguments.getString("txtTeacherName"));
        txtAssignmentDetails.setText(arguments.getString("txtAssignmentDetails"));
        // The listeners are set again on every resume, and each new one replaces the previous one,
        // so a tap still starts a single activity.
        assignmentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ViewImageActivity.class);
                // The full address is WebServices.assignmentImgUrl followed by the stored file
                // name.
                intent.putExtra("imgur", WebServices.assignmentImgUrl + arguments.getString("AssignmentImageUrl"));
                startActivity(intent);
            }
        });
        imgAssignmentOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ViewImageActivity.class);
                intent.putExtra("imgur", WebServices.assignmentImgUrl + arguments.getString("AssignmentImageUrlOne"));
                startActivity(intent);
            }
        });
        imgAssignmentTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again each time the PDF is opened; requestPermission only asks when a
                // permission is still missing.
                requestPermission();
                Intent intent = new Intent(getActivity(), ViewPdfActivity.class);
                intent.putExtra("imgur", WebServices.assignmentImgUrl + arguments.getString("AssignmentImageUrlTwo"));
                startActivity(intent);
            }
        });
        // For example, "a.jpg" reveals assignmentImage, while "" leaves it hidden.
        if (!arguments.getString("AssignmentImageUrl").equals("")) {
            assignmentImage.setVisibility(View.VISIBLE);
        }
        if (!arguments.getString("AssignmentImageUrlOne").equals("")) {
            imgAssignmentOne.setVisibility(View.VISIBLE);
        }
        if (!arguments.getString("AssignmentImageUrlTwo").equals("")) {
            imgAssignmentTwo.setVisibility(View.VISIBLE);
        }

        if(hud.isShowing()){
            hud.dismiss();
        }
    }
    private void initializeView(View view) {
        txtAssignmentDate = view.findViewById(R.id.txtAssignmentDate1);
        txtAssignmentTitle = view.findViewById(R.id.txtAssignmentTitle1);
        txtSubjectName = view.findViewById(R.id.txtSubjectName1);
        txtTeacherName = view.findViewById(R.id.txtTeacherName1);
        txtAssignmentDetails = view.findViewById(R.id.txtAssignmentDetails1);
        assignmentImage = view.findViewById(R.id.imgAssignment);
        imgAssignmentOne = view.findViewById(R.id.imgAssignmentOne);
        imgAssignmentTwo = view.findViewById(R.id.imgAssignmentTwo);
        // INVISIBLE rather than GONE keeps each icon's space in the layout; setFragment reveals
        // only the icons that have a file name.
        assignmentImage.setVisibility(View.INVISIBLE);
        imgAssignmentOne.setVisibility(View.INVISIBLE);
        imgAssignmentTwo.setVisibility(View.INVISIBLE);
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait..")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        hud1 = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait..")
                .setDetailsLabel("First Image Loading....")
                .setCancellable(true)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        hud2 = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait..")
                .setDetailsLabel("Second Image Loading....")
                .setCancellable(true)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        hud3 = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait..")
                .setDetailsLabel("Third Image Loading....")
                .setCancellable(true)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
    }
    public void requestPermission(){

        // Runtime permission checks exist only from API 23 (M); below that, nothing is requested
        // and only a log line is written.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // Read is checked first, and if it is missing both permissions are requested; write is
            // checked on its own only when read is already granted.
            if(getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                // Only one request can be pending, so both permissions are asked for together
                // with code 1, or write alone with code 2. The result callback only forwards to the
                // superclass and ignores both codes.
                ActivityCompat.requestPermissions(getActivity() ,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }else if(getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(getActivity() ,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
            }
        }else {
            Log.v("Tag","Permission is granted");
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
