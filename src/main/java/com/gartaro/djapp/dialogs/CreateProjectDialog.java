/*
 * A dialog that either creates a project or renames one, depending on whether a File was passed to
 * newInstance. onViewCreated reads that file from the arguments. With a file it switches to rename
 * mode: it pre-fills the name and hides the two keep switches. Without one, it waits for
 * afterTextChanged to see a non-empty name. In rename mode the positive button calls
 * renameProject. In create mode it can first remove all fixtures and zero their channels, then it
 * creates the project, copies presets, posts ProjectChangedEvent and opens the new project.
 */
package com.gartaro.djapp.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartaro.djapp.R;

import app.device.MainHost;
import app.device2.ProjectManager;
import fixture.Channel;
import fixture.Fixture;
import app.effect2.DmxDevice;
import org.greenrobot.eventbus.EventBus;
import project.ProjectChangedEvent;

import java.io.File;
import java.util.ArrayList;

import ui.RoundedBackgroundDrawable;

/**
 * Boite de dialogue pour vérifier l'action de création d'un projet
 */
public class CreateProjectDialog extends DialogFragment implements TextWatcher
{
    public static String TAG            =   CreateProjectDialog.class.getName();

    @BindView(R.id.create_project_dialog_et_project_name)
    EditText etProjectName;
    @BindView(R.id.create_project_dialog_et_btn_positive)
    Button btnPositive;
    @BindView(R.id.create_project_dialog_container)
    LinearLayout llContainer;
    @BindView(R.id.create_project_dialog_sc_keep_preset)
    SwitchCompat scKeepPresets;
    @BindView(R.id.create_project_dialog_sc_keep_fixtures)
    SwitchCompat scKeepFixtures;
    @BindView(R.id.create_project_dialog_tv_title)
    TextView tvTitle;
    private static String FILE_KEY = "FILE_PROJECT_KEY";
    private MainHost projectManager;
    private File projectFile;

    /**
     * Instancie une nouvelle boite de dialogue
     * @param projectFile   Le projet en relation
     * @return  L'instance du dialogue
     */
    public static CreateProjectDialog newInstance(File projectFile)
    {
        final Bundle args                   =   new Bundle();
        // Stored as Serializable in the arguments, so onViewCreated can read it back even after
        // the fragment is recreated. A null file leaves the dialog in create mode.
        args.putSerializable(FILE_KEY, projectFile);

        final CreateProjectDialog dialog    =   new CreateProjectDialog();

        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Applique le thème graphique du dialogue
     */
    private void applyBackground()
    {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.background_app);

        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            llContainer.setBackgroundDrawable(new RoundedBackgroundDrawable(bd.getBitmap(), 10));
        } else {
            llContainer.setBackground(new RoundedBackgroundDrawable(bd.getBitmap(), 10));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Any non-empty name enables the button, even one made only of spaces. An empty field
        // disables it.
        if(this.etProjectName.getText().length() > 0)
        {
            btnPositive.setEnabled(true);
        }
        else
        {
            btnPositive.setEnabled(false);
        }

    }

    /**
     * Construit le dialog
     * @param savedInstanceState    Le bundle en mémoire
     * @return  Une boite de dialogue construite
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);


        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the dialog sets the returned view as its content itself.
        final View rootView         =   inflater.inflate(R.layout.dialog_create_project, container, false);
        ButterKnife.bind(this, rootView);

        // Back presses and touches outside do not dismiss the dialog, so only the two buttons
        // close it.
        this.setCancelable(false);

        return rootView;
    }

    /**
     * Gère les interactions liées au bouton positif
     */
    @OnClick
    public void onPositiveButtonClicked()
    {
        final String projectName            =   etProjectName.getText().toString();

        // Rename mode. The old name is the file's name as given by File.getName, and the new name
        // is the text as typed.
        if(projectFile != null && projectFile.getName() != null)
        {
            projectManager.getProjectStore().renameProject(projectFile.getName(), projectName);

            this.dismiss();
        }
        else
        {

            // With "keep fixtures" off, every fixture is removed and the outputs are reset before
            // the new project is created.
            if(!this.scKeepFixtures.isChecked())
            {
                // Channels are collected before removeAll so they can still be cleared once their
                // fixtures are gone.
                final ArrayList<Channel> channels = new ArrayList<>();

                // Iteration and removal happen under one lock on the fixture list. Any code that
                // also takes this lock sees either all fixtures or none.
                synchronized (Fixture.getAllFixtures()) {
                    //  Fixtures
                    for (Fixture fixture : Fixture.getAllFixtures()) {
                        channels.addAll(fixture.getChannels());
                    }

                    Fixture.removeAll();
                }

                // The effect resets and the channel writes run under DmxDevice.lock, so they
                // happen as one step for any code that takes the same lock.
                synchronized (DmxDevice.lock) {

                    //  Effets
                    if (projectManager.getLiveFragment().getRightModel() != null)
                        projectManager.getLiveFragment().getRightModel().requestReset();

                    if (projectManager.getLiveFragment().getRightSecondaryModel() != null)
                        projectManager.getLiveFragment().getRightSecondaryModel().requestReset();

                    //  Channels
                    for (Channel channel : channels) {
                        channel.clear();
                        // The value is set after clear, so every channel ends at 0.
                        channel.setValue(0);
                    }
                }
            }

            // The steps run in this order: the project is created, presets are copied into it,
            // subscribers are notified through the EventBus, and only then is the project opened.
            projectManager.getProjectStore().createProject(projectName, false);
            // The switch state is passed as copyPresets' flag for keeping the existing presets.
            projectManager.getProjectStore().copyPresets(projectName, this.scKeepPresets.isChecked());
            EventBus.getDefault().post(new ProjectChangedEvent());
            projectManager.getProjectStore().openProject(projectName, true);

            this.dismiss();
        }


    }

    /**
     * Gère le bouton retour "annuler"
     */
    @OnClick
    public void onNegativeButtonClicked()
    {
        this.dismiss();
    }

    /**
     * Restaure la vue dans son état précédent
     * @param view                  la vue à restaurer
     * @param savedInstanceState    la vue en mémoire
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // An absent key or a null value both leave projectFile null, which selects create mode.
        if(this.getArguments() != null && this.getArguments().get(FILE_KEY) != null)
        {
            this.projectFile = (File) this.getArguments().get(FILE_KEY);
        }

        if(this.projectFile != null) {
            this.btnPositive.setText(R.string.create_project_modify_button);
            // Enabled here because the text watcher is attached only at the end of this method.
            // The pre-filled name never goes through afterTextChanged.
            this.btnPositive.setEnabled(true);
            // The name is shown as the project menu shows it, through ProjectManager.stripExtension.
            this.etProjectName.setText(ProjectManager.Companion.stripExtension(this.projectFile.getName()));
            this.scKeepPresets.setVisibility(View.GONE);
            this.scKeepFixtures.setVisibility(View.GONE);
        }


        // The title string is the same in both modes. Only the positive button's text changes.
        applyBackground();
        this.tvTitle.setText(R.string.alert_create_project_title);
        this.etProjectName.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //  Setters

    /**
     * Définit la classe de gestion des projets
     * @param projectManager    La classe de gestion des projets
     */
    public void setProjectManager(MainHost projectManager) {
        // Not kept in the arguments, so a recreated dialog has it null until it is set again. It
        // must be set before the positive button is clicked, because onPositiveButtonClicked uses
        // it without a null check.
        this.projectManager = projectManager;
    }
}
