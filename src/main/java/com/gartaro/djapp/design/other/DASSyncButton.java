package com.gartaro.djapp.design.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import app.alratro.Automood;

import com.gartaro.djapp.R;
import com.gartaro.djapp.design.components.DASButton;

import java.util.HashMap;

/**
 * A button showing the icon of its synchronization type, pressed or released according to that
 * type and the global tempo.
 */
public class DASSyncButton extends DASButton {


    /**
     * Enumération pour gérer les types de synchronisation possible
     */
    public enum SyncType
    {
        /**
         * Each id must equal the constant's ordinal, because restoreViewState reads the saved id as an
         * index into values(). For example, id 2 gives values()[2], which is MICRO.
         */
        TYPE_SYNCHRO_UNDEFINED(0,           0),
        TYPE_SYNCHRO_BPM(1,                 R.drawable.icon_sync_tap),
        TYPE_SYNCHRO_MICRO(2,               R.drawable.icon_sync_mic),
        TYPE_SYNCHRO_SPEED(3,               R.drawable.icon_sync_speed);

        int id                                  =   0;
        int iconRes                             =   0;

        /**
         * Constructeur d'une énumération de type de synchronisation
         */
        SyncType(int id, int iconRes)
        {
            this.id                             =   id;
            this.iconRes                        =   iconRes;
        }

        /**
         * Récupère la resource associée au type de synchronisation
         * @return  l'id de la RC
         */
        public int getIconRes()
        {
            return  iconRes;
        }

        /**
         * Récupère l'id du type de synchronisation
         * @return un int
         */
        public int getId()
        {
            return  id;
        }
    }

    //  Variables
    private SyncType typeSynchro                =   SyncType.TYPE_SYNCHRO_SPEED;

    /**
     * Constructeur d'un bouton de synchronisation
     * @param context   Contexte d'execution de l'application
     * @param attrs     Les attributs XML
     */
    public DASSyncButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This loads the icon of the default SPEED type, because the field initializer alone sets
        // no drawable.
        this.initDefaults();
    }

    //  Init default values
    private void initDefaults()
    {
        setTypeSynchro(this.typeSynchro);

        iconPadding                         =   0f;

        // 0 dp converts to 0 px at any density, so the padding stays zero.
        iconPadding                         =   (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, this.getResources().getDisplayMetrics());

    }

    /**
     *  Restaure les attributs d'un bouton de synchronisation
     *  @param bundle    bundle contenant les données précédentes
     */
    @Override
    public void restoreViewState(HashMap<String, String> bundle)
    {
        if(bundle.containsKey("TYPE_SYNCHRO"))
        {
            // An id outside 0..3 throws ArrayIndexOutOfBoundsException here, and it is not caught.
            setTypeSynchro(SyncType.values()[Integer.valueOf(bundle.get("TYPE_SYNCHRO"))]);
        }

        // The button is pressed only for BPM or MICRO while the automood is not SLOW. This
        // check also runs when TYPE_SYNCHRO is absent, using the current type.
        if((this.typeSynchro == SyncType.TYPE_SYNCHRO_BPM || this.typeSynchro == SyncType.TYPE_SYNCHRO_MICRO) && Automood.Companion.get().getMode() != Automood.MoodLevel.SLOW)
        {
            setButtonPressed(true);
        }
        else
        {
            setButtonPressed(false);
        }
    }

    /**
     * Sauvegarde les attributs d'un bouton de synchronisation
     * @return  un bundle contenant les attributs d'un bouton de synchronisation
     */
    @Override
    public HashMap<String, String> getViewState()
    {

        HashMap<String, String> bundle              =   new HashMap<>();
        // The id is saved, not the name, and is read back as an ordinal.
        bundle.put("TYPE_SYNCHRO", String.valueOf(this.typeSynchro.getId()));

        return  bundle;
    }

    /**
     * Définit le type de synchronisation du bouton
     * @param type  le type
     */
    public void setTypeSynchro(SyncType type)
    {
        this.typeSynchro                            =   type;

        //  Icon from resource
        Drawable icon                                   =   ContextCompat.getDrawable(getContext(), this.typeSynchro.getIconRes());
        // The same drawable is used for both states, so the icon does not change when the button
        // is pressed.
        setIconOff(icon);
        setIconOn(icon);


    }

    /**
     * Récupère l'état actuel du type de synchronisation
     * @return  Un type de synchronisation
     */
    public SyncType getTypeSynchro()
    {
        return  this.typeSynchro;
    }
}
