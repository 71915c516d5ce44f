package com.gartaro.djapp.design.other;

import android.content.Context;
import android.util.AttributeSet;

import com.gartaro.djapp.design.components.dasControlWheel.DASControlWheel;

import java.util.HashMap;

import alratro.EffectLibrary;
import effects.BaseColorEffect;
import app.effect2.DmxDevice;

/**
 * Each section item at index i is paired with the effect EffectLibrary.findEffect(i). The view state
 * keeps that effect's parameters as strings keyed by name and index, such as "FADE_2".
 */
public class DASControlWheelColor extends DASControlWheel {

    /**
     * Constructeur de groupe de bouton gérant les couleurs
     * @param context   Contexte d'execution de l'application
     * @param attrs     liste des attributs
     */
    public DASControlWheelColor(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs, 0);
    }

    /**
     * Reconstruit la mémoire de la vue
     * @param bundle    Les données à charger en mémoire
     */
    @Override
    public void restoreViewState(HashMap<String, String> bundle)
    {
        if (bundle.containsKey("IS_CLICKED"))
        {
            // IS_CLICKED holds the selected item index, or -1 when none was selected. A
            // non-numeric value throws NumberFormatException.
            setSectionItemSelected(Integer.valueOf(bundle.get("IS_CLICKED")));
        }

        //  Chargement et application des formes
        for(int i = 0; i < bundle.size(); i++)
        {
            // The loop bound is the entry count, not the effect count, so indices with no keys are
            // skipped. For example, 2 effects give 11 entries, and indices 2 to 10 find nothing.
            if(bundle.containsKey("FADE_" + i))
            {
                float value = Float.valueOf(bundle.get("FADE_" + i));
                DmxDevice effect = EffectLibrary.findEffect(i);

                // Nothing is applied when no effect is registered at this index or the value is -1
                // or lower.
                if(effect != null && value > -1)
                {
                    effect.setFadeInPercent(value);
                }
            }

            if(bundle.containsKey("SIZE_" + i))
            {
                float value = Float.valueOf(bundle.get("SIZE_" + i));
                DmxDevice effect = EffectLibrary.findEffect(i);

                if(effect != null && value > -1)
                {
                    effect.setSize(value);
                }
            }

            if(bundle.containsKey("PHASE_" + i))
            {
                float value = Float.valueOf(bundle.get("PHASE_" + i));
                DmxDevice effect = EffectLibrary.findEffect(i);

                if(effect != null && value > -1)
                {
                    effect.setPhaseDelay(value);
                }
            }

            if(bundle.containsKey("FAN_" + i))
            {
                float value = Float.valueOf(bundle.get("FAN_" + i));
                DmxDevice effect = EffectLibrary.findEffect(i);

                if(effect != null && value > -1)
                {
                    effect.setSpread(value);
                }
            }

            if(bundle.containsKey("DURATION_" + i))
            {
                float value = Float.valueOf(bundle.get("DURATION_" + i));
                BaseColorEffect effect = EffectLibrary.findEffect(i);

                if(effect != null && value > -1)
                {
                    // The duration is saved multiplied by 4, so it is divided back here. A stored
                    // "8.0" restores a duration of 2.0.
                    effect.setDuration(value / 4);
                }
            }
        }
    }

    /**
     * Sauvegarde les données de la vue en mémoire
     * @return  Les données à conserver en mémoire
     */
    @Override
    public HashMap<String, String> getViewState()
    {
        HashMap<String, String> bundle = new HashMap<>();
        // This stays -1 when no item is selected. If several items are selected, the last index
        // wins.
        int clickedKey = -1;

        for(int i = 0; i < this.sectionItems.size(); i++)
        {
            BaseColorEffect effect = EffectLibrary.findEffect(i);

            // An index with no effect writes no parameter keys, so restoring leaves that slot
            // untouched.
            if(effect != null)
            {
                bundle.put("FADE_" + i, String.valueOf(effect.getFadeInPercent()));
                bundle.put("SIZE_" + i, String.valueOf(effect.getSize()));
                bundle.put("PHASE_" + i, String.valueOf(effect.getDelay()));
                bundle.put("FAN_" + i, String.valueOf(effect.getSpread()));
                // This is multiplied by 4 to match the division in restoreViewState. A duration of 0.5
                // is stored as "2.0".
                bundle.put("DURATION_" + i, String.valueOf(effect.getDuration() * 4));
            }

            if(this.sectionItems.get(i).isSelected())
            {
                clickedKey = i;
            }

        }

        // IS_CLICKED is always written, so a restore always resets the selection, even to -1.
        bundle.put("IS_CLICKED", String.valueOf(clickedKey));

        return  bundle;
    }
}
