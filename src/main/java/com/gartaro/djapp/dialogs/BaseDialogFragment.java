/*
 * A text-input dialog. newInstance stores the title, hint, initial text and button labels in the
 * fragment arguments, onCreateView inflates the layout and binds the views, and onViewCreated
 * applies the background and copies the arguments into those views. An optional regular expression
 * from setPattern enables or disables the positive button through textWatcher. Button clicks go to
 * the DialogCallback when one is set. Both are read only when used, the pattern on each edit and
 * the callback on each click, so either can be set at any time before.
 */
package com.gartaro.djapp.dialogs;

import android.app.Dialog;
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

import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartaro.djapp.R;

import java.util.regex.Pattern;

import ui.RoundedBackgroundDrawable;
import callback.DialogCallback;

public class BaseDialogFragment extends AppCompatDialogFragment
{
    public static String TAG = BaseDialogFragment.class.getName();
    @BindView(R.id.base_dialog_fragment_et)
    EditText etBaseDialog;
    @BindView(R.id.base_dialog_fragment_tv_title)
    TextView tvTitle;
    @BindView(R.id.base_dialog_ll_container)
    LinearLayout llContainer;
    @BindView(R.id.base_dialog_fragment_btn_positive)
    Button btnPositive;
    @BindView(R.id.base_dialog_fragment_btn_negative)
    Button btnNegative;
    private Float titleSize = null;
    private DialogCallback callback;
    private String pattern;

    /**
     * Runs after each edit. With no pattern set, it leaves the positive button as it is.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (pattern != null) {
                // Compiled again on every edit, so a pattern changed through setPattern applies
                // from the next keystroke. An invalid expression throws PatternSyntaxException
                // here.
                Pattern p = Pattern.compile(pattern);

                // matches() needs the whole text to fit the pattern, not just part of it. With
                // pattern "[a-z]+", "abc" enables the button and "abc1" disables it.
                if (p.matcher(editable).matches())
                {
                    btnPositive.setEnabled(true);
                }
                else
                {
                    btnPositive.setEnabled(false);
                }
            }
        }
    };

    /**
     * Défini le gestionnaire de callback
     * @param callback le gestionnaire appelé lors des clics sur les boutons
     */
    public void setCallback(DialogCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Défini le pattern de saisie.
     * @param pattern l'expression régulière que doit respecter la saisie
     */
    public void setPattern(String pattern)
    {
        this.pattern = pattern;
    }

    /**
     * Restaure l'état de la vue
     * @param restoreBundle les arguments du dialogue
     */
    private void restoreState(Bundle restoreBundle)
    {
        if(restoreBundle != null)
        {
            // Bundle.getString with a default returns the default when the key is missing or maps
            // to null. A null label passed to newInstance therefore shows the alert_create button
            // strings, and a null title, text or hint shows "".
            this.tvTitle.setText(restoreBundle.getString("TITLE_KEY", ""));
            this.etBaseDialog.setText(restoreBundle.getString("ET_TEXT_KEY", ""));
            this.etBaseDialog.setHint(restoreBundle.getString("HINT_KEY", ""));
            this.btnNegative.setText(restoreBundle.getString("BTN_NEGATIVE_TEXT_KEY", getString(R.string.alert_create_negative_button)));
            this.btnPositive.setText(restoreBundle.getString("BTN_POSITIVE_TEXT_KEY", getString(R.string.alert_create_positive_button)));
        }

        // Attached only after the setText calls above, so the initial text does not run the
        // pattern check. The enabled state is first set by the user's first edit.
        etBaseDialog.addTextChangedListener(textWatcher);

        if(this.titleSize != null)
        {
            // setTextSize with a single float uses scaled pixels.
            this.tvTitle.setTextSize(this.titleSize);
        }
    }

    /**
     * Instancie un nouveau dialogue de base
     */
    public static BaseDialogFragment newInstance(String title, String hint, String text, String btnNegative, String btnPositive)
    {
        // The values go into the arguments rather than into fields, so they survive when the
        // system recreates the fragment. Nothing is shown until onViewCreated reads them.
        final BaseDialogFragment baseDialog                                 =   new BaseDialogFragment();
        final Bundle restoreBundle                                          =   new Bundle();

        restoreBundle.putString("TITLE_KEY", title);
        restoreBundle.putString("HINT_KEY", hint);
        restoreBundle.putString("BTN_POSITIVE_TEXT_KEY", btnPositive);
        restoreBundle.putString("BTN_NEGATIVE_TEXT_KEY", btnNegative);
        restoreBundle.putString("ET_TEXT_KEY", text);

        baseDialog.setArguments(restoreBundle);

        return baseDialog;
    }

    /**
     * Applique l'arrière plan
     */
    private void applyBackground()
    {
        Bitmap bm                           =   BitmapFactory.decodeResource(getResources(), R.drawable.background_app);
        BitmapDrawable bd                   =   new BitmapDrawable(getResources(), bm);

        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.llContainer.setBackgroundDrawable(new RoundedBackgroundDrawable(bd.getBitmap(), 10));
        } else {
            this.llContainer.setBackground(new RoundedBackgroundDrawable(bd.getBitmap(), 10));
        }
    }

    /**
     * Applique l'arrière plan et restaure l'état de la vue
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs the views that onCreateView bound, and onCreateView runs before onViewCreated.
        applyBackground();

        //  Restore state
        restoreState(getArguments());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog                       =   super.onCreateDialog(savedInstanceState);

        // A window feature must be requested before content is set on the dialog, which is why
        // this runs right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(dialog.getWindow() != null) {
            // With a transparent decor view, only the container's own drawable background is
            // visible around the content.
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        }

        return dialog;
    }

    /**
     * Gère les clicks sur le bouton négatif
     */
    @OnClick
    public void onBtnNegativeClicked()
    {
        if(this.callback != null)
        {
            this.callback.onNegativeClicked();
        }
    }

    /**
     * Gère les clicks sur le bouton positif
     */
    @OnClick
    public void onBtnPositiveClicked()
    {
        if(this.callback != null)
        {
            this.callback.onPositiveClicked();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bound view fields stay null until ButterKnife.bind below fills them and wires the
        // @OnClick handlers.
        View rootView                       =   inflater.inflate(R.layout.dialog_base_fragment, container);

        //  Bind views with butterknife
        ButterKnife.bind(this, rootView);

        return  rootView;
    }

    /**
     * Récupere le champ texte
     */
    public EditText getEditText() {
        return etBaseDialog;
    }
}
