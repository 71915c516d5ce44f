package com.gartaro.djapp.design.other;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Keeps the EditText background color filter across state changes and error display, which would
 * otherwise let the parent layout replace it.
 */
public class NoChangingBackgroundTextInputLayout extends TextInputLayout
{

    public NoChangingBackgroundTextInputLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Fixe le filtre de couleur
     * @param color le filtre de couleur à appliquer
     */
    private void applyColorFilter(ColorFilter color) {
        EditText ed = getEditText();
        // This does nothing when there is no EditText or no background. A null filter clears the
        // current one.
        if (ed != null && ed.getBackground() != null) {
            getEditText().getBackground().setColorFilter(color);
        }
    }

    /**
     * Récupère le filtre de couleur de l'arrière-plan du champ de texte, s'il existe
     * @return le filtre de couleur
     */
    private ColorFilter getBackgroundDefaultColorFilter() {
        EditText ed = getEditText();
        if (ed != null && ed.getBackground() != null) {
            Drawable background = getEditText().getBackground();
            return  DrawableCompat.getColorFilter(background);
        } else {
            return null;
        }
    }

    /**
     * Conserve le filtre de couleur de l'arrière-plan lors d'un changement d'état
     */
    @Override
    protected void drawableStateChanged() {
        // The filter is read before super runs, so the filter restored afterwards is the one in
        // place before the parent changed it.
        ColorFilter backgroundColorFilter = getBackgroundDefaultColorFilter();
        super.drawableStateChanged();
        applyColorFilter(backgroundColorFilter);
    }

    /**
     * Conserve le filtre de couleur de l'arrière-plan lors de l'affichage d'une erreur
     * @param error le texte de l'erreur
     */
    @Override
    public void setError(CharSequence error) {
        // The same save-and-restore as drawableStateChanged, applied around showing or clearing
        // the error.
        ColorFilter backgroundColorFilter = getBackgroundDefaultColorFilter();
        super.setError(error);
        applyColorFilter(backgroundColorFilter);
    }
}
