/*
 * Shows the settings screen: a toolbar whose up arrow pops the back stack, a preference pane
 * placed into pref_container, and one button that logs the stored user out or, with no user,
 * starts login. Login first waits on a background thread for XHL's device enumeration, showing a
 * progress bar meanwhile, then opens the login web view and pops this screen. onResume puts the
 * button back in its idle state and labels it from UserManager, so the label matches after
 * returning from login. The host must implement MainHost and be an AppCompatActivity.
 */
package com.gartaro.djapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartaro.djapp.core.user.UserManager;
import com.gartaro.djapp.login.LoginWebView;
import com.gartaro.xhl.XHL;

import base.BaseFragment;
import app.device.MainHost;
import app.device.SettingsFragment2;

public class SettingsFragment extends BaseFragment {

	/**
	 * Set in onAttach and cleared in onDetach.
	 */
	private MainHost listener;

	@BindView(R.id.settings_pb_wait_enumerate_finished)
	ProgressBar pbWaitEnumerateFinished;

	@Inject UserManager userManager;

	@BindView(R.id.settings_btn_logout)
    Button btnLogout;

	/**
	 * With a user stored, this logs out by saving null. Otherwise it shows the progress bar,
	 * awaits enumeration off the UI thread and then opens the login page.
	 */
	@OnClick(R.id.settings_btn_logout)
    public void OnLogoutClicked() {
        // With a user saved, logging out is just saving null and relabelling the button as login.
        if (userManager.getCurrentUser() != null) {
            userManager.saveUser(null);
            btnLogout.setText(getString(R.string.user_section_btn_login));
        }
        else {
            // Without a context or activity the click is ignored, for instance when it arrives
            // while the fragment is detaching.
            if (getContext() != null && getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    pbWaitEnumerateFinished.setVisibility(View.VISIBLE);
                    btnLogout.setVisibility(View.GONE);
                });
                // Enumeration is awaited on a background thread, so the screen goes on; the login
                // page is opened on the UI thread once it has ended.
                final Activity activity = getActivity();
                new Thread(() -> {
                    // Only a true result opens login; on false the progress bar stays visible and
                    // the button hidden until the next onResume resets them.
                    if (XHL.libXHW().enumerateAsyncWaitFor()) activity.runOnUiThread(() -> {
                        activity.startActivity(LoginWebView.companion.createIntent(activity));

                        // Removes the top back-stack entry after the login page is started;
                        // skipped when the fragment no longer has a fragment manager.
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            fragmentManager.popBackStack();
                        }
                    });
                }).start();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because both fields stay null until onCreateView binds them.
        if (pbWaitEnumerateFinished != null && btnLogout != null) {
            pbWaitEnumerateFinished.setVisibility(View.GONE);
            btnLogout.setVisibility(View.VISIBLE);
            btnLogout.setText(getString(userManager.getCurrentUser() == null
                    ? R.string.user_section_btn_login
                    : R.string.user_section_btn_logout));
        }
    }

    @Override
    protected void injectDependencies() { getComponent(getActivity()).inject(this); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);

		Toolbar toolbar = view.findViewById(R.id.toolbar);
		AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
		// The cast assumes the host is an AppCompatActivity; any other host throws
		// ClassCastException here.
		appCompatActivity.setSupportActionBar(toolbar);
		if (appCompatActivity.getSupportActionBar() != null) {
			appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				if (fragmentManager != null) {
					fragmentManager.popBackStack();
				}
			}
		});

		// Binding happens after the toolbar setup and before returning, so the button and progress
		// bar fields are set by the time onViewCreated reads them.
		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getFragmentManager() != null) {
			// A fresh SettingsFragment2 replaces whatever pref_container holds each time this view
			// is created.
			SettingsFragment2 settingsFragment2 = new SettingsFragment2();
			this.getFragmentManager().beginTransaction().replace(R.id.pref_container, settingsFragment2).commit();
		}
		btnLogout.setText(getString(userManager.getCurrentUser() != null
				? R.string.user_section_btn_logout
				: R.string.user_section_btn_login));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof MainHost) {
			listener = (MainHost) context;
		}
		else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (listener != null) {
			listener.showToast("DISPLAY_SETTINGS_FRAGMENT");
		}
		listener = null;
	}
}
