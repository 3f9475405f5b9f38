package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;

/**
 * Hosts one fragment whose class comes from the CLASSFRAMENT extra; the intent's extras (such as
 * "actid") are its arguments, and the fragment may also read them from the host intent.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    public static final String CLASSFRAMENT = "CLASSFRAMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_sub_main);
        Class<? extends Fragment> c = (Class<? extends Fragment>) getIntent().getSerializableExtra(CLASSFRAMENT);
        if (c == null || savedInstanceState != null) {
            return;
        }
        try {
            Fragment fragment = c.newInstance();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
