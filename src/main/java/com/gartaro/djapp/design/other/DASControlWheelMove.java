package com.gartaro.djapp.design.other;

import android.content.Context;
import android.util.AttributeSet;

import com.gartaro.djapp.design.components.dasControlWheel.DASControlWheel;

import java.util.HashMap;

import alratro.EffectLibrary;
import app.pattern.AbstractEffect;
import app.effect2.DmxDevice;

/**
 * Each section item at index i is paired with the pattern EffectLibrary.effectAt(i). Its
 * parameters are saved as strings keyed by name and index, such as "SIZE_1".
 */
public class DASControlWheelMove extends DASControlWheel {


    /**
     * Constructeur d'une roue de controle pour le groupe de bouton de pattern
     * @param context   Contexte d'execution de l'application
     * @param attrs     Les attributs XMl utilisés
     */
    public DASControlWheelMove(Context context, AttributeSet attrs) {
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
            // This is the selected item index saved by getViewState, or -1 when none was selected.
            // A non-numeric value throws NumberFormatException.
            setSectionItemSelected(Integer.valueOf(bundle.get("IS_CLICKED")));
        }

        //  Chargement et application des formes
        for(int i = 0; i < bundle.size(); i++)
        {
            // The loop runs over the entry count, not the pattern count, so indices without keys
            // are simply skipped. For example, 3 patterns give 16 entries.
            if(bundle.containsKey("FADE_" + i))
            {
                float value = Float.valueOf(bundle.get("FADE_" + i));
                DmxDevice effect = EffectLibrary.effectAt(i);

                // This is skipped when no pattern exists at the index or the value is -1 or lower.
                if(effect != null && value > -1)
                {
                    effect.setFadeInPercent(value);
                }
            }

            if(bundle.containsKey("SIZE_" + i))
            {
                float value = Float.valueOf(bundle.get("SIZE_" + i));
                DmxDevice effect = EffectLibrary.effectAt(i);

                if(effect != null && value > -1)
                {
                    effect.setSize(value);
                }
            }

            if(bundle.containsKey("PHASE_" + i))
            {
                float value = Float.valueOf(bundle.get("PHASE_" + i));
                DmxDevice effect = EffectLibrary.effectAt(i);

                if(effect != null && value > -1)
                {
                    effect.setPhaseDelay(value);
                }
            }

            if(bundle.containsKey("FAN_" + i))
            {
                float value = Float.valueOf(bundle.get("FAN_" + i));
                DmxDevice effect = EffectLibrary.effectAt(i);

                if(effect != null && value > -1)
                {
                    effect.setSpread(value);
                }
            }

            if(bundle.containsKey("DURATION_" + i))
            {
                float value = Float.valueOf(bundle.get("DURATION_" + i));
                AbstractEffect effect = EffectLibrary.effectAt(i);

                if(effect != null && value > -1)
                {
                    // The duration is saved multiplied by 4, so it is divided back here. A stored
                    // "4.0" restores 1.0.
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
        // This stays -1 when nothing is selected. If several items are selected, the last selected
        // index is kept.
        int clickedKey = -1;

        for(int i = 0; i < this.sectionItems.size(); i++)
        {
            AbstractEffect effect = EffectLibrary.effectAt(i);
            // An index with no pattern writes no parameter keys, so restoring leaves that slot as
            // it is.
            if(effect != null)
            {
                bundle.put("FADE_" + i, String.valueOf(effect.getFadeInPercent()));
                bundle.put("SIZE_" + i, String.valueOf(effect.getSize()));
                bundle.put("PHASE_" + i, String.valueOf(effect.getDelay()));
                bundle.put("FAN_" + i, String.valueOf(effect.getSpread()));
                // This is multiplied by 4 to match the division in restoreViewState. A duration of 1.5
                // is stored as "6.0".
                bundle.put("DURATION_" + i, String.valueOf(effect.getDuration() * 4));
            }

            if(this.sectionItems.get(i).isSelected())
            {
                clickedKey = i;
            }

        }

        // This is always written, so a restore always applies a selection, possibly -1.
        bundle.put("IS_CLICKED", String.valueOf(clickedKey));

        return  bundle;
    }

}
